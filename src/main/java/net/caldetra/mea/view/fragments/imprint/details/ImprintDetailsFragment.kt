/*
 * Shows one imprint detail page whose content is chosen by a page id. newInstance stores that id
 * in the arguments, and onCreate reads it back. onCreateView inflates the layout and attaches the
 * click listener. onViewCreated then hands the fragment manager and page id to the view. The view
 * does the rendering and only reports branding clicks back to this fragment.
 */
package net.caldetra.mea.view.fragments.imprint.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment

class ImprintDetailsFragment : MeaFragment() {
    private var titleName: String? = null;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var pageId = 0;
    /**
     * Null until onCreateView assigns it, which is why onViewCreated uses a safe call.
     */
    private var view: IImprintDetailsView? = null;
    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is constructed directly rather than through
        // newInstance, so the page stays 0.
        if (arguments != null) {
            pageId = requireArguments().getInt(ARG_PAGE_ID, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val  inflateView = inflater.inflate(R.layout.fragment_imprint_details, container, false)
        // Assumes the layout root is an ImprintDetailsViewImpl; any other root type throws
        // ClassCastException here.
        view = inflateView as ImprintDetailsViewImpl

        (view as IImprintDetailsView).viewListener = mViewListener

        return inflateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView, so the view and its listener are already set. this.view refers
        // to the field, not the parameter.
        this.view?.initializeView(requireFragmentManager(), pageId)
    }

    /**
     * Created during construction, so it already exists when onCreateView attaches it.
     */
    private val mViewListener: IImprintDetailsView.IImprintDetailsViewListener = object : IImprintDetailsView.IImprintDetailsViewListener {
        override fun onMeaBrandingClicked() {
            mViewController.changeFragment(
                "https://www.vendor-site.example",
                true, false, false
            );
        }
    }

    companion object {
        private val TAG = ImprintDetailsFragment::class.java.simpleName
        /**
         * newInstance and onCreate share this key, which is derived from the class's simple name.
         */
        private val ARG_PAGE_ID = TAG + ".args.fromConvention"

        @JvmStatic
        fun newInstance(pageId: Int): ImprintDetailsFragment {
            val fragment = ImprintDetailsFragment()
            val args = Bundle()
            args.putInt(ARG_PAGE_ID, pageId)
            fragment.arguments = args
            return fragment
        }
    }
}
