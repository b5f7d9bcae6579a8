/*
 * Contract for the exhibitor detail view: it receives both fragment managers and the list items,
 * tracks whether it is initialized, and reports item taps as a type string with optional data.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.view.View

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

interface IExhibitorDetailView {
    var viewImpl: View?
    var viewInitialized: Boolean
    var viewListener: IExhibitorDetailViewListener?
    var exhibitorData: List<BaseExhibitorDetailItem<*>>

    fun initializeView(fragmentManager: FragmentManager, childFragmentManager: FragmentManager)
    fun notifyDatasetChanged()

    interface IExhibitorDetailViewListener {
        fun onItemClicked(type: String, data: Any?)
    }
}
