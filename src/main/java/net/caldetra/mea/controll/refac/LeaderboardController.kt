/*
 * Fetches a convention's leaderboard and merges each person's rank and score into the stored
 * convention profiles. Stored profile ids for the current convention are loaded first, then the
 * JSON array is walked once: matching profiles get new values, the logged-in user's preference
 * profile is refreshed, and each seen id is struck from the loaded list. Ids left over have rank
 * and score cleared. All changed profiles are written in one transaction, or gamification is reset
 * when none changed.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.GamificationQueries
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import org.json.JSONArray
import org.json.JSONException

object LeaderboardController {

    /**
     * When Utils.hasContent rejects the result, neither handler is called; the error handler
     * receives only the status code.
     */
    fun fetchLeaderboard(conventionId: String, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit) {
        val pCall = PCall(NetworkController.api.fetchLeaderboard(conventionId))
        pCall.loadingType = eLoadingType.NOTIFICATION

        pCall.onSuccess { code, result ->
            if (Utils.hasContent(result)) {
                try {
                    val daoSession = DatabaseController.getDaoSession()
                    val conventionProfileDao = daoSession.conventionProfileDao
                    val persons = JSONArray(result)
                    val updatedProfiles = mutableListOf<ConventionProfile>()
                    // Stored person ids for the current convention; the removal below leaves only
                    // those absent from the response.
                    val existingPersonIds = mutableListOf<String>()
                    // Track all existing persons
                    for (cp in conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).list()) {
                        existingPersonIds.add(cp.person_id)
                    }
                    for (i in 0 until persons.length()) {
                        val person = persons.getJSONObject(i)
                        // A missing person_id becomes "0", and a missing profile object or field
                        // yields 0 for rank and score.
                        val personId = person.optString("person_id", "0")
                        val updatedRank = person.optJSONObject("profile")?.optInt("person_rank", 0) ?: 0
                        val updatedScore = person.optJSONObject("profile")?.optInt("person_score", 0) ?: 0
                        val item = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).unique()
                        if (item != null) {
                            item.rank = updatedRank
                            item.score = updatedScore
                            updatedProfiles.add(item)
                        }
                        if (UserManager.isLoggedIn()) {
                            if (UserPreferences.profile!!.personId == personId) {
                                UserPreferences.profile!!.memberPoints = updatedScore
                                UserPreferences.profile!!.memberRank = updatedRank
                            }
                        }
                        // Example: stored ids [a, b, c] and response ids [a, c] leave [b] to be
                        // cleared. remove drops only the first match.
                        existingPersonIds.remove(personId)
                    }
                    // Clear rank and score of persons no longer present in the leaderboard
                    if (existingPersonIds.size > 0) {
                        for (personId in existingPersonIds) {
                            val item = conventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).unique()
                            if (item != null) {
                                item.rank = null
                                item.score = null
                                updatedProfiles.add(item)
                            }
                        }
                    }
                    // Write to db or remove all gamification flags
                    if (updatedProfiles.size > 0) {
                        conventionProfileDao.updateInTx(updatedProfiles)
                    } else {
                        GamificationQueries.getInstance().resetGamification()
                    }
                } catch (e: JSONException) {
                    Log.ex(e)
                }
                successHandler.invoke(result)
            }
        }

        pCall.onError { code, _, _ -> errorHandler.invoke(code) }
        pCall.enqueue()
    }
}
