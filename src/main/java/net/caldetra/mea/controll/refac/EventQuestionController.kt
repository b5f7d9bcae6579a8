/*
 * Posts an event question and, on success, may read a ranking profile from the response before
 * handing the raw body to successHandler. The profile is parsed only when the user is logged in,
 * ranking is enabled and the JSON has a "profile" key. Any parse or handling exception is logged
 * and swallowed, so successHandler runs either way.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.event.EventQuestionRequest
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import org.json.JSONObject

object EventQuestionController {

    fun sendEventQuestion(conventionId: String,
                          eventQuestion: EventQuestionRequest,
                          successHandler: (String) -> Unit,
                          errorHandler: (Int) -> Unit
    ) {

        with(PCall(NetworkController.api.sendEventQuestion(conventionId, eventQuestion))) {
            loadingType = eLoadingType.NOTIFICATION

            onSuccess { _, s ->

                if (UserManager.isLoggedIn()) {
                    val sharedPreferences = GlobalPreferences.getInstance()

                    if (sharedPreferences.isRankingEnabled) {
                        // Catching Exception covers malformed JSON and Gson mapping errors, so a
                        // bad body never stops successHandler.
                        try {
                            val jsonObject = JSONObject(s)

                            if (jsonObject.has("profile")) {
                                val optJSONObject = jsonObject.optJSONObject("profile")

                                // When "profile" is not a JSON object, this string is null and
                                // Gson returns null, so handleRankingProfile can receive null.
                                val rankingProfileString = optJSONObject?.toString();

                                val rankingProfile = Mapper.gson.fromJson(rankingProfileString, RankingProfile::class.java)

                                GamificationController.handleRankingProfile(rankingProfile)

                            }
                        } catch (exception: Exception) {
                            Log.ex(exception);
                        }
                    }

                }
                successHandler(s)
            }
            // Only the integer argument is forwarded; the string argument is dropped.
            onError { i, s, _ ->
                errorHandler(i)
            }

            enqueue()
        }
    }


}
