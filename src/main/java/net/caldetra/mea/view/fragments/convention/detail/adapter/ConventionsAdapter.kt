/*
 * Feeds a list of self-describing items to a RecyclerView: each item reports its view type,
 * creates its own view holder and binds itself, and the adapter only dispatches. Assigning items
 * redraws the whole list, and the adapter's listener is handed to every item as it is bound.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem.ItemsListener

class ConventionsAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {
    var context: Context
    var items: List<BaseConventionItem<*>>? = null
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    private val layoutInflater: LayoutInflater
    var listener: ItemsListener? = null

    override fun getItemViewType(position: Int): Int {
        return (if (items != null && items!![position] != null) items!![position].getViewType() else 0)
    }

    /**
     * Holder creation goes to the first item whose view type matches, so items sharing a type must
     * build compatible holders; with no match, a placeholder holder from item_dummy is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (items != null) {
            for (item in items!!) {
                if (item.getViewType() == viewType) return item.onCreateHolder(parent, layoutInflater)
            }
        }
        val view = layoutInflater.inflate(R.layout.item_dummy, parent)
        return DummyBaseConventionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items != null) {
            // The listener is set on each bind, so a listener changed later reaches items only as
            // they are rebound.
            items!![position].listener = listener
            items!![position].internalOnBindView(holder)
        }
    }

    inner class DummyBaseConventionViewHolder(var view: View) : ViewHolder(view)

    init {
        this.context = context
        layoutInflater = LayoutInflater.from(context)
    }
}
