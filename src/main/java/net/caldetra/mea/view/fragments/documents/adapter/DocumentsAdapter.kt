/*
 * Feeds a RecyclerView from a list of BaseDocumentItem objects and hands view type, holder
 * creation, binding and stable ids to each item. Assigning items redraws the whole list. The
 * listener is copied onto an item only when that item binds, so it must be set before binding for
 * clicks to reach the items.
 */
package net.caldetra.mea.view.fragments.documents.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.documents.adapter.items.BaseDocumentItem

class DocumentsAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    var listener: BaseDocumentItem.ItemsListener? = null
    var items: List<BaseDocumentItem<*>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Stable ids let RecyclerView use getItemId to match rows across notifyDataSetChanged.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int) =
        items?.get(position)?.getViewType() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first item whose view type matches inflates the holder; if none matches, or items is
        // null, a dummy view is inflated.
        items?.forEach {
            if (it.getViewType() == viewType)
                return it.onCreateHolder(parent, layoutInflater)
        }
        return DummyViewHolder(layoutInflater.inflate(R.layout.item_dummy, parent))
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.apply {
            get(position).listener = listener
            get(position).internalOnBindView(holder)
        }
    }

    override fun getItemId(position: Int): Long {
        // Sort and empty rows return fixed ids just below Long.MAX_VALUE.
        return items?.get(position)?.getItemId() ?: 0
    }

    inner class DummyViewHolder(var view: View) : RecyclerView.ViewHolder(view) {}
}
