package net.caldetra.mea.view.fragments.exhibitors.detail.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

/**
 * Adds spacing around rows by their view type, read from an items list that has to be kept in step
 * with the adapter's list. Each padded row gets half of space on all four sides, so two
 * neighbouring padded rows end up a full space apart.
 */
class ExhibitorSpacesItemDecoration(val space: Int) : RecyclerView.ItemDecoration() {

    var items: List<BaseExhibitorDetailItem<*>>? = null

    /**
     * Integer division: a space of 15 gives 7 per side, so 14 between two padded rows.
     */
    private val halfSpace = space / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed reports position -1, which getOrNull also turns into null.
        val itemType = items?.getOrNull(position)?.getViewType() ?: return

        // No offsets if items is unset or the view has no position matching an entry.
        if (checkItemForPadding(itemType)) {
            outRect.top = halfSpace
            outRect.bottom = halfSpace
            outRect.left = halfSpace
            outRect.right = halfSpace
        }
    }

    // header, location, category and action items get no spacing
    private fun checkItemForPadding(itemType: Int): Boolean {
        return itemType != BaseExhibitorDetailItem.TYPE_IMAGE_HEADER &&
                itemType != BaseExhibitorDetailItem.TYPE_LOCATION &&
                itemType != BaseExhibitorDetailItem.TYPE_CATEGORIES &&
                itemType != BaseExhibitorDetailItem.TYPE_LOCATION_AND_CATEGORIES &&
                itemType != BaseExhibitorDetailItem.TYPE_ACTIONS
    }
}
