/*
 * Wraps the two-factor endpoints in PCall objects, attaching success and error callbacks to each
 * call before enqueueing it. Requesting and redeeming a challenge pass HTTP errors to the caller
 * with connectionRefused set to false, and report a missing internet connection as status 0 with a
 * null error and connectionRefused true. Redeeming stores the returned refresh token and session
 * identifier only when no user is logged in yet. After login, startProfileRequest chains three
 * steps: fetch the global profile, optionally keep the refresh token, then fetch conventions and
 * enter one.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.content.Context
import android.widget.Toast
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import net.caldetra.mea.Main
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.twofactor.Challenge
import net.caldetra.mea.model.refac.twofactor.ChallengeResponse
import net.caldetra.mea.model.refac.twofactor.PhoneNumber
import net.caldetra.mea.model.refac.twofactor.RedeemableChallenge
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.EnterConventionHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.profile.ProfileController

object TwoFactorController {
    val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.createInstance(Main.getContext())

    fun requestChallenge(phoneNumber: String, successHandler: (challengeResponse: ChallengeResponse) -> Unit, errorHandler: (statusCode: Int, error: PError?, connectionRefused: Boolean) -> Unit) {
        // The raw number string goes to the server as given; nothing here validates or formats it.
        val pCall: PCall<ChallengeResponse> = PCall(NetworkController.api.requestChallenge(PhoneNumber(phoneNumber)))
        pCall.onSuccess { pCall, result ->
            successHandler(result)
        }
        pCall.onError { statusCode, pError, _ ->
            errorHandler(statusCode, pError, false)
        }

        pCall.onExecutionError { executionError ->
            when(executionError) {
                eExecutionError.NO_INTERNET -> {
                    // Status 0 with a null error lets callers tell a missing connection apart from
                    // a server reply.
                    errorHandler(0, null, true)
                }
                else -> {
                    // TODO Handle
                }
            }
        }
        pCall.enqueue()
    }

    fun resendChallenge(challengeId: String) {
        val pCall = PCall(NetworkController.api.resendChallenge(Challenge(challengeId)))
        // Session recovery is turned off for this call. Only success is handled, shown as a long
        // toast on the current activity, which is cast to Context.
        pCall.canTriggerSessionRecovery = false
        pCall.onSuccess { _, _ ->
            Toast.makeText((Controller.getInstance().currentActivity as Context), L.get(LKey.TF_LBL_RESEND_CODE_SUCCESS), Toast.LENGTH_LONG).show()
        }
        pCall.enqueue()
    }

    fun redeemChallenge(challengeId: String, secret: String, successHandler: () -> Unit, errorHandler: (statusCode: Int, error: PError?, connectionRefused: Boolean) -> Unit) {
        val pCall = PCall(NetworkController.api.redeemChallenge(RedeemableChallenge(challengeId, secret)))
        // Redeeming also runs with session recovery turned off, like resending.
        pCall.canTriggerSessionRecovery = false
        pCall.onSuccess { pCall, result ->
            if (!UserManager.isLoggedIn()) {
                UserPreferences.setRefreshToken(result.refreshToken!!)
                UserPreferences.setSessionIdentifier(result.sessionId!!)
            }
            successHandler()
        }
        pCall.onError { statusCode, pError, _ ->
            errorHandler(statusCode, pError, false)
        }
        pCall.onExecutionError { executionError ->
            when(executionError) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }
                else -> {
                    // TODO Handle
                }
            }
        }
        pCall.enqueue()
    }

    fun startProfileRequest(refreshToken: String, stayLoggedIn: Boolean) {
        // The refresh token is written only after the profile fetch succeeds.
        ProfileController.fetchGlobalProfile({
            // The refresh token is only kept when the user chose to stay logged in
            if (stayLoggedIn) {
                UserPreferences.setRefreshToken(refreshToken)
            }
            sendConventionRequest()
        }, null)
    }

    fun sendConventionRequest() {
        // enterConvention runs only once the convention list has been fetched.
        ConventionController.fetchConventions {
            EnterConventionHelper.enterConvention()
        }
    }
}
