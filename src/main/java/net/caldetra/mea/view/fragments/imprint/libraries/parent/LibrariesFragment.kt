/*
 * Shows the libraries list screen by inflating fragment_libraries, whose root must be a
 * LibrariesViewImpl. Once the view exists, it fills the list from
 * LibrariesController.buildLibrariesList(). A click coming back through the view's listener opens
 * a LibraryDetailFragment for the chosen library through ViewController. The screen title is
 * stored in titleName and is only read and written through getName and setName.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.libraries.LibrariesController
import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailFragment

class LibrariesFragment: MeaFragment() {

    private var titleName: String ?= null
    /**
     * Held as the interface type so that onViewCreated can call initializeView; it stays null
     * until onCreateView has run.
     */
    private var view: ILibrariesView? = null

    private val viewListener = object: ILibrariesView.ILibrariesViewListener {
        override fun onLibraryClicked(library: Library) {
            ViewController.getInstance().changeFragment(LibraryDetailFragment.newInstance(library), true, true);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws a ClassCastException if the layout root is not a LibrariesViewImpl.
        val view: ILibrariesView = inflater.inflate(R.layout.fragment_libraries, container, false) as LibrariesViewImpl
        this.view = view
        this.view!!.viewListener = viewListener

        return view as View
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // The list is rebuilt and handed to the view each time a new view is created.
        this.view?.initializeView(LibrariesController.buildLibrariesList())
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    companion object {

        private val TAG: String = LibrariesFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): LibrariesFragment {
            val fragment = LibrariesFragment()
            val args = Bundle()
            // Attaches an empty arguments bundle, because this screen takes no parameters.
            fragment.arguments = args
            return fragment
        }
    }
}
