package net.caldetra.mea.view.fragments.container

/**
 * Contract between ContainerFragment and the list of event instances it shows.
 */
interface IContainerView {
    var isRefreshing: Boolean
    var viewListener: IContainerViewListener?

    fun initializeView()
    fun setFilterConstraint(constraint: String)
    fun notifyDataSetChanged()

    interface IContainerViewListener {
        fun onSearchQueryChanged(query: String)
        // The returned value becomes the state of the refresh spinner.
        fun onSwipeRefresh(): Boolean
        fun onEventCodeClicked()
        fun onScannerClicked()
        fun onMoreItemClicked(menuItem: Int)
    }
}
