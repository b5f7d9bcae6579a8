/*
 * Builds the login form and keeps the login button enabled only while both fields have text. A tap
 * checks connectivity and empty fields before calling LoginController.login. On success it hands
 * the identifier and profile to UserManager, stores the stay-logged choice and any refresh token,
 * works out whether two-factor setup is done, fetches conventions and only then calls
 * redirectAfterLogin. Each error becomes one message in the error label. Pausing hides the
 * keyboard and cancels all network requests.
 */
package net.caldetra.mea.view.fragments.globalSetup.login

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatCheckBox

import net.caldetra.mea.R
import net.caldetra.mea.controll.manager.MeaConnectionManager
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.login.UserLogin
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.TitlebarMoreButtonHelper
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.ConventionController
import net.caldetra.mea.view.fragments.globalSetup.forgotUsername.ForgotUsernameFragment
import net.caldetra.mea.view.fragments.globalSetup.password.forgot.ForgotPasswordFragment

/**
 * Login with username and password. A successful login stores the session and goes on as
 * LoginController.redirectAfterLogin decides: password setup, two-factor setup or the conventions.
 */
class LoginFragment : MeaFragment() {

    /**
     * Set through setName and returned by getName. It is null until a name is set.
     */
    private var titleName: String? = null
    /**
     * Root view, set in onCreateView. Most methods read it with !! and throw if they run before
     * the view exists.
     */
    private var layout: View? = null

    /**
     * One watcher serves both inputs, so an edit in either re-evaluates the login button.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    companion object {
        private const val TAG = "LoginFragment"

        // Answer of the server for a wrong username or password, and for an account that is
        // locked after too many attempts.
        private const val CODE_INVALID_ACCOUNT = 401
        private const val CODE_LOCKED = 423

        @JvmStatic
        fun newInstance() = LoginFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies to the activity's whole window: the window resizes for the keyboard so the form
        // stays visible. The mode is not reset when this screen is left.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.login_fragment, container, false)
        layout = view
        view.setBackgroundColor(mColors.lighterBackgroundColor)

        view.findViewById<MeaRegularTextView>(R.id.usernameLabel).text = L.get(LKey.USER_LBL_USERNAME)
        view.findViewById<MeaRegularTextView>(R.id.usernameLabel).setTextColor(mColors.lighterFontColor)
        view.findViewById<MeaRegularEditText>(R.id.usernameInput).hint = L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER)
        view.findViewById<MeaRegularEditText>(R.id.usernameInput).setTextColor(mColors.fontColor)
        view.findViewById<MeaRegularEditText>(R.id.usernameInput).addTextChangedListener(textWatcher)

        view.findViewById<MeaRegularTextView>(R.id.passwordLabel).text = L.get(LKey.USER_LBL_PASSWORD)
        view.findViewById<MeaRegularTextView>(R.id.passwordLabel).setTextColor(mColors.lighterFontColor)
        view.findViewById<MeaRegularEditText>(R.id.passwordInput).hint = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER)
        view.findViewById<MeaRegularEditText>(R.id.passwordInput).setTextColor(mColors.fontColor)
        // Masks the typed characters. It is set in code, so it holds whatever the layout declares.
        view.findViewById<MeaRegularEditText>(R.id.passwordInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        view.findViewById<MeaRegularEditText>(R.id.passwordInput).addTextChangedListener(textWatcher)

        view.findViewById<AppCompatCheckBox>(R.id.stayLoggedCheckbox).text = L.get(LKey.LOGIN_LBL_SAVE_PASSWORD)
        view.findViewById<AppCompatCheckBox>(R.id.stayLoggedCheckbox).setTextColor(mColors.lighterFontColor)
        // Stay-logged starts checked each time the view is created.
        view.findViewById<AppCompatCheckBox>(R.id.stayLoggedCheckbox).isChecked = true

        view.findViewById<MeaRegularTextView>(R.id.forgotPasswordLabel).text = L.get(LKey.LOGIN_BTN_FORGOT)
        view.findViewById<MeaRegularTextView>(R.id.forgotPasswordLabel).setTextColor(mColors.corporateLinkColor)
        view.findViewById<MeaRegularTextView>(R.id.forgotPasswordLabel).setOnClickListener {
            mViewController.changeFragment(ForgotPasswordFragment.newInstance(), true, true)
        }
        view.findViewById<MeaRegularTextView>(R.id.forgotUsernameLabel).text = L.get(LKey.LOGIN_BTN_FORGET_USERNAME)
        view.findViewById<MeaRegularTextView>(R.id.forgotUsernameLabel).setTextColor(mColors.corporateLinkColor)
        view.findViewById<MeaRegularTextView>(R.id.forgotUsernameLabel).setOnClickListener {
            mViewController.changeFragment(ForgotUsernameFragment.newInstance(), true, true)
        }

        view.findViewById<MeaButton>(R.id.loginButton).text = L.get(LKey.LOGIN_BTN_LOGIN)
        view.findViewById<MeaButton>(R.id.loginButton).setOnClickListener { onLoginClicked() }
        // Sets the starting state: with both fields empty the button begins disabled and faded.
        updateLoginButton()

        return view
    }

    override fun onStart() {
        super.onStart()
        setTitle(L.get(LKey.LOGIN_NAV_ITEM_TITLE))
        setBigTitlebarIconAndDesc(R.drawable.login_header, L.get(LKey.LOGIN_LBL_HEADER_MESSAGE))
        // layout is set by onCreateView, which runs before onStart, so the !! holds here.
        TitlebarMoreButtonHelper.generateDropdownOnboarding(layout!!, this)
        disableMenuButton()
        enableBackButton()
    }

    override fun onPause() {
        // A reply that arrives after the screen was left never reaches it.
        Utils.hideKeyboard(layout!!, mActivity)
        NetworkController.cancelAllRequests()
        super.onPause()
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        titleName = name
    }

    private fun onLoginClicked() {
        // Clears the previous error first, so only the message of this attempt shows.
        hideError()
        // The username is trimmed but the password is not, so spaces in a password count; " pw "
        // is sent as typed.
        val username = layout!!.findViewById<MeaRegularEditText>(R.id.usernameInput).text.toString().trim()
        val password = layout!!.findViewById<MeaRegularEditText>(R.id.passwordInput).text.toString()

        // The checks run in order and stop at the first failure. Example: offline with both fields
        // empty shows only the connectivity message.
        if (!MeaConnectionManager.getInstance().isNetworkConnected) {
            showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
        } else if (username.isEmpty()) {
            showError(L.get(LKey.USER_LBL_USERNAME_EMPTY))
        } else if (password.isEmpty()) {
            showError(L.get(LKey.USER_LBL_PASSWORD_EMPTY))
        } else {
            // The keyboard is hidden only when the request is actually sent. On a failed check it
            // stays open so the input can be corrected.
            Utils.hideKeyboard(layout!!, mActivity)
            // A failure passes its code, an optional PError and a connectivity flag to
            // onLoginError.
            LoginController.login(UserLogin(username, password), { response -> onLoginSuccess(response) },
                    { code, error, fromConnectivity -> onLoginError(code, error, fromConnectivity) })
        }
    }

    private fun onLoginSuccess(response: ProfileResponse) {
        val profile = response.profile
        // A reply that arrives after the fragment is detached, or one without a profile or
        // identifier, is dropped without a message.
        if (activity == null || !isAdded || profile == null || response.identifier == null) {
            return
        }
        UserManager.login(response.identifier!!, profile)
        // The checkbox is read when the reply arrives, not at the tap.
        UserPreferences.setStayLogged(layout!!.findViewById<AppCompatCheckBox>(R.id.stayLoggedCheckbox).isChecked)
        // A refresh token is stored only when the response carries one; otherwise setRefreshToken
        // is not called.
        response.refreshToken?.let { UserPreferences.setRefreshToken(it) }

        // Two-factor setup is pending while the feature is on and the account, not an external
        // provider's, has no mobile number yet.
        val twoFactorSetupComplete = !mGlobalPreferences.isTwoFactorAuthEnabled || Utils.hasContent(profile.mobile) || profile.providerId != null
        // The account's conventions are fetched first, as after the two-factor code and on the
        // splash screen: entering reads them from the database.
        ConventionController.fetchConventions {
            // needGlobalSetup is inverted, so true means no setup is needed. Example:
            // needGlobalSetup false, two-factor on and a mobile number present gives
            // redirectAfterLogin(true, true).
            LoginController.redirectAfterLogin(!profile.needGlobalSetup, twoFactorSetupComplete)
        }
    }

    private fun onLoginError(code: Int, error: PError?, fromConnectivity: Boolean) {
        // Same guard as onLoginSuccess: a failure that arrives after the screen is gone shows
        // nothing.
        if (activity == null || !isAdded) {
            return
        }
        when {
            // Connectivity is checked first, so a connectivity failure shows its message whatever
            // the code.
            fromConnectivity -> showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
            code == CODE_INVALID_ACCOUNT -> showError(L.get(LKey.LOGIN_ALERT_MSG_INVALID_ACCOUNT))
            // A 423 without a PError falls through to the generic server error, as does any other
            // code such as 500.
            code == CODE_LOCKED && error != null -> showError(LoginController.buildLockedUntilText(error))
            else -> showError(L.get(LKey.LOGIN_ALERT_MSG_SERVER_ERROR))
        }
    }

    private fun updateLoginButton() {
        // Does nothing while no view exists.
        val view = layout ?: return
        // Uses the raw texts, unlike onLoginClicked, which trims the username before checking it.
        val enabled = Utils.hasContent(view.findViewById<MeaRegularEditText>(R.id.usernameInput).text.toString())
                && Utils.hasContent(view.findViewById<MeaRegularEditText>(R.id.passwordInput).text.toString())
        view.findViewById<MeaButton>(R.id.loginButton).isEnabled = enabled
        view.findViewById<MeaButton>(R.id.loginButton).alpha = if (enabled) 1f else .25f
    }

    private fun showError(message: String) {
        val errorText = layout!!.findViewById<MeaRegularTextView>(R.id.errorText)
        errorText.text = message
        // Fail color and bold type are set on every call, so the label always looks like an error.
        errorText.setTextColor(BaseColors.getFailColor())
        errorText.typeface = TypeFaces.getBold()
        errorText.visibility = View.VISIBLE
    }

    private fun hideError() {
        val errorText = layout!!.findViewById<MeaRegularTextView>(R.id.errorText)
        // The text is cleared as well as hidden, so no old message is left behind.
        errorText.text = ""
        errorText.visibility = View.GONE
    }
}
