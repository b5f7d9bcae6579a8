/*
 * Contract between the filter fragment and its view. The fragment sets viewListener, then calls
 * initializeView and fillFilter with queried data. The view reports item toggles, accept and reset
 * back through the listener.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData

interface IExhibitorsFilterView {

    interface IExhibitorsFilterViewListener {
        fun onFilterClicked(filterItem: ExhibitorsFilterData)
        fun onAcceptFilterClicked()
        fun onResetFilterClicked()
    }

    fun initializeView()
    var viewListener: IExhibitorsFilterViewListener?
    fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>)
}
