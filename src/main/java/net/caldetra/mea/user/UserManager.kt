/*
 * Tracks whether a user is logged in and switches the per-user preferences between a member id and
 * the "standardUser" guest. login stores the profile and session and starts a database sync, and
 * restoreLogin replays login from the saved preferences. logout clears user, notification and
 * convention data and returns to the splash screen. The logged-in flag is held only in memory, so
 * after a restart isLoggedIn stays false until restoreLogin or login succeeds. Both dialog
 * handlers build non-cancelable dialogs whose only button logs out.
 */
package net.caldetra.mea.user

import androidx.appcompat.app.AlertDialog
import com.joshdholtz.sentry.Sentry
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.FCMController
import net.caldetra.mea.helper.UserProfileToPerson
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.util.profile.InternalUserSync
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment

object UserManager {
    private val TAG: String = UserManager::class.java!!.getSimpleName()


    private var mIsDialogShown = false


    private var mLoggedIn: Boolean = false

    fun isLoggedIn(): Boolean {
        return mLoggedIn
    }

    fun startGuestSession() {
        switchUser("standardUser")
    }

    fun login(sessionId: String?, profileData: Profile): Boolean {
        var rSessionId = sessionId
        // A session id without content falls back to the stored one, so a setup-connection
        // response without an id keeps the earlier session.
        if (!Utils.hasContent(sessionId) && Utils.hasContent(UserPreferences.getSessionIdentifier())) {
            rSessionId = UserPreferences.getSessionIdentifier()
            Log.d(TAG, "*** Restored previous session id after setup-connection ***")
        }

        // Creating the person and switching the user happen before the session check, so a failed
        // login still leaves the preferences switched to this member. The !! below throws if the
        // profile has no person id.
        UserProfileToPerson.createPersonFromProfile(profileData)

        val memberId = profileData.personId!!

        switchUser(memberId)

        // Only a null id fails here; any non-null value is stored as the session.
        if (rSessionId != null) {
            mLoggedIn = true
            GlobalPreferences.getInstance().setMemberIdForService(profileData.personId)
            UserPreferences.setProfile(profileData)
            UserPreferences.setSessionIdentifier(rSessionId)

            Sentry.addBreadcrumb("Sync", "sync db with profile")
            // The callback is empty, so login returns true without waiting for the sync to finish.
            InternalUserSync.syncDbWithProfile(object : InternalUserSync.InternalUserSyncCb {
                override fun success() {
                }
            })
            Sentry.addBreadcrumb("Login", "login success")
            Log.d(TAG, "*** Login Success ***")
            return true
        }

        Sentry.addBreadcrumb("Login", "no session id found")
        Log.d(TAG, "*** Login Failed | Profile response did not contain session id ***")
        logout()

        return false
    }

    fun restoreLogin(): Boolean {
        // The !! throws if no profile has been saved.
        val loggedIn = login(UserPreferences.getSessionIdentifier(), UserPreferences.getProfile()!!)
        if (loggedIn) {
            updateProfile()
        }
        Sentry.addBreadcrumb("User", "restore login " + loggedIn)
        Log.d(TAG, "*** Restore Login: $loggedIn ***")

        return loggedIn
    }

    fun updateProfile() {

        val currentConventionString = GlobalPreferences.getInstance().getCurrentConventionString()
        // An empty convention string selects the global profile fetch, otherwise the convention
        // profile is fetched. Both pass an empty callback.
        if (currentConventionString!!.isEmpty()) {
            ProfileController.fetchGlobalProfile({ }, null)
        } else {
            ProfileController.fetchConventionProfile({ }, null)
        }

    }

    fun handleSessionExpired() {
        val context = Controller.getInstance().getCurrentActivity()
        val builder = AlertDialog.Builder(context)
        builder.setMessage(L.get(LKey.PERSONS_LBL_EXPIRED_SESSION))
            .setNegativeButton(L.get(LKey.GENERAL_BTN_OK)) { _, _ -> logout() }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    fun handleReachedMaximumLogins(amountOfLogins: Int) {
        val dialogPraepare =
            L.get(LKey.PERSONS_LBL_REACHED_CONCURRENT_LOGINS)
        // Every "%@" in the localized text becomes the count, for example 3 gives "3" in each
        // place.
        val dialogText = dialogPraepare.replace("%@", amountOfLogins.toString())
        val context = Controller.getInstance().getCurrentActivity()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(L.get(LKey.ALERT_TITLE_SECURITY_ADVICE))
        builder.setMessage(dialogText)
            .setNegativeButton(L.get(LKey.GENERAL_BTN_UNDERSTOOD)) { _, _ -> logout() }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    fun logout() {
        // When not logged in, this only logs an error, so a second call or a second dialog button
        // does nothing more.
        if (mLoggedIn) {
            Sentry.addBreadcrumb("Login", "logout")

            Log.d(TAG, "*** Logout ***")
            mLoggedIn = false
            switchUser("standardUser")

            val currentConventionString = GlobalPreferences.getInstance().getCurrentConventionString()
            if (!currentConventionString.isNullOrEmpty()) {
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }

            // The deletions and navigation run inside Utils.runInUiThread, after the guest switch
            // and menu reset above.
            Utils.runInUiThread {
                NotificationQueries.getInstance().deleteNotifications()
                GlobalPreferences.getInstance().resetNewsSync()

                UserQueries.getInstance().deleteAllUserData()

                // The convention string is read again here, so convention data is deleted only if
                // a convention is still set when this block runs. It is cleared last.
                if (!GlobalPreferences.getInstance().getCurrentConventionString().isNullOrEmpty()) {
                    ConventionQueries.getInstance().deleteConventionAndAllRelations(GlobalPreferences.getInstance().getCurrentConventionLong())

                    MainMenuFragment.clearMenuNotifiers()
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        GlobalPreferences.getInstance().setNeedProfileDBSync(true)
                        MainMenuFragment.getInstance().resetMenu()
                        MainMenuFragment.reset()
                    }

                    MeaColor.getInstance().updateAll()
                    GlobalPreferences.getInstance().clearConventionHistory()
                    GlobalPreferences.getInstance().setCurrentConvention("")
                }
                L.resetLocalization()
                ViewController.getInstance().clearBackStack()
                ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, false)
                Log.d(TAG, "*** Session Ultimately Lost ***")
            }
        } else {
            Log.e(TAG, "User was not logged in")
        }
    }

    fun updateProfileData(loginData: Profile) {
        if (mLoggedIn) {
            val memberId = loginData.personId
            // Only a profile with the same person id as the stored one replaces it. The !! throws
            // if no profile is stored.
            if (memberId == UserPreferences.getProfile()!!.personId) {
                Sentry.addBreadcrumb("User", "$TAG update profile data")
                UserPreferences.setProfile(loginData)
            }
        }
    }

    fun switchUser(newMemberId: String) {
        val currentUserId = UserPreferences.currentUserId
        // Switching to the id already active does nothing, so repeat calls neither reinitialize
        // the preferences nor refresh the FCM registration.
        if (currentUserId != newMemberId) {
            Log.d("UserManager", "switch user to $newMemberId")

            // The stored preferences of a real member are cleared before the switch. The guest and
            // an empty id keep theirs.
            if (currentUserId != "" && currentUserId != "standardUser") {
                UserPreferences.clearUser()
            }
            UserPreferences.initUserPreferences(newMemberId)

            FCMController.updateCMSRegistration()
        }
    }
}
