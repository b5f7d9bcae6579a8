/*
 * Wraps two password API calls, triggering a forgot-password flow and submitting a new password,
 * as callback-style requests. Each method builds a PCall from the NetworkController API, turns off
 * session recovery on it, connects its success, error and execution-error listeners to the
 * caller's handlers, and then enqueues it. Server errors always reach the error handler with
 * noInternet false. A NO_INTERNET execution error reaches it as code 0, a null error and
 * noInternet true. Errors from sending a new password first pass through a mapping from message to
 * app code.
 */
package net.caldetra.mea.view.fragments.globalSetup.password

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.user.PasswordRequest
import net.caldetra.mea.model.refac.general.user.UsernameRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object PasswordController {

    fun triggerForgotPassword(username: String,
                              successHandler: (StatusResponse) -> Unit,
                              errorHandler: (code: Int, pError: PError?, noInternet: Boolean) -> Unit) {

        val usernameRequest = UsernameRequest(username)

        val triggerForgotPasswordRequest = PCall(NetworkController.api.triggerForgotPassword(usernameRequest))

        triggerForgotPasswordRequest.canTriggerSessionRecovery = false

        triggerForgotPasswordRequest.onSuccess { _, status -> successHandler(status) }

        triggerForgotPasswordRequest.onError { code, error, hasNoInternet ->
            errorHandler(code, error, false)
        }

        triggerForgotPasswordRequest.onExecutionError { executionError ->
            when (executionError) {
                eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                else -> {}
            }
        }

        triggerForgotPasswordRequest.enqueue()
    }

    fun sendNewPassword(password: PasswordRequest,
                              successHandler: (StatusResponse) -> Unit,
                              errorHandler: (code: Int, pError: PError?, noInternet: Boolean) -> Unit) {


        val newPasswordRequest = PCall(NetworkController.api.sendNewPassword(password))

        newPasswordRequest.canTriggerSessionRecovery = false

        newPasswordRequest.onSuccess { _, status -> successHandler(status) }

        newPasswordRequest.onError { code, error, hasNoInternet ->
            errorHandler(onNewPasswordError(code, error), error, false)
        }

        newPasswordRequest.onExecutionError { executionError ->
            when (executionError) {
                eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                else -> {}
            }
        }

        newPasswordRequest.enqueue()
    }

    // Maps the server's error message to an app-specific status code
    private fun onNewPasswordError(httpStatusCode: Int, error: PError?): Int {
        // Starts from the HTTP status, which is returned as is when no PError arrived; for
        // example, 500 stays 500.
        var statusCode = httpStatusCode

        if (error != null) {
            // Any non-null error overrides the HTTP status. "not dictionary attack safe" gives
            // 4242, and an unrecognized message gives 424 whatever the HTTP code was.
            when (error.message) {
                "password already used" -> statusCode = 4241
                "not dictionary attack safe" -> statusCode = 4242
                else -> statusCode = 424
            }
        }

        return statusCode
    }

}
