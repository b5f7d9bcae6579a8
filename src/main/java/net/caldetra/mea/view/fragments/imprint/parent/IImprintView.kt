/*
 * A tabbed imprint view, set up with a fragment manager and tab ids; it reports the id and title
 * of each selected page and has a settable tabSelection.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import androidx.fragment.app.FragmentManager

interface IImprintView {
    var viewListener: IImprintViewListener?
    var tabSelection: Int

    fun initializeView(manager: FragmentManager, navigationTabs: MutableList<Int>)

    interface IImprintViewListener {
        fun onPageSelected(pageId: Int, pageTitle: String)
    }
}
