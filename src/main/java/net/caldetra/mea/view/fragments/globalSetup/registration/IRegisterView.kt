/*
 * The contract between RegistrationFragment and its layout view: the view reports typing, checkbox
 * changes and the register press to the listener, and the fragment reads the checkbox states and
 * sets the button state and info messages.
 */
package net.caldetra.mea.view.fragments.globalSetup.registration

import androidx.fragment.app.FragmentManager

interface IRegisterView {

    interface IRegisterViewListener {
        fun onEmailChanged(mail: String)
        fun onRegisterClicked(chosenMail: String)
        fun onPolicyCheckedChange(isChecked: Boolean)
        fun onTermsCheckedChange(isChecked: Boolean)
    }

    var viewListener: IRegisterViewListener?
    var registerButtonEnabled: Boolean
    var policyChecked: Boolean
    var termsChecked: Boolean
    var chosenMail: String

    fun initializeView(manager: FragmentManager)
    fun showInfo(message: String, isSuccess: Boolean)
    fun hideInfo()
}
