/*
 * Wraps two event-rating API calls in PCall requests that use the notification loading type, and
 * passes outcomes to the caller's callbacks. When a rating is submitted and the user is logged in
 * with ranking enabled, any "profile" object in the response is turned into a RankingProfile and
 * given to GamificationController before the success callback runs. Both methods pass only the
 * integer error code to the error callback.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.event.EventRatingRequest
import net.caldetra.mea.model.refac.event.EventRatingResponse
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import org.json.JSONObject

object EventRatingController {

    fun sendEventRating(conventionId: String, eventRating : EventRatingRequest, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit) {
        val call = PCall(NetworkController.api.sendEventRating(conventionId, eventRating))

        call.loadingType = eLoadingType.NOTIFICATION

        // Ranking handling runs inside the success callback, before successHandler, so the caller
        // sees the result only after the profile has been applied.
        call.onSuccess { call, result ->
            if (UserManager.isLoggedIn()) {
                val globalPrefs = GlobalPreferences.getInstance()
                if (globalPrefs.isRankingEnabled) {
                    // Any parsing failure is logged and swallowed, so successHandler still gets
                    // the raw result even when the response is not valid JSON.
                    try {
                        val jsonObject = JSONObject(result)
                        if (jsonObject.has("profile")) {
                            val obj = jsonObject.optJSONObject("profile")
                            val json = obj?.toString()
                            // Gson maps the profile's JSON text into the model, so its field names
                            // must match RankingProfile.
                            val newProfile: RankingProfile = Mapper.gson.fromJson(json, RankingProfile::class.java)

                            GamificationController.handleRankingProfile(newProfile)
                        }
                    } catch (e: Exception) {
                        Log.ex(e)
                    }
                }
            }
            successHandler(result)
        }

        // The PError and the boolean are dropped, so callers cannot tell failure kinds apart
        // beyond the code.
        call.onError { i: Int, pError: PError?, b: Boolean ->
            errorHandler(i)
        }
        call.enqueue()
    }

    fun getEventRating(conventionId: Long, eventId: Long, successHandler: (EventRatingResponse) -> Unit, errorHandler: (Int) -> Unit) {
        val call = PCall(NetworkController.api.getEventRating(conventionId, eventId))

        call.loadingType = eLoadingType.NOTIFICATION

        // The response is passed through as is, with none of the ranking handling done by
        // sendEventRating.
        call.onSuccess { call, result ->
            successHandler(result)
        }

        call.onError { i: Int, pError: PError?, b: Boolean ->
            errorHandler(i)
        }
        call.enqueue()
    }


}
