/*
 * Shows the detail page for one exhibitor whose id arrives in the fragment arguments. newInstance
 * stores the id and onCreate reads it back. onCreateView inflates the detail view only once and
 * keeps it in ui, and onViewCreated initializes that view once before asking
 * ExhibitorDetailController to build the list, whose callback fills the view and stores the
 * exhibitor. Clicks from the view come back through viewListener as string types, which trigger
 * tracking, navigation or a favourite change. Back handling falls back to the exhibitor overview
 * when the back stack is empty.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Exhibitor
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class ExhibitorDetailFragment : MeaFragment() {

    override fun getName(): String = ""
    override fun setName(value: String?) {}

    private var exhibitorId: Long? = null
    private var exhibitor: Exhibitor? = null
    private var ui: IExhibitorDetailView? = null

    private val viewListener = object : IExhibitorDetailView.IExhibitorDetailViewListener {

        override fun onItemClicked(type: String, data: Any?) {
            when (type) {
                "exhibitorClick.location" -> {
                    // exhibitor is only set once the build callback in onViewCreated has run, so
                    // location and website clicks before then do nothing.
                    exhibitor?.let {
                        MatomoTracker.trackExhibitorEvent(it.id, "exhibitor-deeplink")
                        mViewController.deepLinkNavigation(it.deeplink)
                    }
                }

                "exhibitorClick.website" -> {
                    exhibitor?.let {
                        MatomoTracker.trackExhibitorEvent(it.id, "exhibitor-website")
                        mViewController.changeFragment(it.weblink, false, false, true)
                    }
                }

                "exhibitorClick.favorite" -> {
                    // For this type the view must send a Boolean as data, otherwise the cast
                    // throws.
                    val newStatus = data as Boolean
                    ExhibitorDetailController.changeFavoriteState(
                        newStatus,
                        exhibitor,
                        context!!
                    ) {
                        // Refreshes the whole list once the controller reports that the favourite
                        // state changed.
                        ui?.notifyDatasetChanged()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments exhibitorId stays null, and onViewCreated then neither tracks nor
        // loads anything.
        arguments?.let {
            exhibitorId = it.getLong(ARG_EXHIBITOR_ID)
        }
    }

    companion object {
        private val TAG = ExhibitorDetailFragment::class.java.simpleName
        private const val ARG_EXHIBITOR_ID = "args.exhibitorId"

        @JvmStatic
        fun newInstance(exhibitorId: Long): ExhibitorDetailFragment {
            val args = Bundle()
            args.putLong(ARG_EXHIBITOR_ID, exhibitorId)

            val fragment = ExhibitorDetailFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is kept across onCreateView calls, so a recreated fragment view reuses the same
        // instance and its listener.
        if (ui == null) {
            ui = inflater.inflate(R.layout.fragment_exhibitor_detail, container, false) as ExhibitorDetailViewImpl
            ui?.viewListener = viewListener
        }
        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewInitialized limits setup, tracking and loading to the first creation of the reused
        // view.
        if (!ui?.viewInitialized!!) {
            ui?.initializeView(requireFragmentManager(), childFragmentManager)
            exhibitorId?.let {
                MatomoTracker.trackExhibitor(it)
                ExhibitorDetailController.buildExhibitorDetail(it) { exhibitorDetail, exhibitor ->
                    ui?.exhibitorData = exhibitorDetail
                    this.exhibitor = exhibitor
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        enableBackButton()
        setTitle(L.get(LKey.EXHIBITOR_LBL_EXHIBITOR))
    }

    override fun handleBackButton() {
        when {
            // With an empty back stack, the exhibitor overview fragment replaces this one instead
            // of the default back handling.
            requireFragmentManager().backStackEntryCount != 0 -> super.handleBackButton()
            else -> mViewController.changeFragment(ExhibitorsFragment.newInstance(null, null, true, false), false, false)
        }
    }
}
