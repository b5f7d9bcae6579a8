/*
 * Builds up to three tabs for an exhibitor's detail: description text, products text and a
 * documents list. Each tab is an inflated child view paired with a localized name. Callers set
 * description, products, documents, exhibitorId and fragmentManager first, then call initTabs,
 * which reads them once and hands the adapter to the MeaTabLayout found in this view. The adapter
 * reads the two lists on every call, with index i of tabNames naming the view at index i of
 * tabViews.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.MeaTabLayout
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable
import net.caldetra.mea.view.listeners.IdLngListener
import org.jetbrains.anko.backgroundColor

class InfoTabsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    override var fragmentManager: FragmentManager? = null

    private val colors = MeaColor.getInstance()

    /**
     * Each branch of initTabs adds to both lists together, so their sizes and order always match.
     */
    private var tabNames: ArrayList<String> = ArrayList()
    private var tabViews: ArrayList<View> = ArrayList()

    var description: String? = null
    var products: String? = null
    var documents: List<Document>? = null

    var exhibitorId: Long = 0

    var documentClickListener: IdLngListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.backgroundColor
    }

    val adapter = object : MeaTabLayout.TabAdapter {
        override fun getTabCount(): Int = tabNames.size
        override fun getTabName(position: Int): String = tabNames[position]
        override fun getTab(position: Int): View = tabViews[position]
    }

    fun initTabs() {
        val inflater = LayoutInflater.from(context)
        // A null field skips its tab, while an empty string still makes one, and the order is
        // description, products, then files. Views are inflated without being attached here,
        // because the tab layout shows them.
        description?.also { description ->
            inflater.inflate(R.layout.item_exhibitor_text, this, false).also {
                it as TextItemView
                it.fragmentManager = fragmentManager
                it.htmlText = Utils.prepareContent(description, exhibitorId)
                it.showHeadline = false
                tabNames.add(L.get(LKey.EXHIBITOR_LBL_DESCRIPTION))
                tabViews.add(it)
            }
        }

        products?.also { products ->
            inflater.inflate(R.layout.item_exhibitor_text, this, false).also {
                it as TextItemView
                it.text = products
                it.showHeadline = false
                tabNames.add(L.get(LKey.EXHIBITOR_LBL_GOODS))
                tabViews.add(it)
            }
        }

        documents?.also { documents ->
            inflater.inflate(R.layout.item_exhibitor_documents, this, false).also {
                it as DocumentsItemView
                it.documents = documents
                it.showHeadline = false
                // The listener field is read at click time, so onDocumentClicked may be called
                // before or after initTabs.
                it.onDocumentClicked {
                    documentClickListener?.onClick(it)
                }
                // For 3 documents, each "%@" in the localized label becomes "3".
                tabNames.add(L.get(LKey.ED_LBL_FILES).replace("%@", documents.size.toString()))
                tabViews.add(it)
            }
        }

        findViewById<MeaTabLayout>(R.id.tabLayout).adapter = adapter
    }

    fun onDocumentClicked(handler: (documentId: Long) -> Unit) {
        documentClickListener = object : IdLngListener {
            override fun onClick(documentId: Long) = handler.invoke(documentId)
        }
    }

    companion object

}
