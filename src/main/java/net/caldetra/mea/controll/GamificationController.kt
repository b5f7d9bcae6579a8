/*
 * Applies ranking results (score and rank) to the logged-in user's stored profile and the matching
 * ConventionProfile row, and refreshes the main menu when they change. handleRankingProfile is the
 * entry point: it subscribes a convention listener again, brings the cached user id up to date,
 * requests notifications on a first award of points and moves updateScoreAndRank off the main
 * thread. The cached currentConventionId and currentUserId are first read from preferences when
 * the object loads. updateScoreAndRank checks them before writing, so results for another user or
 * convention are dropped.
 */
package net.caldetra.mea.controll

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.controll.refac.NotificationController
import net.caldetra.mea.interfaces.ConventionListener
import net.caldetra.mea.interfaces.UserListener
import net.caldetra.mea.model.greenDao.ConventionProfile
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.fragments.MainMenuFragment

object GamificationController {
    private val TAG = GamificationController::class.java.simpleName

    /**
     * Read from preferences when the object loads; after that only conventionStateListener changes
     * it, and handleRankingProfile is what attaches that listener.
     */
    private var currentConventionId: Long? = GlobalPreferences.getInstance().currentConventionLong
    /**
     * Empty when nobody was logged in at load time, so the first handleRankingProfile after a
     * login reports a user change.
     */
    private var currentUserId: String = if(UserManager.isLoggedIn()) UserPreferences.getProfile()!!.personId!! else ""

    private val userListener = object: UserListener {
        override fun userHasChanged(oldUser: String, newUser: String) {
            Log.e(TAG, "userHasChanged")
            currentUserId = newUser
        }

        override fun profileGroupsUpdated() {

        }

        override fun profileUpdated(profile: Profile) {

        }

    }

    private val conventionStateListener: ConventionListener.ConventionState =
        ConventionListener.ConventionState { _, newConventionId ->
            currentConventionId = newConventionId
        }

    fun handleRankingProfile(rankingProfile: RankingProfile?) {
        // Removing before adding keeps repeated calls, one per ranking profile, from registering
        // the same listener more than once.
        ConventionController.removeConventionStateListener(conventionStateListener)
        ConventionController.addConventionStateListener(conventionStateListener)
        // Nothing announces user changes to userListener, so a login or user switch since this
        // object was loaded is passed to it here.
        if (UserPreferences.currentUserId != currentUserId) {
            userListener.userHasChanged(currentUserId, UserPreferences.currentUserId)
        }
        if (rankingProfile?.conventionId != null && UserManager.isLoggedIn()) {
            // On a first award of gamification points, the notifications for the current
            // convention are fetched as well.
            if(rankingProfile.firstGamificationPoints!!){
                sendNotificationRequest()
            }
            // On the main thread, the preference and database writes move to a new thread; any
            // other caller runs them on its own thread.
            if(Thread.currentThread().id == Looper.getMainLooper().thread.id) {
                Thread {
                    updateScoreAndRank(rankingProfile.score!!, rankingProfile.rank!!,
                                       rankingProfile.personId!!, rankingProfile.conventionId!!)
                }.start()
            } else {
                updateScoreAndRank(rankingProfile.score!!, rankingProfile.rank!!,
                                   rankingProfile.personId!!, rankingProfile.conventionId!!)
            }
        }
    }

    internal fun updateScoreAndRank (score: Int, rank: Int, personId: String, conventionId: Long) {
        // Drops results that arrive after the user changed, because currentUserId follows
        // userHasChanged, which handleRankingProfile calls on a login or switch.
        if (UserManager.isLoggedIn() && UserPreferences.getProfile()!!.personId == currentUserId) {
            if (GlobalPreferences.getInstance().isRankingEnabled()) {
//                the conventionId of the updated ranking is the same as the currently selected convention
                if (currentConventionId != null && currentConventionId == conventionId) {
                    val daoSession = DatabaseController.getDaoSession()
                    val conventionProfileDao: ConventionProfileDao = daoSession.conventionProfileDao
                    val userProfile = UserPreferences.getProfile()
                    if (userProfile != null) {
                        // The previous points and rank are kept before being overwritten, for the
                        // change check below. For example, 40 stored points against a score of 55
                        // differ, so the menu update is launched, while equal points and rank
                        // launch nothing.
                        val memberPoints: Int = userProfile.memberPoints
                        val memberRank: Int = userProfile.memberRank
                        userProfile.memberPoints = score
                        userProfile.memberRank = rank
                        UserPreferences.setProfile(userProfile)
                        // greenDao's unique() returns null when no row matches this person and
                        // convention; then only the profile in preferences is updated.
                        val userConventionProfile: ConventionProfile? =
                            conventionProfileDao.queryBuilder()
                                .where(
                                    ConventionProfileDao.Properties.Person_id.eq(personId),
                                    ConventionProfileDao.Properties.Convention_id.eq(conventionId)
                                )
                                .unique()
                        if (userConventionProfile != null) {
                            userConventionProfile.score = score
                            userConventionProfile.rank = rank
                            conventionProfileDao.update(userConventionProfile)
                        }
                        val currentActivity = Controller.getInstance().currentActivity
                        // The menu is updated only when points or rank changed and the activity is
                        // present, not destroyed and has not saved its state.
                        if (currentActivity != null && !currentActivity.isDestroyed && !currentActivity.isActivityStateIsSaved && (memberPoints != score || memberRank != rank)) {
//                                    this has to be in UI
                            GlobalScope.launch(Dispatchers.Main) {
                                MainMenuFragment.getInstance().updateGamification(memberPoints, memberRank)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun sendNotificationRequest () {
        Log.e(TAG, "send notification request get for gamification ")
        // Both callbacks are empty, so the fetch result is not handled here.
        NotificationController.fetchNotifications(GlobalPreferences.getInstance().currentConventionString,
                                                  {},
                                                  {})
    }
}
