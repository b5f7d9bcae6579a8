/*
 * Reacts to failed network calls by looking at the status code and error body in the call's error
 * result. onHttpError branches on that code to one of three handlers and ignores every other code;
 * validateDynamicError separately checks for an expired password and reports whether it acted. The
 * two UI handlers for an expired password and an incomplete EM setup first read Controller's
 * current activity. They return if it is missing, destroyed or has isActivityStateIsSaved set, and
 * otherwise post their work to that activity's UI thread. The forbidden handler deletes the stored
 * data of the current convention and then shows a toast on the main dispatcher.
 */
package net.caldetra.mea.network

import android.widget.Toast
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.HttpErrorListener
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eStandardNetworkCodes
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager

object HttpErrorHandlerImpl : HttpErrorListener {

    // Dynamic error defs
    const val EXPIRED_PASSWORD = 423
    /**
     * An expired password is recognized only when the status is 423 and the message is exactly
     * this text; a 423 with any other message is not handled here.
     */
    const val EXPIRED_PASSWORD_MESSAGE = "password expired"

    override fun onHttpError(call: PCall<*>) {
        // Calls that carry no error result are ignored.
        val errorResult = call.errorResult ?: return

        errorResult.httpCode.let { httpCode ->
            when (httpCode) {
                // Any other status falls through with no action.
                eStandardNetworkCodes.FORBIDDEN.httpCode -> handleForbidden(errorResult.error)
                eStandardNetworkCodes.EM_SETUP_INCOMPLETE.httpCode -> handleEmSetupIncomplete(errorResult.error)
                eStandardNetworkCodes.INVALID_2FA_AUTH.httpCode -> handleInvalid2FAAuth()
            }
        }
    }

    /**
     * Returns true only when the error was handled here. A missing error result, a missing error
     * body or a mismatch all give false. Example: code 423 with message "password expired"
     * navigates and returns true; code 423 with message "locked" returns false.
     */
    override fun validateDynamicError(call: PCall<*>): Boolean {
        val errorResult = call.errorResult ?: return false
        val error = errorResult.error ?: return false

        if (errorResult.httpCode.isPwExpiredError() && error.isPwExpiredError()) {
            handlePasswordExpired()
            return true
        }
        return false
    }

    private fun Int.isPwExpiredError() = this == EXPIRED_PASSWORD
    private fun PError.isPwExpiredError() = message == EXPIRED_PASSWORD_MESSAGE

    // =============
    // Error Handler
    // =============
    private fun handleForbidden(error: PError?) {
        // Deletion runs on the calling thread before anything is posted, so the convention data is
        // removed even when no activity is available for the toast.
        ConventionQueries.getInstance().deleteConventionAndAllRelations(GlobalPreferences.getInstance().currentConventionLong)
        GlobalScope.launch(Dispatchers.Main) {
            val activity = Controller.getInstance().currentActivity
            // With no current activity the toast is skipped, but the timer is still scheduled.
            if (activity != null) Toast.makeText(
                activity,
                activity.resources.getString(R.string.errorConvention),
                Toast.LENGTH_LONG
            ).show()

            Timer().schedule(ScheduleTask(), 1000)
        }
    }

    private class ScheduleTask : TimerTask() {
        override fun run() {
        }
    }

    private fun handlePasswordExpired(){
        val activity = Controller.getInstance().currentActivity
        if (activity == null || activity.isDestroyed || activity.isActivityStateIsSaved) return
        // The deep link is built and followed on the activity's UI thread.
        activity.runOnUiThread(Runnable {
            // Link into the current convention if one is set
            val deepLink = if(GlobalPreferences.getInstance().currentConventionLong == null){
                "net.caldetra.mea.exampleapp://profile/pw-expired"
            } else {
                "net.caldetra.mea.exampleapp://${GlobalPreferences.getInstance().currentConventionString}/profile/pw-expired"
            }
            ViewController.getInstance().deepLinkNavigation(deepLink)
        })


    }

    private fun handleEmSetupIncomplete(error: PError?) {
        // A missing error or a missing URL becomes an empty string, so the runnable always
        // receives a non-null value.
        val url: String = error?.url?: ""

        val activity = Controller.getInstance().currentActivity
        if (activity == null || activity.isDestroyed || activity.isActivityStateIsSaved) return
        activity.runOnUiThread(EmSetupIncompleteRunnable(url))
    }

    private class EmSetupIncompleteRunnable(private val url: String) : Runnable {
        override fun run() { }
    }

    /**
     * A request of a 2FA enabled user was rejected, so the user gets logged out.
     */
    private fun handleInvalid2FAAuth(){
        // Logout happens only for a logged-in user, so repeated rejected requests do not trigger a
        // second logout.
        if(UserManager.isLoggedIn()) {
            UserManager.logout()
        }
    }
}
