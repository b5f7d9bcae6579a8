/*
 * Sets grid span sizes from the item view types: on tablets, type 2 items take one span and every
 * other item takes two, so with a spanCount of 2, two type 2 items share a row.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

class ConventionLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    var items: List<BaseConventionItem<*>>? = null
    var isTablet = false

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Before items is set, each position takes one span.
                return if (items != null && (items!![position].getViewType() != 2 || !isTablet)) 2 else 1
            }
        }
    }
}
