/*
 * Serves as the base for each row on the exhibitor detail page. A subclass names a layout, a view
 * type and a stable id. The adapter calls onCreateHolder once to inflate and set up the view, then
 * internalOnBindView on each bind. Views that implement IFragmentManageable or
 * IChildFragmentManageable get the matching non-null manager before onCreateView runs. The adapter
 * assigns the listener at bind time, and click lambdas read it only when tapped.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.fragments.CachedPdfFragment

abstract class BaseExhibitorDetailItem<T : View>(val layoutRes: Int) {

    var listener: ItemsListener? = null

    /**
     * Opens a tapped document of the exhibitor, as the documents screen does.
     */
    internal val documentClickHandler: (Long) -> Unit = { documentId ->
        ViewController.getInstance().changeFragment(CachedPdfFragment.newInstance(documentId, ""), true, true)
    }

    /**
     * Opens the exhibitor list filtered by the tapped category, through the same deep link as the
     * categories item.
     */
    internal val categoryClickHandler: (Long) -> Unit = { categoryId ->
        ViewController.getInstance().deepLinkNavigation("${L.str(R.string.custom_schema)}://exhibitors-list/$categoryId/1")
    }

    fun onCreateHolder(parent: ViewGroup, inflater: LayoutInflater, fragmentManager: FragmentManager?, childFragmentManager: FragmentManager?): BaseDocumentViewHolder {
        // The cast is unchecked, so a layout whose root is not a T fails only when the subclass's
        // onCreateView receives it.
        val view = inflater.inflate(layoutRes, parent, false) as T
        if (fragmentManager != null && view is IFragmentManageable) {
            view.fragmentManager = fragmentManager
        }
        if (childFragmentManager != null && view is IChildFragmentManageable) {
            view.childFragmentManager = childFragmentManager
        }
        // The managers are set first so that onCreateView can already use them.
        onCreateView(view)
        return BaseDocumentViewHolder(view)
    }

    fun internalOnBindView(holder: RecyclerView.ViewHolder) {
        // Holders from elsewhere, such as the adapter's dummy holder, are skipped without binding.
        if (holder !is BaseExhibitorDetailItem<*>.BaseDocumentViewHolder) return
        val view = holder.view as T
        onBindView(view)
    }

    abstract fun getViewType(): Int

    abstract fun getItemId(): Long

    open fun onCreateView(view: T) {

    }

    abstract fun onBindView(view: T)

    inner class BaseDocumentViewHolder(var view: T) : RecyclerView.ViewHolder(view)

    interface ItemsListener {
        // Data defaults to null; the favourite button sends its new Boolean state here.
        fun onItemClicked(type: String, data: Any? = null)
    }

    /**
     * Type numbers are used as stable ids by the shown items and drive the spacing decoration, so
     * each must stay unique.
     */
    companion object {
        const val TYPE_IMAGE_HEADER = 0
        const val TYPE_LOCATION = 1
        const val TYPE_CATEGORIES = 2
        const val TYPE_LOCATION_AND_CATEGORIES = 3
        const val TYPE_ACTIONS = 4
        const val TYPE_TABBED_INFOS = 5
        const val TYPE_GOODS_GROUPS = 6
        const val TYPE_EVENTS = 7
        const val TYPE_PERSONS = 8
        const val TYPE_ADRESS = 9
        const val TYPE_SINGLE_DOCS = 10
        const val TYPE_SINGLE_DESCR = 11
        const val TYPE_SINGLE_PRODUCTS = 12
    }
}
