/*
 * Base class for rows of the documents list. Each subclass supplies a layout resource, a view
 * type, a stable id and a way to fill its root view of type T. The adapter calls onCreateHolder to
 * inflate the layout into a holder. It then calls internalOnBindView, which casts the holder's
 * view back to T and passes it to onBindView.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseDocumentItem<T : View>(val layoutRes: Int) {
    companion object {
        const val TYPE_SORT = 0
        const val TYPE_DOCUMENT = 1
        const val TYPE_EMPTY = 2
    }

    interface ItemsListener {
        /**
         * type names the event, and data carries its optional payload.
         */
        fun onItemClicked(type: String, data: Any? = null)
    }

    var listener: ItemsListener? = null

    /**
     * The cast is unchecked, so a layout whose root is not a T only fails when onBindView receives
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    fun onCreateHolder(parent: ViewGroup, inflater: LayoutInflater) = BaseDocumentViewHolder(
            inflater.inflate(layoutRes, parent, false
            ) as T
    )


    @Suppress("UNCHECKED_CAST")
    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        // Holders of any other class, such as the adapter's dummy, are skipped without binding.
        if (holder is BaseDocumentItem<*>.BaseDocumentViewHolder) {
            (holder.view as T).apply {
                onBindView(this)
            }
        }
    }

    abstract fun onBindView(view: T)
    abstract fun getViewType(): Int
    abstract fun getItemId(): Long


    inner class BaseDocumentViewHolder(var view: T) : RecyclerView.ViewHolder(view)
}
