package net.caldetra.mea.view.fragments.twoFactor

import android.view.View

interface ISetup2FAView {
    var viewImpl: View?
    var numberErrorShown: Boolean
    var viewListener: ISetup2FAViewListener?
    // The view that the title bar's more button drops its menu into.
    val dropdown: View

    fun initializeView(number: String)
    fun showError(text: String)
    fun hideError()

    interface ISetup2FAViewListener {
        fun onNextClicked(number: String)
    }
}
