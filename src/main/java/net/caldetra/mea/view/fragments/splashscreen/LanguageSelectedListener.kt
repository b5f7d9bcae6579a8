/*
 * Forwards a language picked in the language dialog to the splash screen view's listener, and does
 * nothing when no listener is set.
 */
package net.caldetra.mea.view.fragments.splashscreen

import net.caldetra.mea.interfaces.LanguageListener

// Internal Listeners

internal class LanguageSelectedListener(val impl: SplashScreenViewImpl) : LanguageListener {
    override fun onSelectedLanguage(language: String) {
        impl.viewListener?.onLanguageChanged(language)
    }
}
