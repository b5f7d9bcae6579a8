/*
 * Fetches the Twitter data for one convention id through PCall, with progress shown as a
 * notification. The resulting list goes to successHandler, and only the error code goes to
 * errorHandler.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.twitter.TwitterResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object TwitterController {

    fun fetchTwitter(conventionId: String, successHandler: (twitterResponse: List<TwitterResponse>) -> Unit, errorHandler: (errorCode: Int) -> Unit){

        val twitterRequest = PCall(NetworkController.api.fetchTwitter(conventionId))

        twitterRequest.loadingType = eLoadingType.NOTIFICATION

        twitterRequest.onSuccess { _, response ->

            successHandler(response)
        }

        // The error body and the third callback argument are discarded here.
        twitterRequest.onError { errorCode, _, _ ->

            errorHandler(errorCode)
        }

        twitterRequest.enqueue()
    }
}
