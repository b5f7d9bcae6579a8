/*
 * Drives account sign-in and sign-out: it sends login and logout calls, reacts to the login status
 * code, and sends the user to the next screen. A 200 login parses the profile, stores it locally
 * and either passes it to the caller or opens the expired-password screen. A 202 opens the
 * code-entry screen for a two-factor challenge. internalLogout wipes local user, notification and
 * convention state and returns to the splash screen, separately from the network logout call.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.NotificationQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.login.Login2FAResponse
import net.caldetra.mea.model.refac.general.login.UserLogin
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MainMenuFragment
import net.caldetra.mea.view.fragments.globalSetup.password.setup.SetupPasswordFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenController
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment

object LoginController {
    /**
     * Status codes from the login call that login() acts on; any other success code is silently
     * ignored.
     */
    const val LOGIN_SUCCESS = 200
    const val LOGIN_2FA_NEEDED = 202

    /**
     * Only errors reach errorHandler; a finished login goes to successHandler only when the
     * profile's password is not expired. The Boolean is true only for the no-internet case, which
     * is reported with code 0 and a null error.
     */
    fun login(user: UserLogin, successHandler: (ProfileResponse) -> Unit, errorHandler: (Int, PError?, Boolean) -> Unit) {
        PCall(NetworkController.api.login(user.username, user.password))
            .apply { canTriggerSessionRecovery = false }
            .onSuccess { code, data  ->
                if (code == LOGIN_SUCCESS) onLoginSuccess(data, successHandler)
                else if (code == LOGIN_2FA_NEEDED) onLogin2FANeeded(data)
            }.onError { code, error, type ->
                errorHandler(code, error, false)
            }.onExecutionError {
                // Only NO_INTERNET is forwarded; every other execution error ends the call without
                // any callback.
                when(it) {
                    eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                    else -> {}
                }
            }.enqueue()
    }

    /**
     * Both handlers are optional and missing ones are skipped. This only tells the server; local
     * data is cleared separately by internalLogout.
     */
    fun logout(successHandler: (() -> Unit)? = null, errorHandler: ((Int, PError?, Boolean) -> Unit)? = null) {
        PCall(NetworkController.api.logout())
            .onSuccess { code, data  ->
                if (successHandler != null) {
                    successHandler()
                }
            }.onError { code, error, type ->
                if (errorHandler != null) {
                    errorHandler(code, error, false)
                }
            }.onExecutionError {
                when(it) {
                    // With no errorHandler the offline case is dropped without notice.
                    eExecutionError.NO_INTERNET -> errorHandler?.invoke(0, null, true)
                    else -> {}
                }
            }.enqueue()
    }

    /**
     * Clears stored notifications, news sync state, user data and the session before touching the
     * UI. Pending requests are cancelled before the stored user is cleared.
     */
    fun internalLogout() {
        NotificationQueries.getInstance().deleteNotifications()
        GlobalPreferences.getInstance().resetNewsSync()
        UserQueries.getInstance().deleteAllUserData()
        UserManager.logout()
        NetworkController.cancelAllRequests()
        UserPreferences.clearUser()

        // Convention-specific reset runs only when a convention is currently selected. Colours are
        // refreshed before the convention history and current convention are emptied.
        if (GlobalPreferences.getInstance().currentConventionString.isNotEmpty()) {
            MainMenuFragment.clearMenuNotifiers()
            // The menu is reset only if it has been created. needProfileDBSync is set so the
            // profile is synced again on the next login.
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                GlobalPreferences.getInstance().needProfileDBSync = true
                MainMenuFragment.getInstance().resetMenu()
                MainMenuFragment.reset()
            }
            MeaColor.getInstance().updateAll()
            GlobalPreferences.getInstance().clearConventionHistory();
            GlobalPreferences.getInstance().currentConvention = "";
        }
        L.resetLocalization()
        ViewController.getInstance().clearBackStack();
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, false)
    }

    /**
     * lockedUntil is read as seconds and scaled to milliseconds before subtracting the clock. For
     * example, 90 minutes ahead gives 5,400,000 ms, so minute = 90 (over 60) and hour = 1, giving
     * "1" with the singular hour label. 30 minutes ahead gives "30" with the plural minutes label.
     * Integer division truncates, so any value of 1 or less, including 0, uses the singular label.
     */
    fun buildLockedUntilText(error: PError): String {
        var errorMsg: String
        if (error.lockedUntil != null) {
            val timeDiff = error.lockedUntil!!*1000 - System.currentTimeMillis()
            val minute = timeDiff / (1000 * 60)
            val hour = timeDiff / (1000 * 60 * 60)
            errorMsg = "${L.get(
                LKey.LOGIN_LBL_BLOCKED)}\n\n"
            if (minute <= 60) {
                if (minute <= 1) {
                    errorMsg += "$minute ${L.get(LKey.GENERAL_LBL_MINUTE)}\n\n"
                } else {
                    errorMsg += "$minute ${L.get(LKey.GENERAL_LBL_MINUTES)}\n\n"
                }
            } else {
                if (hour <= 1) {
                    errorMsg += "$hour ${L.get(LKey.GENERAL_LBL_HOUR)}\n\n"
                } else {
                    errorMsg += "$hour ${L.get(LKey.GENERAL_LBL_HOURS)}\n\n"
                }
            }
            errorMsg += "${L.get(LKey.LOGIN_LBL_FORGOT_PASSWORD)}"
        } else {
            // A null lockedUntil means the account has no end time, so only the permanent message
            // is shown.
            errorMsg = "${L.get(LKey.LOGIN_LBL_BLOCKED_PERMANENT)}"
        }
        return errorMsg
    }

    /**
     * Stored timestamps are deleted and any existing menu is reset first. The checks run in order:
     * password setup wins over two-factor setup, and the convention is entered only when both are
     * complete.
     */
    fun redirectAfterLogin(setupComplete: Boolean, twoFactorSetupComplete: Boolean) {
        PersonQueries().deleteTimestamps()
        if (MainMenuFragment.isMainMenuFragmentInitialized()) MainMenuFragment.reset()
        if (!setupComplete) {
            ViewController.getInstance().changeFragment(SetupPasswordFragment(), false, true, false)
        }
        else if (!twoFactorSetupComplete) {
            ViewController.getInstance().changeFragment(Setup2FAFragment.newInstance(), false, true, false)
        }
        else {
            // The cached scaled splash background is dropped before the convention is entered.
            SplashScreenController.backgroundBitmapScaled = null
            EnterConventionHelper.enterConvention()
        }
    }

    fun goToSplashscreen() {
        ViewController.getInstance().clearBackStack();
        // Clearing the back stack first leaves the splash screen as the only entry.
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, true, true);
    }

    // Internal
    internal fun onLoginSuccess(data: String, successHandler: (ProfileResponse) -> Unit) {
        // The profile is written to the database before the expiry check, so it is stored even
        // when the password has expired.
        val response = Mapper.gson.fromJson(data, ProfileResponse::class.java)
        response?.mapToDb()

        // An expired password redirects through the app's custom-scheme deep link, and
        // successHandler is not called.
        if (response.isPasswordExpired) {
            ViewController.getInstance()
                .deepLinkNavigation(
                    "${Main.getContext().getString(R.string.custom_schema)}://profile/pw-expired",
                )
        } else {
            successHandler(response)
        }
    }

    internal fun onLogin2FANeeded(data: String) {
        val response = Mapper.gson.fromJson(data, Login2FAResponse::class.java)
        // Both fields are asserted non-null, so a 202 body without mobile or challengeId throws
        // here.
        val maskedNumber = response.mobile!!
        val challengeId = response.challengeId!!
        ViewController.getInstance().changeFragment(
            Setup2FACodeFragment.newInstance(maskedNumber, challengeId),
            false,
            true,
        )
    }
}
