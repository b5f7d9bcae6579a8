/*
 * Feeds a RecyclerView with a list of exhibitor detail items, each of which supplies its own view
 * type, stable id and view holder. Setting items replaces the whole list and redraws it. View
 * creation goes to the first item whose view type matches and passes the two fragment managers
 * along. Binding copies the adapter's listener into the item before the item binds its view. The
 * managers and the listener are read only when holders are created or bound, so a later change
 * reaches only holders made or bound after it.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem

class ExhibitorDetailAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var fragmentManager: FragmentManager? = null
    var childFragmentManager: FragmentManager? = null
    var listener: BaseExhibitorDetailItem.ItemsListener? = null

    var items: List<BaseExhibitorDetailItem<*>>? = null
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    init {
        // Stable ids come from each item's getItemId; the items shown return their view type, so
        // two items of the same type in one list would share an id.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        item?.let {
            return it.getViewType()
        }
        return 0
    }

    /**
     * The holder is built by the first item with the requested type, and the data that item writes
     * into the view in onCreateView is what the holder shows, since the shown items bind nothing
     * later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        items?.forEach {
            if (it.getViewType() == viewType) return it.onCreateHolder(parent, layoutInflater, fragmentManager, childFragmentManager)
        }
        val view = layoutInflater.inflate(R.layout.item_dummy, parent)
        return DummyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With no items set the list is empty, which also keeps the position lookups below from
        // running.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.get(position)?.apply {
            listener = this@ExhibitorDetailAdapter.listener
            internalOnBindView(holder)
        }
    }

    override fun getItemId(position: Int): Long {
        items?.get(position)?.let {
            return it.getItemId()
        }
        return 0L
    }

    inner class DummyViewHolder(var view: View) : RecyclerView.ViewHolder(view)
}
