/*
 * Sends a registration request carrying only the user's email and routes the outcome to the
 * caller's callbacks. Success passes the StatusResponse on, while server and execution errors both
 * reach errorHandler.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.register.UserRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object RegisterController {

    fun register(user: UserRegistration,
                 successHandler: (statusResponse: StatusResponse) -> Unit,
                 errorHandler: (code: Int, error: PError?, isNetworkError: Boolean) -> Unit) {

        val call = PCall(NetworkController.api.register(user.email))
        // Set before enqueue so the call runs without session recovery.
        call.canTriggerSessionRecovery = false

        call.onSuccess { _, data -> successHandler(data) }

        call.onError { code, error, _ ->
            errorHandler(code, error, false)
        }

        // A missing connection is reported as a network error; other execution errors are reported without one
        call.onExecutionError {
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    // Code 0 with a null error marks a failure that never got a server response.
                    errorHandler(0, null, true)
                }
                else -> errorHandler(0, null, false)
            }
        }

        // Called last so every handler is attached before the request starts.
        call.enqueue()
    }

}
