/*
 * Shows one legal page, chosen by a page code in the fragment's arguments. It inflates a
 * ContainerImprintViewImpl, gives it the fragment manager and calls the show method that matches
 * the code: PRIVACY, TOS and LICENSE pick their own pages, and any other value shows the imprint.
 * The view reports back through viewListener: back goes through the current activity, the branding
 * passes VENDOR_URL to ViewController, and a library opens its detail screen.
 */
package net.caldetra.mea.view.fragments.container.imprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.imprint.libraries.LibrariesController
import net.caldetra.mea.view.fragments.imprint.libraries.detail.LibraryDetailContainerFragment
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

/**
 * One legal page of the container (imprint, privacy, terms or licenses), chosen by the entry of
 * the container's more menu. The container has no title bar, so the page brings its own back
 * button.
 */
class ContainerImprintFragment : Fragment() {

    private var view: IContainerImprintView? = null
    /**
     * Starts as IMPRINT and is replaced in onCreate, before the view that reads it exists.
     */
    private var page = IMPRINT

    private val viewListener = object : IContainerImprintView.IContainerImprintViewListener {
        // Hands the press to the current activity's back handling. The cast throws when the
        // current activity is not a MainActivity.
        override fun onBackPressed() {
            (Controller.getInstance().currentActivity as MainActivity).onBackPressed()
        }

        override fun onMeaBrandingClicked() {
            ViewController.getInstance().changeFragment(VENDOR_URL, true, false, false)
        }

        override fun onLibraryClicked(library: Library) {
            ViewController.getInstance().changeFragment(LibraryDetailContainerFragment.newInstance(library), true, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing key both give IMPRINT.
        page = arguments?.getInt(ARG_PAGE, IMPRINT) ?: IMPRINT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a ContainerImprintViewImpl, or this cast throws.
        view = inflater.inflate(R.layout.fragment_container_imprint, container, false) as ContainerImprintViewImpl
        view?.viewListener = viewListener
        return view as ContainerImprintViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)
        // requireFragmentManager throws when the fragment is not attached.
        view?.initializeView(requireFragmentManager())
        when (page) {
            PRIVACY -> view?.showPolicy()
            TOS -> view?.showTerms()
            // The library list is built anew each time the view is created.
            LICENSE -> view?.showLibraries(LibrariesController.buildLibrariesList())
            else -> view?.showImprint()
        }
    }

    companion object {
        private val TAG = ContainerImprintFragment::class.java.simpleName
        /**
         * The key is prefixed with the class name, giving "ContainerImprintFragment.args.page".
         */
        private val ARG_PAGE = "$TAG.args.page"

        // The codes of the container's more menu (see ContainerViewImpl).
        const val IMPRINT = 0
        const val PRIVACY = 1
        const val TOS = 2
        const val LICENSE = 5

        private const val VENDOR_URL = "https://www.vendor-site.example"

        @JvmStatic
        fun newInstance(page: Int) = ContainerImprintFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PAGE, page) }
        }
    }
}
