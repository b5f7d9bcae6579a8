/*
 * Contract for the convention list view: it is set up with a tablet flag and convention ids, is
 * fed items and the refresh state, and reports event code, refresh, convention and two-factor
 * taps.
 */
package net.caldetra.mea.view.fragments.convention.detail

import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

interface IConventionListView {
    var viewListener: IConventionListViewListener?
    var isCommunity: Boolean

    fun initializeView(isTabletView: Boolean, conventionIds: String)
    fun toggleRefreshing(enable: Boolean)
    fun setItems(items: List<BaseConventionItem<*>>)

    interface IConventionListViewListener {
        fun onEnterEventCode()
        fun onSwipeToRefresh()
        fun onConventionClicked(conventionId: Long)
        fun onTwoFactorClicked()
    }
}
