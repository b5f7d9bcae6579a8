/*
 * Acts as the documents screen's root layout and owns a grid RecyclerView, whose adapter and
 * layout manager both receive each list assigned to documents. initializeView creates them and
 * must run before lists arrive. The adapter reports item events as type strings, which are passed
 * on to the fragment's listener.
 */
package net.caldetra.mea.view.fragments.documents

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.documents.adapter.DocumentsAdapter
import net.caldetra.mea.view.fragments.documents.adapter.DocumentsLayoutManager
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsViewImpl @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr), IDocumentsView {

    override var viewListener: IDocumentsView.IDocumentsViewListener? = null
    override var viewImpl: View? = null
        get() = this

    override var documents: List<BaseDocumentItem<*>> = ArrayList()
        set(value) {
            field = value
            adapter?.items = value
            gridLayoutManager?.items = value
        }

    override var recyclerView: RecyclerView? = null
        get() = findViewById(R.id.documentsList)

    private var adapter: DocumentsAdapter? = null
    private var gridLayoutManager: DocumentsLayoutManager? = null

    private val colors = MeaColor.getInstance()

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)

        // Tablets get three columns, other devices two.
        val spanCount = if (Utils.isTablet(context)) 3 else 2

        gridLayoutManager = DocumentsLayoutManager(context, spanCount)
        adapter = DocumentsAdapter(context)

        findViewById<RecyclerView>(R.id.documentsList).run {
            layoutManager = gridLayoutManager
            // Qualified because inside run the bare name would mean the RecyclerView's own
            // adapter.
            adapter = this@DocumentsViewImpl.adapter
        }

        adapter?.listener = adapterListener
    }

    private val adapterListener = object : BaseDocumentItem.ItemsListener {
        override fun onItemClicked(type: String, data: Any?) {
            // Other types are ignored; data must be a Document or an Int for these types, or the
            // cast throws.
            when(type) {
                "openDocument" -> viewListener?.onDocumentClicked(data as Document)
                "sortChanged" -> viewListener?.onSortingChanged(data as Int)
            }
        }
    }

}
