/*
 * Shows the first full-screen ad stored for the current convention and reacts to the user closing
 * or tapping it. onCreateView inflates the layout as FullScreenAdsViewImpl and attaches
 * viewListener. onViewCreated then queries the ads from the database, fills the view and starts
 * it, or dismisses the dialog when there are none. Both listener callbacks send a tracking request
 * for adList[0] and then dismiss the dialog, so they rely on onViewCreated having found at least
 * one ad.
 */
package net.caldetra.mea.view.fragments.fullscreenAds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.FullScreenAds
import net.caldetra.mea.model.greenDao.FullScreenAdsDao
import net.caldetra.mea.settings.InstanceSettings
import net.caldetra.mea.view.fragments.MeaFragment

class FullScreenAdsFragment : MeaFragment() {

    private var view: IFullScreenAdsView? = null
    /**
     * Starts empty and is filled in onViewCreated. Only the first entry is ever shown, tracked or
     * followed.
     */
    private var adList: List<FullScreenAds> = listOf()

    override fun getName(): String = ""
    override fun setName(mName: String?) {}

    companion object {
        private val TAG = FullScreenAdsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): FullScreenAdsFragment {
            val fragment = FullScreenAdsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    val viewListener: IFullScreenAdsView.IFullScreenAdsViewListener = object : IFullScreenAdsView.IFullScreenAdsViewListener {
        override fun onCloseClicked() {
            sendAdTrackingRequest(FullScreenAdsController.ClickedOn.CANCEL)
            dialog!!.dismiss()
        }

        override fun onAdClicked() {
            sendAdTrackingRequest(FullScreenAdsController.ClickedOn.AD)
            if (!adList[0].link.isBlank()) {
                // Links containing the app's custom schema go through deep-link navigation. Any
                // other non-blank link is opened as a fragment.
                if (adList[0].link.contains(mActivity.resources.getString(R.string.custom_schema))) {
                    mViewController.deepLinkNavigation(adList[0].link)
                } else {
                    mViewController.changeFragment(adList[0].link, true, false, false)
                }
            }
            dialog!!.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(net.caldetra.mea.R.layout.fragment_fullscreen_ads, container, false) as FullScreenAdsViewImpl
        this.view = view
        this.view?.viewListener = viewListener
        useFullScreen = true
        return this.view as FullScreenAdsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        adList = mDaoSession.fullScreenAdsDao.queryBuilder()
                .where(FullScreenAdsDao.Properties.Convention_id.eq(mGlobalPreferences.currentConventionString))
                .build()
                .list()

        if (adList.isNotEmpty()) {
            // The image path is appended to the mediaUrl setting, or to a fixed base URL when that
            // setting is absent.
            this.view?.adImageURL = (InstanceSettings.settings.getString("mediaUrl", null) ?: "https://media.example") + adList[0].image
            this.view?.adImageAltText = adList[0].alt_text
            this.view?.initializeView()
            // The timer is set only when an ad is actually shown.
            mGlobalPreferences.setFullscreenAdsTimer()
        } else {
            dialog!!.dismiss()
        }
    }

    /**
     * The success and error handlers are empty, so the tracking outcome never changes what the
     * user sees.
     */
    private fun sendAdTrackingRequest(clickedOn: FullScreenAdsController.ClickedOn) {
        FullScreenAdsController.sendAdTracking(adList[0].id,
                clickedOn,
                adList[0].convention_id.toString(),
                {},
                {})
    }

}
