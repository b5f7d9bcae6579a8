/*
 * Shows a list of exhibitors and rebuilds it from ExhibitorQueries whenever the shared filter set
 * in ExhibitorsFilterDataHolder changes, a filter item is removed in the view, or the search text
 * changes. newInstance stores the category ids, goods group id, filter visibility and
 * favorites-only flag as arguments, which onCreateView reads. onCreateView also registers
 * filterListener on the holder, onViewCreated builds the adapter and view, and onDestroy clears
 * the shared active items. Each rebuild maps Exhibitor rows into ExhibitorsViewModel objects,
 * replaces the adapter items and calls notifyDataSetChanged.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.interfaces.SearchNotifier
import net.caldetra.mea.model.greenDao.Exhibitor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsViewModel

class ExhibitorsFragment : MeaFragment(), SearchView.OnQueryTextListener {
    /**
     * Created in onViewCreated; every listener and onQueryTextChange dereference it with !!, so
     * they must only run after that point.
     */
    private var adapter: ExhibitorsRecyclerViewAdapter? = null
    private var name: String? = null
    private var categoryIds: Array<String> = arrayOf()
    /**
     * After onCreateView reads arguments this holds 0 rather than null when no goods group was
     * passed, because Bundle.getLong returns 0 for a missing key.
     */
    private var goodGroupId: Long? = null
    private var showFilter = false
    private var onlyFavorites = false

    private var exhibitorsView : IExhibitorsView? = null

    /**
     * Handles events from the view. Removing an item reloads the list directly, while toggling a
     * filter goes through filterListener so phone layouts also refresh the shown filter list.
     */
    private var viewListener: IExhibitorsView.IExhibitorsViewListener = object : IExhibitorsView.IExhibitorsViewListener {
        override fun onItemRemovedFromSlider(filterData: ExhibitorsFilterData) {
            ExhibitorsFilterDataHolder.activeItems.remove(filterData)


            // This reloads without calling filterListener, so updateFilter and enableMenuButton
            // are not run on this path.
            adapter!!.items = viewModelFromQuery
            adapter!!.notifyDataSetChanged()
        }

        override fun onFilterButtonClicked() {
            mViewController.addFragment(ExhibitorsFilterFragment.newInstance(categoryIds, goodGroupId), true, true, true)
        }

        override fun onFilterClicked(filterItem: ExhibitorsFilterData) {
            // Toggles membership in the shared set: an item already present is removed, an absent
            // one is added. Matching depends on how ExhibitorsFilterData defines equality.
            if (ExhibitorsFilterDataHolder.activeItems.contains(filterItem)) {
                ExhibitorsFilterDataHolder.activeItems.remove(filterItem)
            } else {
                ExhibitorsFilterDataHolder.activeItems.add(filterItem)
            }

            filterListener.onFilterChanged()
        }

    }

    /**
     * Set as the holder's filterListener in onCreateView, so anything that calls it through the
     * holder refreshes this fragment's list.
     */
    private var filterListener: ExhibitorsFilterDataHolder.IFilter = object : ExhibitorsFilterDataHolder.IFilter {
        override fun onFilterChanged() {

            // On tablets the filter lists are filled once in onViewCreated, so only phones push
            // the active items to the view here.
            if (!Utils.isTablet(context)) {
                exhibitorsView?.updateFilter(ExhibitorsFilterDataHolder.activeItems)
                enableMenuButton()

            }

            adapter!!.items = viewModelFromQuery
            adapter!!.notifyDataSetChanged()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout root must be an ExhibitorsViewImpl or this cast throws.
        exhibitorsView = inflater.inflate(R.layout.fragment_exhibitors_overview, container, false) as ExhibitorsViewImpl
        exhibitorsView?.viewListener = viewListener



        val fragmentArguments = arguments
        if (fragmentArguments != null) {
            // The category array keeps its empty default when the argument is absent or was stored
            // as null.
            if (fragmentArguments.getStringArray(ARG_CATEGORY) != null) {
                categoryIds = fragmentArguments.getStringArray(ARG_CATEGORY)!!
            }
            goodGroupId = fragmentArguments.getLong(ARG_GOODGROUPS)
            showFilter = fragmentArguments.getBoolean(ARG_SHOW_FILTER)
            onlyFavorites = fragmentArguments.getBoolean(ARG_ONLY_FAV)
        }

        // A favorites-only instance seeds the shared set with a FAVORITE item before the list is
        // built. For example, onlyFavorites = true makes activeItems non-empty, so onViewCreated
        // takes the filtered branch and getFilteredExhibitors runs without categoryIds or
        // goodGroupId.
        if (onlyFavorites) {
            ExhibitorsFilterDataHolder.activeItems.add(ExhibitorsFilterData("\ueb3c",
                            "",
                            L.get(LKey.PERSONS_LBL_FAVORITES),
                            ExhibitorsFilterFragment.EType.FAVORITE,
                            null))
        }

        ExhibitorsFilterDataHolder.filterListener = filterListener

        return exhibitorsView as ExhibitorsViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        adapter = ExhibitorsRecyclerViewAdapter(mActivity)


        //if no filter is active, use all exhibitors
        if (ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
            val exhibitors = ExhibitorQueries.getsInstance().getExhibitors("", categoryIds, goodGroupId)
            val modelList = ArrayList<ExhibitorsViewModel>()
            for (exhibitor: Exhibitor in exhibitors) {
                modelList.add(ExhibitorsViewModel(exhibitor.id,
                                exhibitor.name,
                                exhibitor.deeplink_label,
                                exhibitor.picturelink,
                                exhibitor.favorite,
                                ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)))
            }
            adapter!!.items = modelList
        } else {

            adapter!!.items = viewModelFromQuery
        }

        adapter!!.viewListener = object : ExhibitorsRecyclerViewAdapter.OnExhibitorClickedListener {
            override fun onExhibitorClicked(exhibitor: ExhibitorsViewModel) {
                // Opens the detail screen for the exhibitor's id.
                mViewController.changeFragment(ExhibitorDetailFragment.newInstance(exhibitor.id), true, true)
            }
        }

        exhibitorsView?.adapter = adapter
        exhibitorsView?.initializeView()

        if (!Utils.isTablet(context)) {
            exhibitorsView?.updateFilter(ExhibitorsFilterDataHolder.activeItems)
        } else {
            // The tablet filter lists are limited to the fragment's categoryIds and goodGroupId.
            exhibitorsView?.fillFilter(ExhibitorQueries.getsInstance().getExhibitorCategories(categoryIds),
                    ExhibitorQueries.getsInstance().getGoodsGroups(goodGroupId))
        }

        if (!showFilter) {
            exhibitorsView?.hideFilter()
        }


    }

    override fun onStart() {
        super.onStart()
        setTitle(name)

        // Both null and 0 mean no goods group was chosen. With a goods group the title bar shows a
        // back button; otherwise it shows the menu button.
        if (goodGroupId != null && goodGroupId != 0L) {
            enableBackButton()
        } else{
            enableMenuButton()
        }

        // The filter area is hidden while search is active and shown again when search closes.
        enableSearchButtonTitlebar(this, null, object : SearchNotifier {
            override fun searchIsEnabled() {
                exhibitorsView?.hideFilter()
            }

            override fun searchIsDisabled() {
                exhibitorsView?.showFilter()
            }
        })
    }

    override fun onDestroy() {
        // activeItems is shared state on the holder. It is cleared here so the next instance,
        // including any favorites item added in onCreateView, starts empty.
        ExhibitorsFilterDataHolder.activeItems.clear()

        super.onDestroy()
    }

    //Getter & Setter
    override fun getName(): String {
        // Throws if setName was never called with a non-null value.
        return name!!
    }

    override fun setName(mName: String?){
        this.name = mName
    }

    /**
     * Builds the list from the current filter state. With no active items it searches with empty
     * text, scoped by categoryIds and goodGroupId; otherwise only the active items are passed. One
     * category query runs per exhibitor, so 20 exhibitors cost 21 queries.
     */
    private val viewModelFromQuery: List<ExhibitorsViewModel>
        get() {
            val exhibitors: List<Exhibitor>
            if (ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
                exhibitors = ExhibitorQueries.getsInstance().getExhibitors("", categoryIds, goodGroupId)
            } else {
                exhibitors = ExhibitorQueries.getsInstance().getFilteredExhibitors(ExhibitorsFilterDataHolder.activeItems)
            }
            val modelList = ArrayList<ExhibitorsViewModel>()

            for (exhibitor: Exhibitor in exhibitors) {
                modelList.add(ExhibitorsViewModel(exhibitor.id, exhibitor.name,
                        exhibitor.deeplink_label,
                        exhibitor.picturelink,
                        exhibitor.favorite,
                        ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)))
            }

            return modelList
        }


    override fun onQueryTextChange(newText: String?): Boolean {
        // Null or blank text, such as "" or "  ", returns to the filter-based list. Any other text
        // searches by name within categoryIds and goodGroupId, ignoring the active filter items.
        if (newText.isNullOrBlank()) {
            adapter!!.items = viewModelFromQuery
        } else {
            val exhibitors = ExhibitorQueries.getsInstance().getExhibitors(newText, categoryIds, goodGroupId)
            val modelList = ArrayList<ExhibitorsViewModel>()
            for (exhibitor: Exhibitor in exhibitors) {
                modelList.add(ExhibitorsViewModel(exhibitor.id, exhibitor.name,
                        exhibitor.deeplink_label,
                        exhibitor.picturelink,
                        exhibitor.favorite,
                        ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(exhibitor.id)))
            }

            adapter!!.items = modelList
        }

        adapter!!.notifyDataSetChanged()
        // Returning true tells SearchView the change was handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit handling to SearchView's default action.
        return false
    }

    companion object {
        private val TAG = ExhibitorsFragment::class.java.simpleName

        /**
         * These argument keys are shared between newInstance and onCreateView.
         */
        val ARG_CATEGORY = "categories"
        val ARG_GOODGROUPS = "goodgroups"
        val ARG_SHOW_FILTER = "showFilter"
        val ARG_ONLY_FAV = "showFav"

        @JvmStatic
        fun newInstance(
                categoryIds: Array<String>?,
                goodsGroupsId: Long?,
                showFilter: Boolean,
                onlyFavorites: Boolean
        ): ExhibitorsFragment {
            val mFragment = ExhibitorsFragment()

            val fragmentArguments = Bundle()
            fragmentArguments.putStringArray(ARG_CATEGORY, categoryIds)
            // The goods group key is written only for a non-null id, so a missing id later reads
            // back as 0.
            if (goodsGroupsId != null) {
                fragmentArguments.putLong(ARG_GOODGROUPS, goodsGroupsId)
            }
            fragmentArguments.putBoolean(ARG_SHOW_FILTER, showFilter)
            fragmentArguments.putBoolean(ARG_ONLY_FAV, onlyFavorites)
            mFragment.arguments = fragmentArguments

            return mFragment
        }
    }
}
