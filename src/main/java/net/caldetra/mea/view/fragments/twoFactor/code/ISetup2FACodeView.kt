/*
 * Declares the two-factor code screen's view contract: the view shows the form and its errors, and
 * its listener receives each entered code and each report that no SMS arrived.
 */
package net.caldetra.mea.view.fragments.twoFactor.code

import android.view.View

interface ISetup2FACodeView {
    var viewListener: ISetup2FACodeViewListener?
    var viewImpl: View?
    var codeErrorShown: Boolean

    fun initializeView()
    fun showError(text: String)
    fun hideError()
    fun disableSmsNotReceived()

    interface ISetup2FACodeViewListener {
        fun onSmsNotReceivedClicked()
        fun onNextClicked(code: String)
    }
}
