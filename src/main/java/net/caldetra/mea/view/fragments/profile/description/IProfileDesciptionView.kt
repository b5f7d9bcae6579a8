/*
 * Description editor contract: holds currentText, starts with an InputMethodManager and returns
 * its content as HTML.
 */
package net.caldetra.mea.view.fragments.profile.description

import android.view.inputmethod.InputMethodManager

interface IProfileDesciptionView {
    var currentText: String?
    var viewListener: IProfileDescriptionViewListener?

    fun initializeView(manager: InputMethodManager)
    fun getHTML(): String

    interface IProfileDescriptionViewListener
}
