/*
 * Lets the user enter a phone number for two-factor setup, checks it and requests a challenge for
 * it. newInstance stores a prefilled number and a from-profile flag in the arguments, and onCreate
 * reads them back. onCreateView inflates the layout and wires viewListener into it, and
 * onViewCreated prefills the field. A Next click parses and formats the number and passes it to
 * TwoFactorController.requestChallenge. On success the screen switches to the code-entry fragment,
 * and on failure the view shows a message, while the from-profile flag decides where close and
 * back lead.
 */
package net.caldetra.mea.view.fragments.twoFactor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment
import net.caldetra.mea.view.fragments.twoFactor.code.Setup2FACodeFragment
import java.util.Locale

class Setup2FAFragment : MeaFragment(), BackButtonListener {
    private var ui: ISetup2FAView? = null
    /**
     * Set from the arguments. When true, close and back go through the activity's back handling;
     * otherwise they switch to the convention overview.
     */
    private var fromProfile = false
    /**
     * Prefill for the phone field. When it is empty, the view starts the field with the device
     * country's calling code instead.
     */
    private var number: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and again in onResume, and removed in onPause, so back presses reach this
        // fragment whenever it is resumed.
        mActivity.setBackButtonListener(this)
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // With no arguments, the defaults above stay: an empty number, and not opened from the
        // profile.
        arguments?.let {
            number = it.getString(ARG_NUMBER, "")
            fromProfile = it.getBoolean(ARG_FROM_PROFILE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a Setup2FAViewImpl, or this cast throws.
        val ui = inflater.inflate(R.layout.setup_2fa_fragment, container, false) as Setup2FAViewImpl
        this.ui = ui
        // Set before onViewCreated calls initializeView, so the Next click handler installed there
        // finds this listener.
        ui.viewListener = viewListener
        return ui.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui?.initializeView(number)
    }

    private val viewListener: ISetup2FAView.ISetup2FAViewListener = object : ISetup2FAView.ISetup2FAViewListener {
        override fun onNextClicked(number: String) {
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Does nothing if no view in the activity holds focus when Next is clicked.
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()?.getWindowToken(), 0)
            try {
                // The old error text and the field's error colour are cleared before each attempt,
                // so only the latest result shows.
                ui?.hideError()
                ui?.numberErrorShown = false
                // Input without a leading + is read as a number of the device's country, for
                // example region DE, while input with + carries its own code. Text that cannot be
                // read this way throws NumberParseException, which the catch below turns into the
                // format error.
                val number = TwoFactorController.phoneUtil.parse(number, Locale.getDefault().country.uppercase(Locale.getDefault()))
                // The request gets the INTERNATIONAL form rather than the raw input, for example
                // "030 1234567" in region DE becomes "+49 30 1234567".
                sendNumberRequest(TwoFactorController.phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL))
            } catch (e: NumberParseException) {
                ui?.numberErrorShown = true
                ui?.showError(L.str(R.string.tf_number_format_error))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        disableMenuButton()
        setTitle(L.get(LKey.TF_LBL_PHONE_NUMBER_HEADLINE_SHORT))
        setBigTitlebarIconAndDesc(R.drawable.twofactor_number_header_icon, L.get(LKey.TF_LBL_PHONE_NUMBER_HEADLINE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(ui?.dropdown, this);

        // From the profile, close acts like back. Otherwise it opens the convention overview, but
        // with different changeFragment flags than backButtonPressed passes.
        enableLeftMultiPurposeButton(R.drawable.close_icon, View.OnClickListener {
            if (fromProfile) {
                mActivity.handleBackButton()
            } else {
                mViewController.changeFragment(ConventionOverviewFragment(), false, false)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mActivity.setBackButtonListener(this)
    }

    override fun onPause() {
        super.onPause()
        mActivity.removeBackButtonListener(this)
    }

    override fun backButtonPressed() {
        if (fromProfile) {
            mActivity.handleBackButton()
        } else {
            mViewController.changeFragment(ConventionOverviewFragment(), false, true, true)
        }
    }

    private fun sendNumberRequest(number: String) {
        TwoFactorController.requestChallenge(
            number,
            { challengeResponse ->
                val fragment: Fragment = Setup2FACodeFragment.newInstance(number, challengeResponse.challengeId!!, fromProfile)
                // The code fragment receives the formatted number, not the raw input, together
                // with the challenge id and the from-profile flag.
                mViewController.changeFragment(fragment, false, true)
            },
            { response, error, connectionRefused ->
                // Failures without an error object, or with a null message, show the no-connection
                // or the server error text.
                ui?.showError(error?.message ?: L.get(if (connectionRefused) LKey.ALERT_MSG_NO_CONNECTIVITY else LKey.ALERT_MSG_SERVER_ERROR))
            })
    }

    companion object {
        private val TAG = Setup2FAFragment::class.java.simpleName
        private const val ARG_NUMBER = "args.2fa_number"
        private const val ARG_FROM_PROFILE = "args.2fa_fromProfiles"

        @JvmStatic
        @JvmOverloads
        fun newInstance(number: String = "", fromProfile: Boolean = false): Setup2FAFragment {
            val fragment = Setup2FAFragment()
            val args = Bundle()
            args.putString(ARG_NUMBER, number)
            args.putBoolean(ARG_FROM_PROFILE, fromProfile)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * This fragment reports an empty name, and setName ignores the value it is given.
     */
    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String) {
    }

}
