/*
 * Handles the password-reset screen: the inflated view reports typing, the reset press and the end
 * of the hint timer to viewListener, and the fragment answers through the view's show and hide
 * methods. A press passes four checks in order (connectivity, empty name, address-like input)
 * before sendPasswordRequest hands the name to PasswordController with a success and a failure
 * callback. Both callbacks and every posted runnable first check activity and isAdded, because
 * they can run after the user has left. onPause stops the hint timer, hides the keyboard and calls
 * cancelAllRequests.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment
import net.caldetra.mea.view.fragments.globalSetup.password.PasswordController

/**
 * Asks for a new password by username; the server mails the reset link. An e-mail address typed
 * instead of a username gets the customer's mail hint for ten seconds and is not sent.
 */
class ForgotPasswordFragment : MeaFragment() {

    /**
     * Returned by getName; stays null until setName is called.
     */
    private var titleName: String? = null
    /**
     * Assigned in onCreateView and null before it; the listener uses safe calls, while onStart and
     * onPause cast it and so need onCreateView to have run.
     */
    private var view: IForgotPasswordView? = null

    companion object {
        private const val TAG = "ForgotPasswordFragment"

        // Answer of the server for a username it does not know.
        private const val CODE_NOT_FOUND = 404

        @JvmStatic
        fun newInstance() = ForgotPasswordFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Handed to the view in onCreateView; all user input reaches the fragment through these three
     * callbacks.
     */
    private val viewListener = object : IForgotPasswordView.IForgotPasswordViewListener {
        override fun onResetClicked(chosenUsername: String) {
            // Clears what an earlier press left on screen, so the info area only shows the result
            // of this press.
            view?.cancelSchaefflerInfo()
            view?.hideInfo()
            // Trimming means "  jdoe " is sent as "jdoe", and a field holding only spaces becomes
            // empty and stops at the empty check.
            val username = chosenUsername.trim()
            // Connectivity is checked first, so being offline with an empty field shows the
            // connectivity message, not the empty-name one.
            if (!MeaConnectionManager.getInstance().isNetworkConnected) {
                view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
            } else if (username.isEmpty()) {
                view?.showInfo(L.get(LKey.USER_LBL_USERNAME_EMPTY), false)
            } else if (Utils.validateEmail(username)) {
                view?.showSchaefflerInfo()
            } else {
                sendPasswordRequest(username)
            }
        }

        override fun onUsernameChanged(username: String) {
            // The reset button stays disabled until the field has content.
            view?.resetButtonEnabled = Utils.hasContent(username)
        }

        override fun schaefflerInfoTimeFinished() {
            // Called from the timer's thread; the view is changed on the main thread.
            Handler(Looper.getMainLooper()).post {
                // The post can run after the fragment was detached, so the view is only touched
                // while it is still attached.
                if (activity != null && isAdded) {
                    view?.hideInfo()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The setting goes on the activity's window, not only on this screen, so the layout
        // shrinks above the keyboard and the field and button stay reachable.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ForgotPasswordViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.forgot_password_fragment, container, false) as ForgotPasswordViewImpl
        // The listener is set before the view is returned, so the view's first events already
        // reach the fragment.
        view?.viewListener = viewListener
        return view as ForgotPasswordViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // Runs after onCreateView, so view is set here; the view needs the fragment manager to
        // finish its setup.
        view?.initializeView(requireFragmentManager())
    }

    override fun onStart() {
        super.onStart()
        // Title and header are set in onStart, so they are put back each time the screen becomes
        // visible again.
        setTitle(L.get(LKey.FORGOT_PW_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.reset_password_header, L.get(LKey.FORGOT_PW_LBL_HEADER_MESSAGE))
        TitlebarMoreButtonHelper.generateDropdownOnboarding(view as ForgotPasswordViewImpl, this)
        disableMenuButton()
        enableBackButton()
    }

    override fun onPause() {
        // Runs before super.onPause; the reply callbacks below still check activity and isAdded,
        // so a reply that arrives later changes nothing.
        view?.cancelSchaefflerInfo()
        Utils.hideKeyboard(view as ForgotPasswordViewImpl, mActivity)
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        // Null until setName has been called.
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    private fun sendPasswordRequest(username: String) {
        // The second lambda gets the HTTP code and a flag for a missing connection; its middle
        // argument is not used here.
        PasswordController.triggerForgotPassword(username, {
            if (activity != null && isAdded) {
                view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED), true)
                // As after a forgotten username, the login follows once the message was seen.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (activity != null && isAdded) {
                        mViewController.changeFragment(LoginFragment.newInstance(), false, false, true)
                    }
                }, 1000)
            }
        }, { code, _, noInternet ->
            if (activity != null && isAdded) {
                // The first matching branch wins: noInternet beats any code, then 404 gives the
                // not-found message, 400 the bad-request one, and any other code, e.g. 500, the
                // server-error one.
                when {
                    noInternet -> view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
                    code == CODE_NOT_FOUND -> view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND), false)
                    code == 400 -> view?.showInfo(L.get(LKey.ALERT_MSG_BAD_REQUEST), false)
                    else -> view?.showInfo(L.get(LKey.ALERT_MSG_SERVER_ERROR), false)
                }
            }
        })
    }
}
