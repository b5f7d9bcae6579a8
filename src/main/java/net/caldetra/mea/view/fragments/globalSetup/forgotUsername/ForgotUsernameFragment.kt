/*
 * Screen where the user enters a mail address to request a forgotten username. The inflated
 * ForgotUsernameViewImpl reports clicks and text changes to viewListener. A click checks
 * connectivity, then validates the address, then calls ForgotUsernameController. On success a
 * message is shown and the login screen follows one second later. Errors become localized messages
 * chosen by the connectivity flag and the HTTP status.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import android.os.Bundle
import android.os.Handler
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

class ForgotUsernameFragment : MeaFragment()
{
	private var titleName: String? = null
	private var view: ForgotUsernameViewImpl? = null

	companion object
	{
		private const val TAG = "RegistrationFragment"

		@JvmStatic
		fun newInstance() = ForgotUsernameFragment().apply {
			arguments = Bundle().apply {

			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		// The layout's root must be a ForgotUsernameViewImpl, or this cast throws; the listener is
		// attached here so input events reach the fragment from the start.
		view = inflater.inflate(R.layout.forgot_username_fragment, container, false) as ForgotUsernameViewImpl
		view?.let {
			it.viewListener = viewListener
		}
		return view
	}

	override fun onViewCreated(createdView: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(createdView, savedInstanceState)
		this.view?.let {
			it.initializeView(requireFragmentManager())
		}
	}

	override fun onStart()
	{
		super.onStart()
		setTitle(L.get(LKey.LOGIN_BTN_FORGET_USERNAME))
		setBigTitlebarIconAndDesc(R.drawable.reset_password_header, L.get(
			LKey.LOGIN_BTN_FORGET_USERNAME))
		// The non-null assertion relies on onCreateView having already stored the view.
		TitlebarMoreButtonHelper.generateDropdownOnboarding(this.view!!, this)
		disableMenuButton()
		enableBackButton()
	}

	override fun onPause()
	{
		Utils.hideKeyboard(view!!, mActivity)
		NetworkController.cancelAllRequests()
		super.onPause()
	}

	override fun getName(): String?
	{
		return titleName
	}

	override fun setName(name: String)
	{
		titleName = name
	}

	private fun sendPasswordRequest(mail: String)
	{
		ForgotUsernameController.triggerForgotUsername(mail,
			{ _ -> onForgotSuccess() },
			{ httpStatusCode, _, fromConnectivity -> onForgotError(httpStatusCode, fromConnectivity) })
	}

	private fun onForgotSuccess()
	{
		// The response can arrive after the fragment has been detached, so UI work runs only while
		// it is still attached to an activity.
		if(activity != null && isAdded)
		{
			view?.showInfo(L.get(LKey.FORGOT_PW_ALERT_MESSAGE_PASSWORD_RESETTED), true)
			// The switch to LoginFragment runs 1000 ms after the success message is shown, on the
			// looper of the thread running this callback.
			Handler().postDelayed({
									  mViewController.changeFragment(LoginFragment.newInstance(),
																	 false,
																	 false,
																	 true)
								  }, 1000)
		}
	}

	private fun onForgotError(httpStatusCode: Int, fromConnectivity: Boolean)
	{
		if(activity != null && isAdded)
		{
			if(fromConnectivity)
			{
				view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
			}
			else
			{
				// For example, 400 shows the bad-request message, while 404 or 500 both fall to
				// the server-error message.
				when(httpStatusCode)
				{

					400 -> view?.showInfo(L.get(LKey.ALERT_MSG_BAD_REQUEST), false)
					else -> view?.showInfo(L.get(LKey.ALERT_MSG_SERVER_ERROR), false)
				}
			}
		}
	}

	/**
	 * check if a mail address is provided and valid
	 *
	 * @return true if input looks ok
	 */
	private fun checkInput(mail: String): Boolean
	{

		// Trimming drops every character up to and including a space, so an input of only blanks
		// counts as empty and gets the no-email message instead of the invalid-email one.
		if ("$mail".trim { it <= ' ' }.isEmpty())
		{
			view?.showInfo(L.get(LKey.LOGIN_LBL_NO_EMAIL_PROVIDED), false)
		}
		else
		{
			if (Utils.validateEmail(mail))
				return true
			else
			{
				view?.showInfo(L.get(LKey.USER_ALERT_MSG_EMAIL_INVALID), false)
			}
		}
		return false
	}

	private val viewListener: IForgotUsernameView.IForgotUsernameViewListener = object : IForgotUsernameView.IForgotUsernameViewListener
	{
		override fun onResetClicked(chosenMail: String)
		{
			view?.hideInfo()
			// Connectivity is checked before validation, so when offline even a malformed address
			// gets the no-connectivity message.
			if(MeaConnectionManager.getInstance().isNetworkConnected)
			{
				if (checkInput(chosenMail))
				{
					sendPasswordRequest(chosenMail)
				}
			}
			else
			{
				view?.showInfo(L.get(LKey.ALERT_MSG_NO_CONNECTIVITY), false)
			}
		}

		override fun onEmailChanged(mail: String)
		{
			// The reset button stays enabled only while the field has content, so an empty field
			// cannot trigger onResetClicked.
			view?.resetButtonEnabled = Utils.hasContent(mail)
		}
	}
}
