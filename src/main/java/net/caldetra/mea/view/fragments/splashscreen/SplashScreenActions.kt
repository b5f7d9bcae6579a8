package net.caldetra.mea.view.fragments.splashscreen

import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment
import net.caldetra.mea.view.fragments.globalSetup.registration.RegistrationFragment
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment

// Actions of the login mask buttons. checkLoginOpen runs them only while the mask is open; the
// screens they open go on the back stack, so back returns to the splash screen and its mask.

internal fun SplashScreenFragment.loginClickedAction(listener: ISplashScreenView.ISplashScreenViewListener): () -> Unit = {
    mViewController.changeFragment(LoginFragment.newInstance(), true, true)
}

internal fun SplashScreenFragment.registerClickedAction(listener: ISplashScreenView.ISplashScreenViewListener): () -> Unit = {
    mViewController.changeFragment(RegistrationFragment.newInstance(), true, true)
}

internal fun SplashScreenFragment.imprintClickedAction(listener: ISplashScreenView.ISplashScreenViewListener): () -> Unit = {
    mViewController.changeFragment(ImprintFragment.newInstance(false), true, true, false)
}

/**
 * Goes on without an account, as a guest: the conventions are fetched and entered.
 */
internal fun SplashScreenFragment.skipClickedAction(): () -> Unit = {
    SplashScreenController.makeConventionRequest()
}

/**
 * The product logo of the mask links to the product's site, outside the app.
 */
internal fun SplashScreenFragment.loginMaskLogoClickedAction(listener: ISplashScreenView.ISplashScreenViewListener): () -> Unit = {
    mViewController.changeFragment(PRODUCT_URL, true, false, false)
}

private const val PRODUCT_URL = "https://conference-suite.example"
