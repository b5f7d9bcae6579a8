/*
 * A swipe-to-refresh container that hosts the convention RecyclerView and turns user actions into
 * IConventionListView listener calls. initializeView creates the adapter and the grid layout
 * manager, and setItems does nothing until it has run. Item clicks arrive as string-typed events
 * and are mapped to listener methods. Swipes go straight to onSwipeToRefresh.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.convention.detail.adapter.ConventionLayoutManager
import net.caldetra.mea.view.fragments.convention.detail.adapter.ConventionsAdapter
import net.caldetra.mea.view.fragments.convention.detail.adapter.items.BaseConventionItem

class ConventionListViewImpl : SwipeRefreshLayout, IConventionListView {

    private val colors = MeaColor.getInstance()

    private val globalPreferences = GlobalPreferences.getInstance()

    /************************************************************
     * View Related
     */
    override var viewListener: IConventionListView.IConventionListViewListener?=null
    private var adapter: ConventionsAdapter?=null
    private var gridManager: ConventionLayoutManager? = null
    private var isTablet: Boolean = false
    override var isCommunity=false
    /**
     * Maps each item event name to a listener method. For "conventionClicked" the data must be a
     * Long, or the cast throws. Any other name is ignored.
     */
    private val itemsListener = object : BaseConventionItem.ItemsListener {
        override fun onItemClicked(type: String, data: Any?) {
            when (type) {
                "openEventCodeDialog" -> viewListener?.onEnterEventCode()
                "twoFactorClicked" -> viewListener?.onTwoFactorClicked()
                "conventionClicked" -> viewListener?.onConventionClicked(data as Long)
            }
        }
    }


    /**
     * Creates both the (Context) and the (Context, AttributeSet) constructors, so the view can be
     * inflated from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun initializeView(isTabletView: Boolean, conventionIds: String) {
        this.isTablet = isTabletView
        val colors = colors
        setBackgroundColor(colors.backgroundColor)
        // Builds the list first and then hooks up the swipe gesture.
        initConventionList()
        initSwipeToRefresh()
    }


    override fun toggleRefreshing(enable: Boolean) {
        // Drives the SwipeRefreshLayout spinner.
        isRefreshing = enable
    }

    override fun setItems(items: List<BaseConventionItem<*>>) {
        // The same list goes to the layout manager and the adapter. Both are null before
        // initializeView, so an earlier call has no effect.
        gridManager?.items = items
        adapter?.items = items
    }

    private fun initConventionList() {
        adapter = ConventionsAdapter(context)
        adapter?.listener = itemsListener
        // Grid with a span count of 2.
        gridManager = ConventionLayoutManager(context, 2)
        gridManager?.isTablet = Utils.isTablet(context)
        // The RecyclerView is looked up among this view's inflated children, so the layout must
        // contain conventionList.
        findViewById<RecyclerView>(R.id.conventionList)
            .apply {
                layoutManager = gridManager
                // The qualified this refers to this class's adapter field, not the RecyclerView's
                // own adapter property in scope inside apply.
                adapter = this@ConventionListViewImpl.adapter
            }
    }

    private fun initSwipeToRefresh() {
        setOnRefreshListener {
            viewListener?.onSwipeToRefresh()
        }
    }

}
