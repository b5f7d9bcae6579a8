/*
 * Smooth-scrolls a RecyclerView so the target item settles aligned with the list's top edge.
 */
package net.caldetra.mea.view.adapter.extensions

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TopScroller(
        val mContext: Context
) : LinearSmoothScroller(mContext){
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
