/*
 * Uploads recorded location visits that still need syncing and, once the server answers with
 * content, marks them as synced. It queries the local database for locations flagged for sync that
 * have a visit timestamp in the current convention, then sends them as one request. On a non-empty
 * response it clears the flags in one transaction. It then hands any ranking profile in the
 * response to the gamification code if the user is logged in and ranking is on, and finally calls
 * the success handler.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.greenDao.Locations
import net.caldetra.mea.model.greenDao.LocationsDao
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.model.refac.visit.LocationVisit
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils
import org.json.JSONObject

object VisitController {

    fun sendLocationVisit(conventionId: String,
                          successHandler: (response: String) -> Unit,
                          errorHandler: (code: Int) -> Unit) {
        val daoSession = DatabaseController.getDaoSession()
        val locations = daoSession.locationsDao
                .queryBuilder()
                .where(LocationsDao.Properties.NeedSync.eq(true),
                        LocationsDao.Properties.Visited_ts.isNotNull,
                        LocationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
                .list()
        // When nothing matches, no request is made and neither handler is ever called.
        if (locations.size > 0) {
            val visits = ArrayList<LocationVisit>()
            for (location in locations) {
                visits.add(LocationVisit(locationId = location.id, timestamp = location.visited_ts))
            }
            var call = PCall(NetworkController.api.sendLocationVisit(conventionId, visits))
            call.loadingType = eLoadingType.NOTIFICATION
            call.onSuccess { _, data ->
                if (Utils.hasContent(data)) {
                    for (location in locations)
                        location.needSync = false

                    val daoSession = DatabaseController.getDaoSession()
                    // All changed rows are written in a single transaction.
                    daoSession.locationsDao.updateInTx(locations)

                    if (UserManager.isLoggedIn()) {
                        val settings = GlobalPreferences.getInstance()
                        if (settings.isRankingEnabled) {
                            val rootObject = JSONObject(data)
                            if (rootObject.has("profile")) {
                                // The nested profile object is turned back into a JSON string so
                                // Gson can map it onto RankingProfile.
                                val profileString = rootObject.optJSONObject("profile")?.toString()
                                val rankingProfile = Mapper.gson.fromJson(profileString, RankingProfile::class.java)
                                GamificationController.handleRankingProfile(rankingProfile = rankingProfile)
                            }
                        }
                    }
                    successHandler(data)
                }
            }
            // Only the status code is forwarded; flags stay set, so the visits are resent later.
            call.onError { code, _, _ ->
                errorHandler(code)
            }
            call.enqueue()
        }
    }
}
