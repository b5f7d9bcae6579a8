/*
 * Shows one library's details in a plain Fragment. newInstance stores the Library in the arguments
 * bundle, and onCreate reads it back. onCreateView inflates the detail layout, keeps it as
 * detailView and hands it viewListener. onViewCreated then calls initializeView with true, which
 * selects base colors, string resources and the view's own back button. Link clicks open the link
 * through an ACTION_VIEW intent. Back clicks go to the controller's current activity.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

class LibraryDetailContainerFragment : Fragment() {

    private var library: Library? = null

    private var detailView: ILibraryDetailView? = null

    private val viewListener = object : ILibraryDetailView.ILibraryDetailViewListener {
        override fun onLinkClicked(link: String) {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }

        // Requires the controller's current activity to be a MainActivity; any other activity
        // makes this cast throw ClassCastException.
        override fun onBackClicked() {
            (Controller.getInstance().currentActivity as MainActivity).onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            library = it.getParcelable(ARG_LIBRARY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be a LibraryDetailViewImpl, or this cast throws.
        return (inflater.inflate(R.layout.fragment_library_detail, container, false) as LibraryDetailViewImpl).apply {
            detailView = this
            viewListener = this@LibraryDetailContainerFragment.viewListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // library!! throws unless the fragment was built through newInstance, because the argument
        // is the only source of library.
        detailView?.initializeView(true, library!!)
    }

    companion object {

        private val TAG = LibraryDetailContainerFragment::class.java.simpleName
        /**
         * The key is built from the class's simple name, for example
         * "LibraryDetailContainerFragment" + ".args.library".
         */
        private val ARG_LIBRARY = TAG + ".args.library"

        @JvmStatic
        fun newInstance(library: Library) =
            LibraryDetailContainerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LIBRARY, library)
                }
            }
    }
}
