/*
 * Shows an exhibitor's documents as rows under a headline. Setting `documents` builds one
 * DocumentView per item on a background coroutine. A main-thread coroutine then swaps those rows
 * into the container and puts the document count in the headline. Row clicks pass the document's
 * id to `listener`, which `onDocumentClicked` can set from a lambda.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.sdk27.coroutines.onClick

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.documents.DocumentsController
import net.caldetra.mea.view.fragments.documents.views.DocumentView
import net.caldetra.mea.view.listeners.IdLngListener

class DocumentsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    internal val inflater = LayoutInflater.from(context)
    private val colors = MeaColor.getInstance()
    var listener: IdLngListener? = null
    /**
     * Each assignment rebuilds all rows. The initial empty list runs no rebuild, because
     * initializers bypass the setter.
     */
    var documents : List<Document> = mutableListOf()
        set(value) {
            field = value
            addDocuments(value)
        }

    var showHeadline = true
        set(value) {
            field = value
            // Looks the headline up on every set, so it relies on the child views already being
            // inflated.
            findViewById<ItemHeadlineView>(R.id.itemHeadline).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.documentsContainer).setBackgroundColor(colors.getLighterBackgroundColor())
        // This plain title stays only until `documents` is first assigned; then a count-based
        // label replaces it.
        findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.EXHIBITOR_LBL_DOCUMENTS))
    }

    fun onDocumentClicked(handler: ((Long) -> Unit)) {
        listener = object : IdLngListener {
            override fun onClick(documentUid: Long) {
                handler.invoke(documentUid)
            }
        }
    }

    private fun addDocuments(documents: List<Document>) {
        GlobalScope.launch {
            // create views in bg thread
            val viewList = mutableListOf<DocumentView>()

            documents.forEachIndexed { idx, item ->
                val itemView = inflater.inflate(R.layout.widget_document, this@DocumentsItemView, false) as DocumentView
                itemView.title = item.document_name;
                itemView.details = DocumentsController.generateDocumentMeta(item)

                // Only the last row hides its divider; with 3 documents, that is the row at idx 2.
                if (documents.size - 1 == idx) {
                    itemView.dividerVisible = false;
                }

                itemView.onClick {
                    // Reads `listener` at click time, so a handler set after the rows were built
                    // still gets the clicks.
                    listener?.onClick(item.id)
                }

                viewList.add(itemView)
            }

            // launch in ui thread
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<LinearLayout>(R.id.documentsContainer).let { container ->
                    (container.childCount - 1 downTo 0).filter { container.getChildAt(it) is DocumentView }.forEach { container.removeViewAt(it) }
                }
                viewList.forEach {
                    findViewById<LinearLayout>(R.id.documentsContainer).addView(it)
                }

                // Puts the count in place of "%@"; for example, 4 documents insert "4".
                findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(L.get(LKey.ED_LBL_FILES).replace("%@",documents.size.toString()))
            }
        }
    }
}
