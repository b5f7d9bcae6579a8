/*
 * Sends the two token requests, validation and mail change, through PCall and reports each outcome
 * through one pair of callbacks. Each call disables session recovery before enqueueing. HTTP
 * errors reach errorHandler with their code and parsed body and noInternet false. A NO_INTERNET
 * execution error reaches errorHandler as code 0, a null body and noInternet true. Other execution
 * errors reach neither handler.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.register.MailResponse
import net.caldetra.mea.model.refac.general.register.TokenRequest
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object TokenController {

    fun validateToken(token: TokenValidationRequest, successHandler: (data: MailResponse) -> Unit, errorHandler: (errorCode: Int, error: PError?, noInternet: Boolean) -> Unit){

        val tokenCall = PCall(NetworkController.api.validateToken(token))

        // Set before enqueue so that this call is configured not to trigger session recovery.
        tokenCall.canTriggerSessionRecovery = false

        // Joins type, token and mail with slashes before success is reported, e.g. type "x", token
        // "t1" and mail "m" give "x/t1/m".
        tokenCall.onSuccess { _, response ->

            response.generatedDeepLink = token.type + "/" + token.token + "/" + response.mail

            successHandler(response)
        }

        tokenCall.onError { code, body, _ ->

            errorHandler(code, body, false)
        }

        tokenCall.onExecutionError { error ->
            when (error){
                eExecutionError.NO_INTERNET -> {
                    // Code 0 and a null body mark that no server response exists.
                    errorHandler(0, null, true)
                }
                else -> {}
            }
        }

        tokenCall.enqueue()
    }

    fun changeMail(token: String, successHandler: (data: MailResponse) -> Unit, errorHandler: (errorCode: Int, error: PError?, noInternet: Boolean) -> Unit){

        val tokenCall = PCall(NetworkController.api.changeMail(TokenRequest(token)))

        // Same setup as validateToken, but the response is passed through without building a deep
        // link.
        tokenCall.canTriggerSessionRecovery = false

        tokenCall.onSuccess { _, response ->

            successHandler(response)

        }

        tokenCall.onError { code, body, _ ->

            errorHandler(code, body, false)
        }

        tokenCall.onExecutionError { error ->
            when (error){
                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }
                else -> {}
            }
        }

        tokenCall.enqueue()
    }


}
