/*
 * Sends a forgot-username request for one mail address and hands the result to the caller's two
 * callbacks. All handlers are registered on the PCall before enqueue starts it. HTTP errors reach
 * errorHandler with the third argument always false.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.user.MailRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object ForgotUsernameController
{
	fun triggerForgotUsername(mail: String,
							  successHandler: (StatusResponse) -> Unit,
							  errorHandler: (Int, PError?, Boolean) -> Unit)
	{
		val mailRequest = MailRequest(mail)
		val pCall = PCall(NetworkController.api.triggerForgotUsername(mailRequest))
		pCall.canTriggerSessionRecovery = false
		/*
			ON SUCCESS
		 */
		pCall.onSuccess { code, data ->
			successHandler.invoke(data)
		}
		/*
			ON ERROR
		 */
		pCall.onError { code, error, isPError ->
			errorHandler.invoke(code, error, false)
		}
		/*
			ON EXECUTION ERROR
		 */
		pCall.onExecutionError { error ->
			when(error)
			{
				eExecutionError.NO_INTERNET ->
				{
					// A zero code with a true third argument marks a connectivity failure, which
					// the fragment turns into its no-connectivity message.
					errorHandler.invoke(0, null, true)
				}
				else ->
				{
				}
			}
		}
		/*
			ENQUEUE
		 */
		pCall.enqueue()
	}
}
