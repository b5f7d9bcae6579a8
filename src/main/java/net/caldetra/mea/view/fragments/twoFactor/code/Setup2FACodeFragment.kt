/*
 * Runs the screen where the user types the two-factor code sent to a phone number. The arguments
 * fix the number, the challenge id and whether the flow started from the profile. The view reports
 * clicks through viewListener, and the fragment then asks TwoFactorController to redeem or resend
 * the challenge. While resumed it is the back-button listener and sets the title-bar buttons;
 * onPause unregisters it. A correct code leads to the profile overview or the profile request, and
 * a wrong one shows an error and marks the input.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.view.fragments.profile.ProfileController
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment
import net.caldetra.mea.view.fragments.twoFactor.TwoFactorController
import net.caldetra.mea.interfaces.BackButtonListener

class Setup2FACodeFragment : MeaFragment(), BackButtonListener {

    private var ui: ISetup2FACodeView? = null
    /**
     * Lets only one resend happen per fragment instance; it is a plain field, so a recreated
     * fragment starts at false again.
     */
    private var alreadyResend = false
    private var number: String = ""
    private var fromProfile: Boolean = false
    private var challengeId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to the empty string and false, the same values the
            // no-argument newInstance stores.
            number = it.getString(ARG_NUMBER, "")
            challengeId = it.getString(ARG_CHALLENGE_ID, "")
            fromProfile = it.getBoolean(ARG_FROM_PROFILE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the layout's root to be Setup2FACodeViewImpl. ui stays null until this
        // point, which is why later calls use safe calls.
        ui = inflater.inflate(R.layout.setup_2fa_code_fragment, container, false) as Setup2FACodeViewImpl
        ui?.viewListener = viewListener
        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initializeView touches the inflated child views, so it must run after onCreateView has
        // built them.
        ui?.initializeView()
    }

    override fun onResume() {
        super.onResume()

        mActivity.setBackButtonListener(this)
        disableMenuButton()
        // A logged-in user gets a back arrow to the setup screen, while anyone else gets a close
        // button that returns to the splash screen.
        if(UserManager.isLoggedIn()){
            // This title-bar back button rebuilds the setup screen with fromProfile, like the
            // hardware back in backButtonPressed, which passes it on.
            enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { mViewController.changeFragment(Setup2FAFragment.newInstance(number, fromProfile), false, true, true) })
        }else{
            enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener { mViewController.changeFragment(SplashScreenFragment.newInstance(), false, false) })
        }

        setTitle(L.get(LKey.TF_LBL_CODE_HEADLINE_SHORT))
        // The "%@" placeholder in the headline is replaced by the phone number, so a headline
        // ending in "%@" with number "123" ends in "123".
        val description = L.get(LKey.TF_LBL_CODE_HEADLINE).replace("%@", number)
        setBigTitlebarIconAndDesc(R.drawable.twofactor_code_header_icon, description)

        TitlebarMoreButtonHelper.generateDropdownOnboarding(requireView().findViewById<RelativeLayout>(R.id.clickToHideMoreButton), this)
    }

    override fun onPause() {
        // Unregistering before super.onPause keeps a paused fragment from receiving hardware back
        // presses.
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {}

    override fun backButtonPressed() {
        mViewController.changeFragment(Setup2FAFragment.newInstance(number, fromProfile), false, true, true)
    }

    private val viewListener = object : ISetup2FACodeView.ISetup2FACodeViewListener {
        override fun onSmsNotReceivedClicked() {
            ui?.hideError()
            ui?.codeErrorShown = false
            // Clearing codeErrorShown resets the input's error color before the new code is
            // requested.
            sendCodeAgainRequest(challengeId)
        }

        override fun onNextClicked(code: String) {
            Utils.hideKeyboard(mActivity)
            ui?.hideError()
            // The code is whatever the view passes, and the view enables the next button only when
            // the input holds exactly six characters.
            sendSecretRequest(code)
        }

    }

    private fun sendSecretRequest(secret: String) {
        // A correct code loads the profile; at login the conventions follow, from the profile the
        // user goes back there.
        TwoFactorController.redeemChallenge(challengeId, secret, {
            if (fromProfile) {
                ProfileController.fetchGlobalProfile({ mViewController.changeFragment(ProfileOverviewFragment.newInstance(), false, true, true) }, null)
            } else {
                TwoFactorController.startProfileRequest(UserPreferences.getRefreshToken(), UserPreferences.stayLogged)
            }
        }) { _, _, _ ->
            // Shows the error text above the EditText
            ui?.showError(L.get(LKey.TF_LBL_CODE_ERROR))
            // The flag stays true after a later click on next, which only hides the error text;
            // only the resend click resets it.
            ui?.codeErrorShown = true
        }
    }

    private fun sendCodeAgainRequest(challengeId: String) {
        // Later clicks do nothing, and the view also stops listening on the label.
        if (!alreadyResend) {
            alreadyResend = true
            ui?.disableSmsNotReceived()
            TwoFactorController.resendChallenge(challengeId)
        }
    }

    companion object {
        private val TAG = Setup2FACodeFragment::class.java.simpleName
        private const val ARG_NUMBER = "args.2fa_number"
        private const val ARG_CHALLENGE_ID = "args.2fa_challengeId"
        private const val ARG_FROM_PROFILE = "args.2fa_fromProfile"

        @JvmStatic
        fun newInstance(): Setup2FACodeFragment {
            return Setup2FACodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NUMBER, "")
                    putString(ARG_CHALLENGE_ID, "")
                    putBoolean(ARG_FROM_PROFILE, false)
                }
            }
        }

        @JvmStatic
        fun newInstance(number: String, challengeId: String, fromProfile: Boolean = false): Setup2FACodeFragment {
            return Setup2FACodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NUMBER, number)
                    putString(ARG_CHALLENGE_ID, challengeId)
                    putBoolean(ARG_FROM_PROFILE, fromProfile)
                }
            }
        }
    }
}
