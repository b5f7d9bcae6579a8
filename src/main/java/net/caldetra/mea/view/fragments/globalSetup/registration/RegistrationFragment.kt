/*
 * Handles registration by address: the inflated view reports typing, checkbox changes and the
 * register press to viewListener. A press clears the old message, checks connectivity, then runs
 * checkInput, which shows the first failing rule, and only valid input reaches sendRegistration.
 * RegisterController calls back with success or with a code and a network flag, and each callback
 * touches the view only while the fragment is still attached. The checkbox states are read from
 * the view at press time, not kept in the fragment.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.model.refac.general.register.UserRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

/**
 * Registration by e-mail address: the server mails the link that leads on to the account setup.
 * Policy and terms must be accepted when the configuration has them.
 */
class RegistrationFragment : MeaFragment() {

    /**
     * Returned by getName; null until setName is called.
     */
    private var titleName: String? = null
    /**
     * Set in onCreateView; checkInput dereferences it with !!, so presses must come after that
     * point, which holds because only the view sends them.
     */
    private var view: IRegisterView? = null

    companion object {
        private const val TAG = "RegistrationFragment"

        // Answer of the server for an address that already has an account.
        private const val CODE_MAIL_EXISTS = 409

        @JvmStatic
        fun newInstance() = RegistrationFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Handed to the view in onCreateView; all user input comes in through these callbacks.
     */
    private val viewListener = object : IRegisterView.IRegisterViewListener {
        override fun onEmailChanged(mail: String) {
            // The button stays disabled until the field has content.
            view?.registerButtonEnabled = Utils.hasContent(mail)
        }

        override fun onRegisterClicked(chosenMail: String) {
            // The old message is cleared first, so a later failing check shows only its own text.
            view?.hideInfo()
            // Being offline is reported before any input check, even for an empty field.
            if (!MeaConnectionManager.getInstance().isNetworkConnected) {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            } else if (checkInput(chosenMail.trim())) {
                sendRegistration(chosenMail.trim())
            }
        }

        // Ticking a box only clears the message; acceptance is read from the view when register is
        // pressed.
        override fun onPolicyCheckedChange(isChecked: Boolean) {
            view?.hideInfo()
        }

        override fun onTermsCheckedChange(isChecked: Boolean) {
            view?.hideInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode is set on the activity window, so the layout resizes above the keyboard and the
        // field stays visible.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a RegisterViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.registration_fragment, container, false) as RegisterViewImpl
        // The listener is set before the view is returned, so no early event is lost.
        view?.viewListener = viewListener
        return view as RegisterViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Runs after onCreateView, so view is set when initializeView gets the fragment manager.
        view?.initializeView(requireFragmentManager())
    }

    override fun onStart() {
        super.onStart()
        setTitle(L.get(LKey.REGISTER_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.register_header, L.get(LKey.REGISTER_LBL_HEADER_MESSAGE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as RegisterViewImpl, this)
        disableMenuButton()
        enableBackButton()
    }

    override fun onPause() {
        // A reply that arrives after pausing never reaches this screen.
        Utils.hideKeyboard(view as RegisterViewImpl, mActivity)
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    /**
     * The address must look valid, and policy and terms must be accepted where the configuration
     * shows them.
     */
    private fun checkInput(mail: String): Boolean {
        // Only the first failing rule is shown: "" gives the no-address message, "abc" the invalid
        // one, and a valid address with a policy configured but unticked gives the privacy
        // message. The else branch returns true from the function, so a valid input skips
        // showInfo.
        val message = when {
            mail.isEmpty() -> L.get(LKey.LOGIN_LBL_NO_EMAIL_PROVIDED)
            !Utils.validateEmail(mail) -> L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID)
            // A policy or terms text that has no content in the preferences turns off that check,
            // so the checkbox is then ignored.
            Utils.hasContent(mGlobalPreferences.policy) && !view!!.policyChecked -> L.get(LKey.USER_LBL_PRIVACY_NOT_ACCEPTED)
            Utils.hasContent(mGlobalPreferences.terms) && !view!!.termsChecked -> L.get(LKey.USER_LBL_TERMS_NOT_ACCEPTED)
            else -> return true
        }
        view?.showInfo(message, false)
        return false
    }

    private fun sendRegistration(mail: String) {
        // The address is wrapped in a UserRegistration; the first lambda runs on success, the
        // second on failure.
        RegisterController.register(UserRegistration(mail), {
            if (activity != null && isAdded) {
                view?.showInfo(L.get(LKey.REGISTER_ALERT_MSG_MAIL_SENT), true)
                // Disabled after success so the same press cannot send again; typing in the field
                // turns it back on through onEmailChanged.
                view?.registerButtonEnabled = false
            }
        }, { code, _, isNetworkError ->
            if (activity != null && isAdded) {
                // A network error is checked before the code; 409 gives the address-exists
                // message, and any other code, e.g. 400 or 500, the general failure message.
                when {
                    isNetworkError -> view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
                    code == CODE_MAIL_EXISTS -> view?.showInfo(L.get(LKey.USER_ALERT_MSG_MAIL_ALREADY_EXISTS), false)
                    else -> view?.showInfo(L.get(LKey.REGISTER_ALERT_MSG_REGISTRATION_FAILED), false)
                }
            }
        })
    }
}
