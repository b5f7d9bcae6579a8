/*
 * A detail view for one library, set up with the library and a container flag; it reports link
 * presses and back presses to its listener.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

interface ILibraryDetailView {
    var viewListener: ILibraryDetailViewListener?

    fun initializeView(isContainer: Boolean, library: Library)

    interface ILibraryDetailViewListener {
        fun onLinkClicked(link: String)
        fun onBackClicked()
    }
}
