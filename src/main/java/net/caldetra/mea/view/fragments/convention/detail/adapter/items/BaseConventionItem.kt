/*
 * Base for rows in the convention detail list. Each subclass gives a layout, a view-type constant
 * and a bind step. The adapter inflates the row through onCreateHolder and fills it through
 * internalOnBindView. Clicks leave through the optional listener.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseConventionItem<T : View>(
    @LayoutRes val layoutRes: Int
) {
    companion object {
        const val TYPE_EVENT_CODE = 0
        const val TYPE_HEADLINE = 1
        const val TYPE_CONVENTION = 2
        const val TYPE_TWO_FACTOR = 3
        const val TYPE_EMPTY = 4
    }

    var listener: ItemsListener? = null

    fun onCreateHolder(parent: ViewGroup, inflater: LayoutInflater): BaseConventionViewHolder {
        // The unchecked cast needs the layout's root view to be a T.
        val view = inflater.inflate(layoutRes, parent, false) as T

        return BaseConventionViewHolder(view)
    }

    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        // Holders created by any item pass this check; other holders are skipped without binding.
        if (holder is BaseConventionItem<*>.BaseConventionViewHolder) {
            val view = holder.view as T
            onBindView(view)
        }
    }

    abstract fun getViewType(): Int

    abstract fun onBindView(view: T)

    inner class BaseConventionViewHolder(var view: T) : RecyclerView.ViewHolder(view)

    interface ItemsListener {
        fun onItemClicked(type: String, data: Any? = null)
    }
}
