/*
 * Shows one library's details as a MeaFragment, with the same argument passing, inflation and
 * listener wiring as the container fragment. Here initializeView gets false, so the view hides its
 * container title bar and takes its colors from MeaColor and its labels from localization keys.
 * Links open through mActivity with an ACTION_VIEW intent. In onStart the fragment turns on the
 * MeaFragment back button and sets the title to the library name.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

class LibraryDetailFragment : MeaFragment() {

    private var library: Library? = null

    private var detailView: ILibraryDetailView? = null

    private val viewListener = object : ILibraryDetailView.ILibraryDetailViewListener {
        override fun onLinkClicked(link: String) {
            mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }

        // With isContainer false, LibraryDetailViewImpl never attaches the back-button handler, so
        // this is not reached from that view.
        override fun onBackClicked() {
            // ignore
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            library = it.getParcelable(ARG_LIBRARY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return (inflater.inflate(R.layout.fragment_library_detail, container, false) as LibraryDetailViewImpl).apply {
            detailView = this
            viewListener = this@LibraryDetailFragment.viewListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // false selects the localized, themed setup; library!! throws if newInstance was not used.
        detailView?.initializeView(false, library!!)
    }

    override fun onStart() {
        super.onStart()
        enableBackButton()
        // A library without a name passes null as the title.
        setTitle(library?.name)
    }

    /**
     * The name always follows the library, so it is null until onCreate has read the arguments.
     */
    override fun getName(): String? = library?.name

    /**
     * The name is derived from the library, so a name set from outside is dropped.
     */
    override fun setName(name: String) {
        // ignore
    }

    companion object {

        private val TAG = LibraryDetailFragment::class.java.simpleName
        private val ARG_LIBRARY = TAG + ".args.library"

        @JvmStatic
        fun newInstance(library: Library) =
            LibraryDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LIBRARY, library)
                }
            }
    }
}
