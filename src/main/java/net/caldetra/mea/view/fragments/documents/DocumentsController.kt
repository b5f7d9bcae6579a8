/*
 * Builds the item list for a documents screen. It loads the documents for a display mode from
 * DocumentQueries on a background coroutine, sorts them, wraps them as adapter items and hands the
 * list to a handler on the main thread. The loaded documents and the last built list are kept as
 * shared object state. So loadDocuments must run before loadSortedList, searchDocument or
 * clearSearch produce anything, and clear resets both.
 */
package net.caldetra.mea.view.fragments.documents

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.constants.Format
import net.caldetra.mea.database.customQueries.DocumentQueries
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.refac.documents.EDocumentDisplay
import net.caldetra.mea.util.extensions.compareByDescending
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem
import net.caldetra.mea.view.fragments.documents.adapter.items.DocumentItem
import net.caldetra.mea.view.fragments.documents.adapter.items.EmptyDocumentsItem
import net.caldetra.mea.view.fragments.documents.adapter.items.SortItem

object DocumentsController {
    /**
     * Sort type codes, in the same order as the labels in sortOptions; sort treats any value other
     * than 1 to 3 as the standard order.
     */
    const val SORT_STANDARD = 0
    const val SORT_ALPHABETICALLY = 1
    const val SORT_NEWEST = 2
    const val SORT_SIZE = 3

    const val DEEPLINK_SINGLE_DOCUMENT = ""
    const val DEEPLINK_DISPLAY = "document-list"

    /**
     * Holds the documents in standard order once loadDocuments finishes; loadSortedList sorts a
     * copy and leaves this list as it is.
     */
    var documents: List<Document>? = null
    /**
     * The most recently built list; searchDocument filters it and clearSearch returns it, so after
     * a re-sort, search works on the sorted order.
     */
    private var listContents: List<BaseDocumentItem<*>>? = null

    private val sortOptions = arrayListOf(
            L.get(LKey.DOCS_LBL_SORT_DEFAULT),
            L.get(LKey.DOCS_LBL_SORT_ALPHABETICAL),
            L.get(LKey.DOCS_LBL_SORT_NEWEST),
            L.get(LKey.DOCS_LBL_SORT_SIZE)
    )

    fun clear() {
        listContents = null
        documents = null
    }

    /**
     * The !! calls throw inside the coroutine if the query returns null, and then the handler is
     * never called.
     */
    fun loadDocuments(display: EDocumentDisplay, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            documents = loadDocumentsByDisplay(display)
            documents = sort(documents!!, SORT_STANDARD)
            listContents = createListFromData(documents!!)

            GlobalScope.launch(Dispatchers.Main) {
                handler(listContents!!)
            }
        }
    }

    fun loadSortedList(sortType: Int, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            // If loadDocuments has not filled documents yet, nothing is built and the handler is
            // not called.
            if (documents != null) {
                val list = sort(documents!!, sortType)
                listContents = createListFromData(list)

                GlobalScope.launch(Dispatchers.Main) {
                    handler(listContents!!)
                }
            }
        }
    }

    fun searchDocument(searchQuery: String, handler: (List<BaseDocumentItem<*>>) -> Unit) {
        GlobalScope.launch {
            // The sort header always stays in the filtered list
            val list = listContents?.filter { documentItem ->
                when (documentItem) {
                    is SortItem -> true
                    is DocumentItem -> documentItem.model.document_name.contains(searchQuery, true)
                    else -> false
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                list?.let(handler)
            }
        }
    }

    fun clearSearch(handler: (List<BaseDocumentItem<*>>) -> Unit) {
        // Runs on the caller's thread; the handler is not called until loadDocuments has filled
        // listContents.
        listContents?.let(handler)
    }

    /**
     * Sizes below 1,000,000 bytes show as rounded KB, larger ones as MB with one decimal: 450,400
     * bytes gives "450 KB" and 1,500,000 bytes gives "1.5 MB". document_ts is taken as seconds and
     * multiplied by 1000 for Date.
     */
    fun generateDocumentMeta(doc: Document) = (doc.document_size / 1000f / 1000f).let {
        if (it < 1) "${Math.round(doc.document_size.toFloat() / 1000)} KB - ${Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts * 1000)), Format.eDateTimeFormats.date)}"
        else "${String.format("%.1f", it)} MB - ${Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts * 1000)), Format.eDateTimeFormats.date)}"
    }

    private fun createListFromData(docs: List<Document>): List<BaseDocumentItem<*>> {
        val list: ArrayList<BaseDocumentItem<*>> = ArrayList()

        // Emptiness is checked before documents without a file are dropped, so if every document
        // lacks a file, the list holds only the sort header and no empty item.
        if (docs.isNotEmpty()) {
            val filteredDocuments = docs.filter { !it.document_file.isNullOrBlank() && it.document_file != "null" }
            list.add(SortItem(sortOptions))
            list.addAll(filteredDocuments.map { DocumentItem(it) })
        } else {
            list.add(EmptyDocumentsItem())
        }

        return list
    }

    /**
     * Later keys only break ties. Two documents of equal size fall back to name, then to
     * timestamp. SORT_NEWEST passes timestamp first and then name to the project's
     * compareByDescending.
     */
    private fun sort(documents: List<Document>, sortType: Int): List<Document> {
        return when (sortType) {
            SORT_ALPHABETICALLY -> documents.sortedWith(compareBy({ it.document_name }, { it.document_ts }))
            SORT_NEWEST -> documents.sortedWith(compareByDescending({ it.document_ts }, { it.document_name }))
            SORT_SIZE -> documents.sortedWith(compareBy({ it.document_size }, { it.document_name }, { it.document_ts }))
            else -> documents.sortedWith(compareBy({ it.document_position }, { it.document_name }, { it.document_ts }))
        }
    }

    /**
     * Each display value maps to one query; !! throws if that query yields null.
     */
    private fun loadDocumentsByDisplay(display: EDocumentDisplay): List<Document> =
            when (display) {
                EDocumentDisplay.ALL -> DocumentQueries.getInstance().documentsList!!
                EDocumentDisplay.GENERAL -> DocumentQueries.getInstance().generalDocuments!!
                EDocumentDisplay.LINKED -> DocumentQueries.getInstance().linkedDocuments!!
            }
}
