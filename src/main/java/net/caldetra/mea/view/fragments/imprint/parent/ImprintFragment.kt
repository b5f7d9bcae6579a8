/*
 * Hosts the imprint screen: it reads which tab to open from its arguments or a deep link, inflates
 * ImprintViewImpl and hands it the tab list, then applies the stored selection once the pager
 * exists. The view reports page changes back through viewListener, which updates currentSelection
 * and the toolbar title. currentSelection is a position in navigationTabs, not a tab id. It is
 * pushed to the view only in onViewCreated, so arguments and deep-link parameters must be applied
 * before the view is created.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.imprint.ImprintController

class ImprintFragment : MeaFragment() {

    /**
     * Pager position to open; stays 0, the first tab, when no argument or deep link picks another.
     */
    private var currentSelection: Int = 0
    private var titleName: String? = null
    private var fromConvention: Boolean = false
    /**
     * Tab ids in display order, passed to the pager adapter, which maps each id to a page and a
     * title.
     */
    private val navigationTabs: MutableList<Int> = ImprintController.buildTabList()

    private var imprintView: IImprintView? = null

    /**
     * Keeps currentSelection in step with the user's paging, so a re-created view reopens the last
     * page shown.
     */
    private val viewListener: IImprintView.IImprintViewListener = object : IImprintView.IImprintViewListener {
        override fun onPageSelected(pageId: Int, pageTitle: String) {
            currentSelection = pageId
            setTitle(pageTitle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            this.fromConvention = arguments?.getBoolean(ARG_FROM_CONVENTION) ?: false

            // The string form is resolved first, so if both keys are present the int id below
            // wins.
            val preSelection = arguments?.getString(ARG_PRE_SELECTION_STRING, null)
            if (preSelection != null) {
                currentSelection = ImprintController.evaluateTabArg(preSelection)
            }
            val preSelectedId = arguments?.getInt(ARG_PRE_SELECTION, -1)
            if (preSelectedId != -1) {
                // Converts a tab id to its position; if the list were [0, 1, 2, 5], id 5 would
                // give position 3.
                currentSelection = navigationTabs.indexOf(preSelectedId)
            }
        }

        // The first title is always the imprint label, whatever tab is preselected; it changes
        // only when a page-selected event arrives.
        setTitle(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        imprintView = inflater.inflate(R.layout.fragment_imprint, container, false) as ImprintViewImpl
        imprintView!!.viewListener = viewListener

        return imprintView as ImprintViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Order matters: the adapter and tab strip must exist before tabSelection clicks a tab by
        // index.
        if (imprintView != null) {
            imprintView!!.initializeView(childFragmentManager, navigationTabs)
        }
        if (imprintView != null) {
            imprintView!!.tabSelection = currentSelection
        }
    }

    override fun onStart() {
        super.onStart()
        // When not opened from a convention, the menu button is replaced by a back arrow that pops
        // this fragment.
        if (!fromConvention) {
            disableMenuButton()
            enableLeftMultiPurposeButton(R.drawable.back_icon, object : View.OnClickListener {
                override fun onClick(view: View) {
                    requireFragmentManager().popBackStack()
                }
            })
        } else
            enableMenuButton()

        // The slide-out menu is disabled in both modes.
        mViewController.setSlideOutMenuEnabled(false)
    }

    override fun getName(): String? {
        return titleName
    }

    override fun setName(name: String) {
        this.titleName = name
    }

    override fun initDeepLinkParams(query: String): Boolean {
        // The deep-link query overrides any selection taken from arguments, and the link is always
        // reported as handled.
        currentSelection = ImprintController.evaluateDeeplink(query, navigationTabs)
        return true
    }

    companion object {

        private val TAG = ImprintFragment::class.java.simpleName

        private val ARG_FROM_CONVENTION = "$TAG.args.fromConvention"

        private val ARG_PRE_SELECTION = "$TAG.args.preSelection"
        private val ARG_PRE_SELECTION_STRING = "$TAG.args.preSelectionString"



        @JvmStatic
        fun newInstance(fromConvention: Boolean): ImprintFragment {
            val fragment = ImprintFragment()
            val args = Bundle()
            args.putBoolean(ARG_FROM_CONVENTION, fromConvention)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(preSelectedPage: Int): ImprintFragment {
            val fragment = ImprintFragment()
            val args = Bundle()

            // Marks the screen as opened from a convention whenever the stored current convention
            // string is non-empty.
            args.putBoolean(ARG_FROM_CONVENTION, !fragment.mGlobalPreferences.currentConventionString.isEmpty())

            args.putInt(ARG_PRE_SELECTION, preSelectedPage)


            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(preSelectedPage: String, fromConvention: Boolean): ImprintFragment {
            val fragment = ImprintFragment()
            val args = Bundle()
            args.putBoolean(ARG_FROM_CONVENTION, fromConvention)
            args.putString(ARG_PRE_SELECTION_STRING, preSelectedPage)
            fragment.arguments = args
            return fragment
        }
    }
}
