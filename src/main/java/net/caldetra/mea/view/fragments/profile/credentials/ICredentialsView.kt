/*
 * Contract between CredentialsFragment and its view: the fragment sets username, email and
 * SAMLUser and then calls initializeView, reads the typed values back through the getters, and
 * hears button actions through the listener.
 */
package net.caldetra.mea.view.fragments.profile.credentials

interface ICredentialsView {
    var viewListener: ICredentialsViewListener?
    var username: String?
    var email: String?
    var SAMLUser: Boolean

    fun initializeView()
    fun showError(error: String)
    fun getNewPassword(): String
    fun getNewEmail(): String
    fun getNewUsername(): String
    fun insertUsernameSuggestion(name: String?)

    interface ICredentialsViewListener {
        fun onTwoFactorClicked()
        // password is the current password, typed into the confirmation dialog.
        fun onSaveClicked(password: String)
        fun onDeleteAccountClicked(password: String)
    }
}
