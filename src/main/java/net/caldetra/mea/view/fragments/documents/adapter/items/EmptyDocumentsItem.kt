/*
 * Row of type TYPE_EMPTY whose layout is shown as inflated, because onBindView sets nothing. Its
 * fixed id, Long.MAX_VALUE - 2, differs from SortItem's.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.views.EmptyDocumentsItemView

class EmptyDocumentsItem : BaseDocumentItem<EmptyDocumentsItemView>(R.layout.item_document_empty) {

    companion object {}

    override fun getViewType() = TYPE_EMPTY

    override fun getItemId(): Long {
        return Long.MAX_VALUE - 2
    }

    override fun onBindView(view: EmptyDocumentsItemView) {
    }
}
