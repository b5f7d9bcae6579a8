/*
 * Declares the contract between a splash screen view and its listener. The view holds languages,
 * SAML providers, a background image and several texts, and exposes calls for layout, animation,
 * accessibility focus and toggling a login mask. ISplashScreenViewListener receives the user's
 * clicks, language changes and SAML provider selections.
 */
package net.caldetra.mea.view.fragments.splashscreen

import android.graphics.Bitmap

import net.caldetra.mea.model.greenDao.Languages
import net.caldetra.mea.model.greenDao.SAML

interface ISplashScreenView {
    var languages : List<Languages>?
    var samlProvider: List<SAML>?
    var viewListener: ISplashScreenViewListener?
    var backgroundImage: Bitmap?
    var infoText: String
    var chosenLanguage: String
    var gettingStartedText: String

    fun initializeView()
    fun updateView()
    fun showDownloadingConfig()
    fun enableFittingBackground()
    fun animateText(animate: Boolean)
    fun loadContainerBackground()
    fun captureLoginMaskHeight()
    fun resetAnimations()
    fun setAccessibilityFocus(mode: Int)

    fun toggleLoginMask(show: Boolean)

    interface ISplashScreenViewListener{
        fun onLoginMaskCloseClicked()
        fun onLoginMaskLogoClicked()
        fun onSkipClicked()
        fun onSplashScreenClicked()
        fun onLoginClicked()
        fun onRegisterClicked()
        fun onImprintClicked()
        fun onLanguageChanged(chosenLanguage: String)
        fun onSamlItemClicked(samlId: Long, external: Boolean)
    }
}
