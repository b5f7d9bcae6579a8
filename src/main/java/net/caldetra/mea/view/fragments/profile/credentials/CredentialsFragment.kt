package net.caldetra.mea.view.fragments.profile.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.refac.user.AccountController
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment
import net.caldetra.mea.view.fragments.twoFactor.Setup2FAFragment

/**
 * The account of the logged-in user: username, e-mail and password, the phone number of the
 * second factor, and the deletion of the account. Changes are confirmed with the present password.
 */
class CredentialsFragment : MeaFragment(), BackButtonListener {

    private var view: ICredentialsView? = null

    companion object {
        private val TAG = CredentialsFragment::class.java.simpleName

        // Answers of the server: the present password is wrong, or the username is taken (with a
        // suggestion of a free one).
        private const val CODE_AUTHENTICATION_FAILED = 401
        private const val CODE_USERNAME_TAKEN = 409

        @JvmStatic
        fun newInstance(): CredentialsFragment {
            val fragment = CredentialsFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private val viewListener = object : ICredentialsView.ICredentialsViewListener {
        override fun onTwoFactorClicked() {
            val number = UserPreferences.profile?.mobile ?: ""
            mViewController.changeFragment(Setup2FAFragment.newInstance(number, true), true, true)
        }

        override fun onSaveClicked(password: String) {
            val profile = UserPreferences.profile ?: return
            val ui = view ?: return
            val newUsername = ui.getNewUsername().trim()
            val newEmail = ui.getNewEmail().trim()
            val newPassword = ui.getNewPassword()
            // Only what changed is sent; null keeps the stored value.
            val request = AccountChangeData(
                    email = if (newEmail != profile.personEmail) newEmail else null,
                    username = if (newUsername != profile.username) newUsername else null,
                    password = if (newPassword.isNotEmpty()) newPassword else null,
                    currentPassword = password)

            AccountController.changeAccountData(request, {
                // The new e-mail address counts only once it is confirmed by mail.
                request.username?.let {
                    profile.username = it
                    UserManager.updateProfileData(profile)
                }
                if (activity != null && isAdded) {
                    backButtonPressed()
                }
            }, { code, error, isInternal -> showRequestError(code, error, isInternal) })
        }

        override fun onDeleteAccountClicked(password: String) {
            // A successful deletion clears all data and leaves by itself.
            AccountController.deleteAccount(password) { code, error, isInternal -> showRequestError(code, error, isInternal) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a CredentialsViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.fragment_credentials, container, false) as CredentialsViewImpl
        view?.viewListener = viewListener
        return view as CredentialsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        val profile = UserPreferences.profile
        // username, email and SAMLUser are read by initializeView, so they are set first.
        view?.username = profile?.username
        view?.email = profile?.personEmail
        view?.SAMLUser = profile?.providerId != null
        view?.initializeView()
    }

    override fun onStart() {
        super.onStart()
        mActivity.setBackButtonListener(this)
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_ACCOUNT))
        disableMenuButton()
        enableLeftMultiPurposeButton(R.drawable.back_icon, View.OnClickListener { backButtonPressed() })
    }

    override fun onPause() {
        mActivity.removeBackButtonListener(this)
        super.onPause()
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {}

    /**
     * The profile overview opens this screen without a back stack entry, so back opens the
     * overview again.
     */
    override fun backButtonPressed() {
        mActivity.removeBackButtonListener(this)
        Utils.hideKeyboard(getView(), mActivity)
        mViewController.changeFragment(ProfileOverviewFragment.newInstance(), false, true, true)
    }

    private fun showRequestError(code: Int?, error: PError?, isInternal: Boolean) {
        if (activity == null || !isAdded) {
            return
        }
        when {
            isInternal -> view?.showError(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY))
            code == CODE_AUTHENTICATION_FAILED -> view?.showError(L.get(LKey.USER_LBL_AUTHENTICATION_FAILED))
            code == CODE_USERNAME_TAKEN -> {
                view?.insertUsernameSuggestion(error?.suggestion)
                view?.showError(L.get(LKey.USER_ALERT_MSG_USERNAME_TAKEN))
            }
            else -> view?.showError(L.get(LKey.ALERT_MSG_SERVER_ERROR))
        }
    }
}
