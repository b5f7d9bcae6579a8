/*
 * Fetches live stream, video-on-demand and Webex details for one convention block, and hands a
 * Webex link to the system as a view intent. Each fetch wraps an API call in a PCall, sets its
 * loading type to VIEW, maps the PCall success and error callbacks onto the caller's simpler
 * handlers, and then enqueues it. The live stream and VOD requests also send a user agent built
 * from Controller's current activity, so Controller must hold one when they are called.
 */
package net.caldetra.mea.controll

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.exoplayer2.util.Util

import net.caldetra.mea.R
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.event.VodResponse
import net.caldetra.mea.model.refac.event.WebexResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object EventDetailController {
    fun fetchLiveStream(conventionId: String, blockId: Long, successHandler: (response: LiveStreamResponse) -> Unit, errorHandler: (statusCode: Int) -> Unit) {
        // The user agent is built from the current activity plus the app_name string, and it is
        // rebuilt on every call.
        val call = PCall(NetworkController.api.fetchLivestream(conventionId, blockId, Util.getUserAgent(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.getString(R.string.app_name))))
        call.loadingType = eLoadingType.VIEW
        // Only the response body reaches successHandler, and the first callback argument is
        // ignored.
        call.onSuccess { _, response ->
            successHandler(response)
        }
        // Only the status code is forwarded, and the other two error arguments are discarded.
        call.onError { status, _, _ ->
            errorHandler(status)
        }
        call.enqueue()
    }

    fun fetchVod(conventionId: String, blockId: Long, successHandler: (response: VodResponse) -> Unit, errorHandler: (statusCode: Int) -> Unit) {
        val call = PCall(NetworkController.api.fetchVod(conventionId, blockId, Util.getUserAgent(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.getString(R.string.app_name))))
        call.loadingType = eLoadingType.VIEW
        call.onSuccess { _, response ->
            successHandler(response)
        }
        call.onError { status, _, _ ->
            errorHandler(status)
        }
        call.enqueue()
    }

    fun fetchWebex(conventionId: String, blockId: Long, successHandler: (response: WebexResponse) -> Unit, errorHandler: (statusCode: Int) -> Unit) {
        // Unlike the other two fetches, this request passes no user agent.
        val call = PCall(NetworkController.api.fetchWebex(conventionId, blockId))
        call.loadingType = eLoadingType.VIEW
        call.onSuccess { _, response ->
            successHandler(response)
        }
        call.onError { status, _, _ ->
            errorHandler(status)
        }
        call.enqueue()
    }

    fun enterWebex(context : Context, response : WebexResponse){
        // ACTION_VIEW lets the system choose which app opens the weblink URI.
        val browserIntent = Intent(Intent.ACTION_VIEW,
                Uri.parse(response.weblink))
        context.startActivity(browserIntent)
    }

}
