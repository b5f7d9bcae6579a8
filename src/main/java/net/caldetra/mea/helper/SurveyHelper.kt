package net.caldetra.mea.helper

import androidx.appcompat.app.AlertDialog
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.refac.VotingController
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

/**
 * Asks the server whether a survey can be taken before it is opened; what the server sends is
 * stored for the survey screen.
 */
object SurveyHelper {

    interface AvailableCb {
        fun onSurveyAvailable()

        /** The survey cannot be taken; the reason is a text for the user. */
        fun onSurveyUnavailable(reason: String)

        /** The server could not be reached and the user gave up retrying. */
        fun onRetryAbort()
    }

    /**
     * @param eventId the event the survey belongs to, or -1 for a survey of the convention
     */
    @JvmStatic
    fun checkSurveyAvailable(surveyId: Long, eventId: Long, cb: AvailableCb) {
        VotingController.fetchVoting(
            GlobalPreferences.getInstance().currentConventionString,
            surveyId,
            if (eventId == -1L) null else eventId,
            { cb.onSurveyAvailable() },
            { code -> cb.onSurveyUnavailable(reasonFor(code)) },
            { error ->
                if (error != eExecutionError.CANCELED) {
                    askForRetry(surveyId, eventId, cb)
                }
            }
        )
    }

    /**
     * 409: the user took part already; any other code: the survey is not offered (any more).
     */
    private fun reasonFor(httpStatusCode: Int): String =
        if (httpStatusCode == 409) L.get(LKey.SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE)
        else L.get(LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE)

    private fun askForRetry(surveyId: Long, eventId: Long, cb: AvailableCb) {
        val activity = Controller.getInstance().currentActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            cb.onRetryAbort()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
            .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
            .setPositiveButton(L.get(LKey.GENERAL_BTN_RETRY)) { dialog, _ ->
                dialog.dismiss()
                checkSurveyAvailable(surveyId, eventId, cb)
            }
            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL)) { dialog, _ ->
                dialog.dismiss()
                cb.onRetryAbort()
            }
            .setCancelable(false)
            .show()
    }
}
