/*
 * Handles the privacy screen's button presses for PrivacyFragment. In profile mode it writes the
 * choices onto the stored profile and saves it; during onboarding it passes them to
 * ProfileFragment in a bundle.
 */
package net.caldetra.mea.view.fragments.profile.privacy

import android.os.Bundle

import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment

class PrivacyViewListener(private val fragment: PrivacyFragment) : IPrivacyView.IPrivacyViewListener {

    override fun personalInfoButtonClicked() {

        val sessionId = UserPreferences.sessionIdentifier
        // Passes the view controller a URL built from the base URL and the session identifier.
        fragment.mViewController.changeFragment(Endpoints.C_BASE_URL + "/mea/information/data/$sessionId", true, false, false)
    }

    override fun onNextClicked(emailFlag: Boolean, chatFlag: Boolean, trackingFlag: Boolean, visible: Boolean, picture: Boolean) {

        if (fragment.view?.fromProfile!!) {
            // Flags are stored as "yes" or "no" strings; tracking is written only when analytics
            // is enabled and userProfile is non-null.
            val profile = UserPreferences.profile!!
            profile.setEmailFlag(if (emailFlag) "yes" else "no")
            profile.setChat(if (chatFlag) "yes" else "no")
            profile.visible = if (visible) "yes" else "no"
            profile.setPictureFlag(if (picture) "yes" else "no")
            if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                val userProfile= profile.userProfile
                userProfile?.trackingFlag = if(trackingFlag) "yes" else "no"
            }

            // The first argument is true when a current convention is set; on success
            // backButtonPressed runs, which in profile mode calls handleBackButton, and failures
            // are ignored.
            ProfileController.saveProfile(
                fragment.mGlobalPreferences.currentConventionString.isNotBlank(), profile,
                { fragment.backButtonPressed() },
                { _, _, _ -> }
            )
        } else {
            val args = Bundle()
            //profileType
            args.putInt("profileType", ProfileFragment.ProfileType.ConventionSetup.ordinal)
            //PrivacyFlag
            args.putBoolean("emailFlag", emailFlag)
            args.putBoolean("chatFlag", chatFlag)

            // Without analytics the trackingFlag key is left out, so whatever reads the bundle
            // uses its own default.
            if (GlobalPreferences.getInstance().getAnalyticsEnabled(GlobalPreferences.getInstance().currentConventionString)) {
                args.putBoolean("trackingFlag", trackingFlag)
            }
            args.putBoolean("visibleFlag", visible)
            args.putBoolean("pictureFlag", picture)
            fragment.mViewController.changeFragment(ProfileFragment.newInstance(args), false, true)
        }
    }
}
