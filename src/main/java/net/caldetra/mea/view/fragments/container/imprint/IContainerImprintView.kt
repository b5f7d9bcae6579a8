/*
 * Contract between ContainerImprintFragment and its page view: the fragment makes one show call
 * per page and receives back, branding and library taps through the listener.
 */
package net.caldetra.mea.view.fragments.container.imprint

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

interface IContainerImprintView {
    var fragmentManager: FragmentManager?
    var viewListener: IContainerImprintViewListener?

    fun initializeView(manager: FragmentManager)
    fun showImprint()
    fun showTerms()
    fun showPolicy()
    fun showLibraries(librariesList: List<Library>)

    interface IContainerImprintViewListener {
        fun onBackPressed()
        fun onMeaBrandingClicked()
        fun onLibraryClicked(library: Library)
    }
}
