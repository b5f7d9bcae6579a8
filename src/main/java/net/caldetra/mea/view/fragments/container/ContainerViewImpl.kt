/*
 * Hosts the event list screen: a search bar, pull-to-refresh, event-code and scanner buttons, a
 * sliding "more" menu and a grid of events. initializeView must run once the child layout is
 * present, because every child view is fetched by id on access and all listeners, animations and
 * the adapter are attached there. User actions go out through viewListener as plain callbacks. The
 * owner pushes data back in through setFilterConstraint, notifyDataSetChanged and isRefreshing.
 * The more menu shares state between its toggle, its dismiss area and the slide-out animation,
 * which is the only place the menu is hidden again.
 */
package net.caldetra.mea.view.fragments.container

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.adapter.EventListRecyclerViewAdapter
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ContainerViewImpl
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IContainerView {

    // Stays null until initAdapter runs, so filtering and refresh calls made before initializeView
    // do nothing.
    private var eventAdapter: EventListRecyclerViewAdapter? = null

    // The setter keeps the stored flag and the SwipeRefreshLayout spinner in step, so setting this
    // property starts or stops the spinner.
    override var isRefreshing: Boolean = false
        set(value) {
            field = value
            eventSwipeRefresh.isRefreshing = value
        }
    override var viewListener: IContainerView.IContainerViewListener? = null

    // Both animations are built in initializeAnimation; animTopOut also carries the listener that
    // hides the menu when it finishes.
    private var animTopIn: TranslateAnimation? = null
    private var animTopOut: TranslateAnimation? = null

    // Views of the container layout, looked up on every access
    private val searchEvent: SearchView get() = findViewById(R.id.searchEvent)
    private val cancelSearch: MeaRegularTextView get() = findViewById(R.id.cancelSearch)
    private val headerLayout: RelativeLayout get() = findViewById(R.id.headerLayout)
    private val moreButton: ImageView get() = findViewById(R.id.moreButton)
    private val animationLayout: RelativeLayout get() = findViewById(R.id.animationLayout)
    private val eventSwipeRefresh: SwipeRefreshLayout get() = findViewById(R.id.eventSwipeRefresh)
    private val catalogLabel: MeaRegularTextView get() = findViewById(R.id.catalogLabel)
    private val keyIcon: ImageView get() = findViewById(R.id.keyIcon)
    private val eventCodeButton: LinearLayout get() = findViewById(R.id.eventCodeButton)
    private val scannerButton: LinearLayout get() = findViewById(R.id.scannerButton)
    private val scannerIcon: MeaIcoMoonTextView get() = findViewById(R.id.scannerIcon)
    private val eventRecyclerView: RecyclerView get() = findViewById(R.id.eventRecyclerView)
    private val moreLayout: LinearLayout get() = findViewById(R.id.moreLayout)
    private val clickToHideMoreButton: RelativeLayout get() = findViewById(R.id.clickToHideMoreButton)
    private val imprintItem: MeaRegularTextView get() = findViewById(R.id.imprintItem)
    private val termsItem: MeaRegularTextView get() = findViewById(R.id.termsItem)
    private val privacyItem: MeaRegularTextView get() = findViewById(R.id.privacyItem)
    private val licenseItem: MeaRegularTextView get() = findViewById(R.id.licenseItem)

    // Each text change is forwarded to the listener and reported as handled. Submit returns false,
    // so SearchView keeps its default submit behaviour.
    private val queryTextListener = object : SearchView.OnQueryTextListener {

        override fun onQueryTextSubmit(s: String): Boolean {
            return false
        }

        override fun onQueryTextChange(s: String): Boolean {
            viewListener?.onSearchQueryChanged(s)
            return true
        }
    }

    override fun initializeView() {
        // Dropping focus and making the SearchView non-focusable keeps the header out of search
        // mode when the screen first shows.
        if (searchEvent.hasFocus()) {
            searchEvent.clearFocus()
        }
        searchEvent.isFocusable = false

        searchEvent.setOnQueryTextListener(queryTextListener)

        cancelSearch.setTextColor(BaseColors.getMeaBlue())
        cancelSearch.disableColorChange()
        // Undoes what the focus listener does. Search mode is left only through this button,
        // because the focus listener ignores focus loss.
        cancelSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                searchEvent.setQuery("", false)
                searchEvent.clearFocus()
                headerLayout.visibility = View.VISIBLE
                cancelSearch.visibility = View.GONE
                moreButton.visibility = View.VISIBLE
            }
        })

        //Hack to fix SearchView
        val searchText = searchEvent.findViewById<EditText>(Utils.getAndroidResId(searchEvent, "search_src_text"))
        val searchIcon = searchEvent.findViewById<ImageView>(Utils.getAndroidResId(searchEvent, "search_mag_icon"))
        val searchCloseButton = searchEvent.findViewById<ImageView>(Utils.getAndroidResId(searchEvent, "search_close_btn"))
        val searchPlate = searchEvent.findViewById<View>(Utils.getAndroidResId(searchEvent, "search_plate"))

        searchEvent.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // switch the header into search mode while the query field is focused
                if (hasFocus) {
                    headerLayout.visibility = View.GONE
                    cancelSearch.visibility = View.VISIBLE
                    moreButton.visibility = View.GONE
                }
            }
        })

        // Long press is disabled, and the action mode callback empties the selection menu, so the
        // query field offers no text-selection actions.
        searchText.isLongClickable = false
        searchText.customSelectionActionModeCallback = actionModeCallback
        searchText.setHintTextColor(BaseColors.getGrey155())
        searchText.setTextColor(Color.BLACK)
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        searchIcon.drawable.setColorFilter(BaseColors.getGrey155(), PorterDuff.Mode.SRC_ATOP)
        searchCloseButton.drawable.setColorFilter(BaseColors.getGrey155(), PorterDuff.Mode.SRC_ATOP)
        searchPlate.backgroundColor = BaseColors.getTransparent()

        // Strips the inner paddings and left margins of the SearchView's children so the field
        // lines up with the rest of the header.
        trimChildMargins(searchEvent)

        animationLayout.layoutTransition.setDuration(200)
        eventSwipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner takes whatever the listener returns, so a listener that loads in the
                // background returns true and later clears isRefreshing itself.
                eventSwipeRefresh.isRefreshing = viewListener?.onSwipeRefresh()!!
            }
        })

        catalogLabel.typeface = TypeFaces.getBold()

        keyIcon.setColorFilter(BaseColors.getMeaBlue(), PorterDuff.Mode.SRC_ATOP)
        eventCodeButton.onClick {
            viewListener?.onEventCodeClicked()
        }

        scannerButton.onClick {
            viewListener?.onScannerClicked()
        }

        // keep the scanner icon out of accessibility focus
        AccessibilityHelper.blockFocus(scannerIcon)

        // The animations must exist before insertMoreFunctionality wires the click handlers that
        // start them.
        initializeAnimation()

        insertMoreFunctionality()
        initAdapter()
    }

    override fun setFilterConstraint(constraint: String) {
        eventAdapter?.filter?.filter(constraint)
    }

    override fun notifyDataSetChanged() {
        eventAdapter?.customNotifyDataSetChanged()
    }

    // Walks the tree depth-first. For every descendant, but not vg itself, it zeroes the left
    // margin when the params support margins and all four paddings. Top, right and bottom margins
    // stay as they are.
    private fun trimChildMargins(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child : View = vg.getChildAt(i)
            if (child is ViewGroup) {
                trimChildMargins(child)
            }

            val lp = child.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.leftMargin = 0
            }
            child.setPadding(0, 0, 0, 0)
        }
    }

    // Builds the grid for the event list. The adapter is assigned before the span lookup can run,
    // so the lookup always sees an adapter.
    private fun initAdapter() {
        eventAdapter = EventListRecyclerViewAdapter()

        // Tablets get four columns and phones get two.
        val columns: Int = if (Utils.isTablet(context)) {
            4
        } else {
            2
        }

        val layoutManager = GridLayoutManager(eventRecyclerView.context, columns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Example on a phone (columns = 2): an EVENT_LAYOUT item takes 1 span, so two
                // events share a row. Any other view type takes 2 spans and fills the row alone.
                return if (eventAdapter!!.getItemViewType(position) == EventListRecyclerViewAdapter.EVENT_LAYOUT) 1 else columns
            }
        }

        eventRecyclerView.setHasFixedSize(false)
        eventRecyclerView.layoutManager = layoutManager
        eventRecyclerView.adapter = eventAdapter
    }

    private fun insertMoreFunctionality() {
        moreButton.setColorFilter(BaseColors.getMeaBlue())
        moreButton.contentDescription = resources.getString(R.string.more)
        moreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opening shows the menu and its dismiss area, then slides the menu in. Closing
                // only starts the slide-out; the animation's end listener does the hiding.
                if (moreLayout.visibility == View.GONE) {
                    moreLayout.visibility = View.VISIBLE
                    clickToHideMoreButton.visibility = View.VISIBLE
                    moreLayout.clearAnimation()
                    moreLayout.startAnimation(animTopIn)
                } else {
                    moreLayout.clearAnimation()
                    moreLayout.startAnimation(animTopOut)
                }
            }
        })

        // The dismiss area covers the screen around the open menu, so a tap outside it closes the
        // menu.
        clickToHideMoreButton.onClick {
            checkMoreLayout()
        }

        imprintItem.disableColorChange()
        imprintItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                handleMoreItemClick(IMPRINT)
            }
        })
        termsItem.disableColorChange()
        termsItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                handleMoreItemClick(TOS)
            }
        })
        privacyItem.disableColorChange()
        privacyItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                handleMoreItemClick(PRIVACY)
            }
        })
        licenseItem.disableColorChange()
        licenseItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                handleMoreItemClick(LICENSE)
            }
        })
    }

    // The listener is told which entry was chosen before the menu starts to close.
    private fun handleMoreItemClick(menuItem: Int) {
        viewListener?.onMoreItemClicked(menuItem)
        checkMoreLayout()
    }

    // Runs the slide-out only when the menu is open, so a tap on an already hidden menu does
    // nothing.
    private fun checkMoreLayout() {
        if (moreLayout.visibility == View.VISIBLE) {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }

    private fun initializeAnimation() {
        // The menu starts 40% of the parent's height above its place and slides down to its
        // resting position over 300 ms. animTopOut runs the same path in reverse.
        animTopIn = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.4f, Animation.RELATIVE_TO_PARENT, 0.0f)
        animTopIn?.duration = 300

        animTopOut = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.4f)
        animTopOut?.duration = 300

        animTopOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // The menu is hidden only here, after the slide-out, so it stays visible during the
            // animation.
            override fun onAnimationEnd(animation: Animation) {
                // hide the menu and its dismiss area once it has slid out
                moreLayout.visibility = View.GONE
                clickToHideMoreButton.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        // The menu is cleared on API 18 and up, which leaves an empty action mode. If clearing
        // throws, returning false stops the action mode from starting.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                try {
                    menu?.clear()
                } catch (e: NullPointerException) {
                    return false
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            //no op
        }
    }

    // These values reach the listener's onMoreItemClicked unchanged, so they must match the values
    // the listener checks for.
    companion object {
        private const val IMPRINT = 0
        private const val PRIVACY = 1
        private const val TOS = 2
        private const val LICENSE = 5
    }
}
