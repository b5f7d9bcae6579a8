package net.caldetra.mea.view.fragments.profile.overview

import android.view.View

import net.caldetra.mea.view.fragments.globalSetup.login.LoginController

/**
 * The logout button of the profile: the server is told first, and the local user data is cleared
 * whether or not it answers.
 */
object LogoutClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        LoginController.logout({ LoginController.internalLogout() }, { _, _, _ -> LoginController.internalLogout() })
    }
}
