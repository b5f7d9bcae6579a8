/*
 * Grid layout manager that sizes spans from its own item list, which should be set to the
 * adapter's list. Document tiles take one span. Any other row takes 3 spans on tablets and 2
 * otherwise, and spanCount must be at least that many. While items is null, every position gets
 * one span.
 */
package net.caldetra.mea.view.fragments.documents.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    /**
     * Read once at construction and not updated afterwards.
     */
    var isTablet = Utils.isTablet(context)

    var items: List<BaseDocumentItem<*>>? = null

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Documents take one column; sort and empty rows take 3 columns on tablets, 2 otherwise
                if (items == null || items?.get(position)?.getViewType() == BaseDocumentItem.TYPE_DOCUMENT) {
                    return 1
                }
                var columnsSize: Int
                if (isTablet) {
                    columnsSize = 3
                } else {
                    columnsSize = 2
                }
                return columnsSize
            }
        }
    }
}
