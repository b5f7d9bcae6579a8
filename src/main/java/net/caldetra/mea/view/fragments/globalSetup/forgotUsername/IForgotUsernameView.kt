/*
 * Contract for the forgot-username view: it reports email edits and reset taps, and shows a
 * success or failure message and the reset button's state.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import androidx.fragment.app.FragmentManager

interface IForgotUsernameView {

    interface IForgotUsernameViewListener {
        fun onResetClicked(chosenMail: String)
        fun onEmailChanged(mail: String)
    }

    var viewListener: IForgotUsernameViewListener?
    var resetButtonEnabled: Boolean

    fun initializeView(manager: FragmentManager)
    fun showInfo(message: String, isSuccess: Boolean)
    fun hideInfo()
}
