/*
 * Defines the contract between ExhibitorsFragment and its layout view. The fragment assigns
 * adapter and viewListener, calls initializeView, then drives the filters through updateFilter on
 * phones or fillFilter on tablets. The view reports item removal, filter-button clicks and
 * filter-item clicks back through IExhibitorsViewListener.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter

interface IExhibitorsView {
    fun initializeView()
    interface IExhibitorsViewListener {
        fun onItemRemovedFromSlider(filterData: ExhibitorsFilterData);
        fun onFilterButtonClicked();
        fun onFilterClicked(filterItem: ExhibitorsFilterData)
    }

    var viewListener: IExhibitorsViewListener?
    fun updateFilter(filterDataList: List<ExhibitorsFilterData>)
    var adapter: ExhibitorsRecyclerViewAdapter?
    fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>)
    fun hideFilter();
    fun showFilter();
}
