/*
 * Contract for the full-screen ad view: the image URL and alt text go in, and close and ad taps
 * come out.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.view.View

interface IFullScreenAdsView {
    var viewListener: IFullScreenAdsViewListener?
    var view: View?
    var adImageURL: String?
    var adImageAltText: String?

    fun initializeView()

    interface IFullScreenAdsViewListener {
        fun onCloseClicked()
        fun onAdClicked()
    }
}
