/*
 * Submits a lead for the convention that GlobalPreferences holds when the call is built. All
 * failures go to one three-argument error callback, whose last argument is true only for a missing
 * internet connection.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.lead.LeadRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences

object LeadController {

    fun createLead(
        request : LeadRequest,
        successHandler: () -> Unit,
        errorHandler: (Int, PError?, Boolean) -> Unit
    ) {

        val call = PCall(
            NetworkController.api.createLead(
                request,
                GlobalPreferences.getInstance().currentConventionString
            )
        )

        call.onSuccess { _, _ ->
            successHandler()
        }

        // The third argument is always false here, whatever b holds.
        call.onError { i: Int, pError: PError?, b: Boolean ->
            errorHandler(i, pError, false)
        }

        // Only NO_INTERNET reaches errorHandler, as (0, null, true); any other execution error
        // calls neither callback.
        call.onExecutionError {
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }
                else -> {
                }
            }
        }

        call.enqueue()
    }
}
