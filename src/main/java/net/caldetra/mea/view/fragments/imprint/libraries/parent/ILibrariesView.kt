/*
 * A list view of libraries, filled once with the items; it reports the library that was tapped.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

interface ILibrariesView {
    var viewListener: ILibrariesViewListener?

    fun initializeView(items: List<Library>)

    interface ILibrariesViewListener {
        fun onLibraryClicked(library: Library)
    }
}
