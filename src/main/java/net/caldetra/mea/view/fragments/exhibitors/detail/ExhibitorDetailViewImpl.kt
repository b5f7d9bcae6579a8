/*
 * Renders exhibitor detail items in a RecyclerView and relays item clicks to the listener set by
 * the hosting fragment. initializeView must run before exhibitorData is assigned, because it
 * creates the adapter and, on tablets, the spacing decoration. The exhibitorData setter only
 * forwards new items to whichever of those already exist, and initializeView does not copy earlier
 * items into the new adapter. viewInitialized records that setup has happened, so the host can
 * skip it when the view is reused.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.ExhibitorDetailAdapter
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.ExhibitorSpacesItemDecoration
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem
import org.jetbrains.anko.backgroundColor

class ExhibitorDetailViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IExhibitorDetailView {

    private val colors = MeaColor.getInstance()
    private var adapter: ExhibitorDetailAdapter? = null
    private var itemDecoration: ExhibitorSpacesItemDecoration? = null
    private var viewImplField: View? = null

    /**
     * The getter always returns this view itself, whatever was assigned.
     */
    override var viewImpl: View?
        get() = this
        set(value) {viewImplField = value}

    override var viewInitialized: Boolean = false
    override var viewListener: IExhibitorDetailView.IExhibitorDetailViewListener? = null
    override var exhibitorData: List<BaseExhibitorDetailItem<*>> = ArrayList()
        set(value) {
            field = value
            // On phones itemDecoration stays null, so only the adapter receives the items.
            itemDecoration?.items = value
            adapter?.items = value
        }

    private val adapterListener = object : BaseExhibitorDetailItem.ItemsListener {
        override fun onItemClicked(type: String, data: Any?) {
            // Adapter click types and data pass through unchanged to the fragment's listener.
            viewListener?.onItemClicked(type, data)
        }
    }

    override fun initializeView(fragmentManager: FragmentManager, childFragmentManager: FragmentManager) {
        backgroundColor = colors.getBackgroundColor()

        val isTablet = Utils.isTablet(context)
        // Tablets show two staggered columns, phones one.
        val spanCount = if (isTablet) 2 else 1

        adapter = ExhibitorDetailAdapter(context)
        adapter?.listener = adapterListener
        adapter?.fragmentManager = fragmentManager
        adapter?.childFragmentManager = childFragmentManager

        if (isTablet) {
            // 18 dp is converted to pixels here, and the decoration also receives each item list
            // through exhibitorData.
            val space = Utils.convertDpToPixel(18.0F).toInt()
            itemDecoration = ExhibitorSpacesItemDecoration(space)
            findViewById<RecyclerView>(R.id.exhibitorDetailList).addItemDecoration(itemDecoration!!)
        }

        findViewById<RecyclerView>(R.id.exhibitorDetailList).adapter = adapter
        findViewById<RecyclerView>(R.id.exhibitorDetailList).layoutManager =
            StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        viewInitialized = true
    }

    override fun notifyDatasetChanged() {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val STATE_RECYCLER_LAYOUT: String = "ExhibitorDetailView.recyclerViewState"
    }
}
