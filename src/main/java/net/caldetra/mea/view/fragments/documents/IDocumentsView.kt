/*
 * Contract for the documents view: it holds the list items, the root view and the recycler view,
 * and reports document taps and sorting changes, given as an id, through its listener.
 */
package net.caldetra.mea.view.fragments.documents

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

interface IDocumentsView {
    var viewListener: IDocumentsViewListener?
    var viewImpl: View?
    var documents: List<BaseDocumentItem<*>>
    var recyclerView: RecyclerView?

    fun initializeView()

    interface IDocumentsViewListener {
        fun onDocumentClicked(document: Document)
        fun onSortingChanged(id: Int)
    }
}
