/*
 * Row holding the sort selector. It binds the option labels into a SortItemView and forwards each
 * selection to the listener as sortChanged. The first callback value is passed as data, and the
 * second is ignored.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.views.SortItemView

class SortItem(val options: List<String>) : BaseDocumentItem<SortItemView>(R.layout.item_document_sort) {

    companion object {
        const val CLICK_EVENT_SORT_CHANGED = "sortChanged"
    }

    override fun getViewType() = TYPE_SORT

    override fun getItemId(): Long {
        // The id is fixed, so a second SortItem in the same list would share it.
        return Long.MAX_VALUE - 1
    }

    override fun onBindView(view: SortItemView) {
        view.options = options
        view.onSortingSelected { i, _ ->
            listener?.onItemClicked(CLICK_EVENT_SORT_CHANGED, i)
        }
    }
}
