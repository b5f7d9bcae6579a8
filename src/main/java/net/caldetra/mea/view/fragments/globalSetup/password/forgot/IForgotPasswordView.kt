/*
 * Defines the forgot-password view contract, which accepts display commands and reports user input
 * and timer expiry back through its listener.
 */
package net.caldetra.mea.view.fragments.globalSetup.password.forgot

import androidx.fragment.app.FragmentManager

interface IForgotPasswordView {

    /**
     * Implemented by whoever drives the view; receives username edits, reset clicks and the notice
     * timeout.
     */
    interface IForgotPasswordViewListener {
        fun onResetClicked(chosenUsername: String)
        fun onUsernameChanged(username: String)
        fun schaefflerInfoTimeFinished()
    }

    var viewListener: IForgotPasswordViewListener?
    var resetButtonEnabled: Boolean
    fun initializeView(manager: FragmentManager)
    fun showInfo(message: String, isSuccess: Boolean)
    fun hideInfo()
    fun showSchaefflerInfo()
    fun cancelSchaefflerInfo()
}
