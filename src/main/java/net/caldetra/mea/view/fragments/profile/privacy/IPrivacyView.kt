/*
 * Defines the contract between the privacy screen and its fragment: the fragment sets the flags
 * and role properties, then calls initializeView, and the view reports button presses through
 * IPrivacyViewListener.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import androidx.fragment.app.FragmentManager

interface IPrivacyView {
    var viewListener: IPrivacyViewListener?

    var emailFlag: Boolean
    var chatFlag: Boolean
    var pictureFlag: Boolean
    var trackingFlag: Boolean
    var visible: Boolean

    var isSpeaker: Boolean
    var isExhibitor: Boolean
    var fromProfile: Boolean

    var trackingVisible: Boolean
    var trackingRequired: Boolean

    fun initializeView(manager: FragmentManager)

    interface IPrivacyViewListener {
        fun personalInfoButtonClicked()
        // Receives the five privacy choices; trackingFlag comes before visible here.
        fun onNextClicked(
            emailFlag: Boolean,
            chatFlag: Boolean,
            trackingFlag: Boolean,
            visible: Boolean,
            picture: Boolean
        )
    }
}
