/*
 * Sends one tracking request per full-screen ad interaction. It wraps the ad id and the chosen
 * ClickedOn value in an AdTracking body, posts it for the given convention through a PCall, and
 * passes the result to the caller's handlers: the response text on success, the error code on
 * failure.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.fullscreenads.AdTracking
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object FullScreenAdsController {

    fun sendAdTracking(adId: Long,
                       clickedOn: ClickedOn,
                       conventionId: String,
                       successHandler: (String) -> Unit,
                       errorHandler: (Int) -> Unit) {
        val adTracking = AdTracking(adId, clickedOn.responseValue)
        var pcall : PCall<StatusResponse> = PCall(NetworkController.api.trackAd(conventionId, adTracking))
        pcall.loadingType = eLoadingType.NOTIFICATION
        pcall.onSuccess { _, response ->
            successHandler(response.toString())
        }
        pcall.onError { errorCode, _, _ ->
            errorHandler(errorCode)
        }
        // enqueue comes last so the loading type and both callbacks are in place before the
        // request starts.
        pcall.enqueue()
    }

    /**
     * responseValue, not the enum name, is the string sent in the tracking body.
     */
    enum class ClickedOn(val responseValue: String) {
        AD("on_ad"),
        CANCEL("cancel")
    }

}
