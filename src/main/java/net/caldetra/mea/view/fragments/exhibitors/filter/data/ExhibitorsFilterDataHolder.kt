/*
 * Process-wide singleton holding the staged (temp) and committed (active) exhibitor filter
 * selections.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter.data

object ExhibitorsFilterDataHolder {
    var tempItems: MutableList<ExhibitorsFilterData> = mutableListOf()

    var activeItems: MutableList<ExhibitorsFilterData> = mutableListOf()
        /**
         * Only reassigning the list notifies filterListener; changing it in place does not.
         */
        set (value){
            field = value
            filterListener?.onFilterChanged()
        }

    interface IFilter {
        fun onFilterChanged()
    }

    var filterListener: IFilter? = null;
}
