/*
 * Renders the exhibitor list in a fast-scroll RecyclerView along with the filter controls around
 * it, using one setup for phones and another for tablets, chosen by Utils.isTablet. On phones,
 * active filters appear as removable chips in a bar above the list, and a filter button shows how
 * many there are. On tablets, a side panel lists favorites, category and goods-group rows with
 * checkmarks and a reset button. Whether a filter is active is read from
 * ExhibitorsFilterDataHolder.activeItems, which is kept outside this view, while
 * activeItemsInFilter tracks which panel rows are checked. User actions go back to the owner
 * through viewListener.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager

import com.l4digital.fastscroll.FastScrollRecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaFilterButton
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment.EType
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder
import net.caldetra.mea.view.fragments.exhibitors.overview.adapter.ExhibitorsRecyclerViewAdapter

/**
 * A RelativeLayout that implements IExhibitorsView; it finds its child views by id but does not
 * inflate them itself.
 */
class ExhibitorsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IExhibitorsView {

    /**
     * Receives filter clicks, chip removals and filter-button taps; every call is null-safe, so
     * events are dropped while it is unset.
     */
    override var viewListener: IExhibitorsView.IExhibitorsViewListener? = null
    /**
     * Read only in initializeView, so it must be assigned before that call to reach the
     * RecyclerView.
     */
    override var adapter: ExhibitorsRecyclerViewAdapter? = null

    private val colors: MeaColor = MeaColor.getInstance()
    /**
     * Panel rows whose checkmark is currently shown, keyed by their filter data;
     * resetAllFilterItems uses it to find the rows to untick.
     */
    private val activeItemsInFilter = HashMap<ExhibitorsFilterData, View>()

    // Views of the inflated layout, looked up on every access
    private val exhibitorsRecyclerView: FastScrollRecyclerView
        get() = findViewById(R.id.exhibitorsRecyclerView)
    private val exhibitorsFilterButton: MeaFilterButton
        get() = findViewById(R.id.exhibitorsFilterButton)
    private val active_filter_bar: View
        get() = findViewById(R.id.active_filter_bar)
    private val active_filter_shadow: View
        get() = findViewById(R.id.active_filter_shadow)
    private val filterScrollView: ScrollView
        get() = findViewById(R.id.filterScrollView)
    private val tabletFilterIcon: ImageView
        get() = findViewById(R.id.tabletFilterIcon)
    private val filterLabel: MeaRegularTextView
        get() = findViewById(R.id.filterLabel)
    private val categoryFilterLabel: MeaRegularTextView
        get() = findViewById(R.id.categoryFilterLabel)
    private val goodsgroupsFilterLabel: MeaRegularTextView
        get() = findViewById(R.id.goodsgroupsFilterLabel)
    private val labelActiveFilter: MeaRegularTextView
        get() = findViewById(R.id.labelActiveFilter)
    private val resetFilterButton: MeaButton
        get() = findViewById(R.id.resetFilterButton)
    private val frameLayout: FrameLayout
        get() = findViewById(R.id.frameLayout)
    private val generalContainer: LinearLayout
        get() = findViewById(R.id.generalContainer)
    private val categoryContainer: LinearLayout
        get() = findViewById(R.id.categoryContainer)
    private val goodsgroupsContainer: LinearLayout
        get() = findViewById(R.id.goodsgroupsContainer)
    private val categoryTopDivider: MeaDivider
        get() = findViewById(R.id.categoryTopDivider)
    private val categoryBottomDivider: MeaDivider
        get() = findViewById(R.id.categoryBottomDivider)
    private val goodsgroupsBottomDivider: MeaDivider
        get() = findViewById(R.id.goodsgroupsBottomDivider)

    /**
     * Styles the list, then sets up only the controls for the current device type: the phone
     * branch wires the filter button and hides the empty chip bar, and the tablet branch labels
     * the filter panel and wires its reset button.
     */
    override fun initializeView() {
        exhibitorsRecyclerView.setBackgroundColor(colors.lighterBackgroundColor)
        exhibitorsRecyclerView.adapter = adapter
        exhibitorsRecyclerView.layoutManager = LinearLayoutManager(context)
        exhibitorsRecyclerView.setBubbleColor(colors.corporateLinkColor)
        exhibitorsRecyclerView.setBubbleTextColor(colors.corporateContrastColor)
        exhibitorsRecyclerView.setHideScrollbar(true)
        exhibitorsRecyclerView.setHandleColor(colors.corporateLinkColor)
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relaying itself out on item updates.
        exhibitorsRecyclerView.setHasFixedSize(true)

        //Smartphones specific
        if (!Utils.isTablet(context)) {
            this.setBackgroundColor(colors.lighterBackgroundColor)

            exhibitorsFilterButton.setOnClickListener { viewListener?.onFilterButtonClicked() }
            // Starts at zero; updateFilter and chip removal later set it to the number of active
            // filters.
            exhibitorsFilterButton.setCounter(0)

            active_filter_bar.setBackgroundColor(colors.lighterBackgroundColor)
            active_filter_bar.visibility = View.GONE
            active_filter_shadow.visibility = View.GONE
        } else {
            // tablets
            this.setBackgroundColor(colors.backgroundColor)

            filterScrollView.setBackgroundColor(colors.lighterBackgroundColor)

            // Tints the icon drawable with SRC_ATOP, so only its non-transparent pixels take the
            // lighter font color.
            tabletFilterIcon.drawable.setColorFilter(colors.lighterFontColor, PorterDuff.Mode.SRC_ATOP)

            filterLabel.text = L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS)
            filterLabel.setTextColor(colors.lighterFontColor)

            categoryFilterLabel.text = L.get(LKey.SCHEDULE_LBL_CATEGORY)
            categoryFilterLabel.setTextColor(colors.lighterFontColor)

            goodsgroupsFilterLabel.text = L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS)
            goodsgroupsFilterLabel.setTextColor(colors.lighterFontColor)

            resetFilterButton.text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
            resetFilterButton.setOnClickListener { resetAllFilterItems() }

            // The reset button starts enabled only if ExhibitorsFilterDataHolder already holds
            // active filters when the view is set up.
            checkResetFilterButton()
        }
    }

    /**
     * Rebuilds the chip bar from the given list: it sets the counter, shows or hides the bar and
     * its shadow, and replaces every chip. An empty list sets frameLayout's top margin back to 0,
     * and a non-empty one sets it to minus 4 dp.
     */
    override fun updateFilter(filterDataList: List<ExhibitorsFilterData>) {
        exhibitorsFilterButton.setCounter(filterDataList.size)
        labelActiveFilter.visibility = View.GONE
        if (filterDataList.isEmpty()) {
            active_filter_bar.visibility = View.GONE
            active_filter_shadow.visibility = View.GONE
            (frameLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
        } else {
            active_filter_bar.visibility = View.VISIBLE
            active_filter_shadow.visibility = View.VISIBLE
            (frameLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = Utils.convertDpToPixel(-4f).toInt()

        }
        // All chips are removed before re-adding, so calling this twice with the same list does
        // not duplicate them.
        val slider = active_filter_bar.findViewById<View>(net.caldetra.mea.schaeffler.R.id.sliderContainer) as LinearLayout
        slider.removeAllViews()
        // addToSlider inserts each chip at index 0, so the bar shows the list reversed: for A, B,
        // C the chips read C, B, A.
        for (data in filterDataList) {
            addToSlider(data)
        }
    }

    /**
     * Clears and refills the three tablet panel sections. A row starts checked when
     * ExhibitorsFilterDataHolder.activeItems contains an equal filter entry, and that also records
     * the row in activeItemsInFilter.
     */
    override fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>) {
        // general
        generalContainer.removeAllViews()
        // The favorites row is always built and is passed isLast true, so it shows no divider.
        val favorites = ExhibitorsFilterData("\ueb3c", "", L.get(LKey.PERSONS_LBL_FAVORITES), EType.FAVORITE, null)
        val viewFavorites = getFilterElement(favorites, ExhibitorsFilterDataHolder.activeItems.contains(favorites), true)
        generalContainer.addView(viewFavorites)

        // categories
        categoryContainer.removeAllViews()
        // With no categories, the label, both dividers and the container are hidden instead of
        // showing an empty section.
        if (categories.isEmpty()) {
            categoryFilterLabel.visibility = View.GONE
            categoryTopDivider.visibility = View.GONE
            categoryContainer.visibility = View.GONE
            categoryBottomDivider.visibility = View.GONE

        } else {
            for (category in categories) {
                val filterData = ExhibitorsFilterData("", category.color, category.name, EType.CATEGORY, category.id)
                // Category rows have no icon but carry the category's color string, so
                // getFilterElement builds them with the colored-circle layout; isLast is decided
                // by equality with the list's last element.
                val viewCategory = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), categories.last() == category)
                categoryContainer.addView(viewCategory)
            }
        }

        // goodgroups
        goodsgroupsContainer.removeAllViews()

        if (goodGroups.isEmpty()) {
            goodsgroupsFilterLabel.visibility = View.GONE
            goodsgroupsContainer.visibility = View.GONE
            goodsgroupsBottomDivider.visibility = View.GONE
        } else {
            for (goodsgroup in goodGroups) {
                // Goods-group rows carry an icon glyph and an empty color, so they use the icon
                // layout instead.
                val filterData = ExhibitorsFilterData("\ue9d3", "", goodsgroup.name, EType.GOODSGROUPS, goodsgroup.id)
                val viewGoodsGroups = getFilterElement(filterData, ExhibitorsFilterDataHolder.activeItems.contains(filterData), goodGroups.last() == goodsgroup)
                goodsgroupsContainer.addView(viewGoodsGroups)
            }
        }
    }

    /**
     * On phones this hides the chip bar, shadow and filter button; on tablets it hides the side
     * panel and centers the list horizontally.
     */
    override fun hideFilter() {
        if (!Utils.isTablet(context)) {
            active_filter_bar.visibility = View.GONE
            active_filter_shadow.visibility = View.GONE
            exhibitorsFilterButton.visibility = View.GONE
        } else {
            // With the panel gone, the CENTER_HORIZONTAL rule set to 1 centers the RecyclerView in
            // this RelativeLayout; showFilter turns it off again with 0.
            filterScrollView.visibility = View.GONE
            (exhibitorsRecyclerView.layoutParams as RelativeLayout.LayoutParams).addRule(CENTER_HORIZONTAL, 1)
        }
    }

    override fun showFilter() {
        if (!Utils.isTablet(context)) {
            // The chip bar comes back only when the shared holder still has active filters, so
            // showing the filter does not reveal an empty bar.
            if (!ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
                active_filter_bar.visibility = View.VISIBLE
                active_filter_shadow.visibility = View.VISIBLE
            }
            exhibitorsFilterButton.visibility = View.VISIBLE
        } else {
            filterScrollView.visibility = View.VISIBLE
            (exhibitorsRecyclerView.layoutParams as RelativeLayout.LayoutParams).addRule(CENTER_HORIZONTAL, 0)
        }
    }

    /**
     * Inflates one removable chip and puts it first in the bar. Its background has border and
     * background layers: a category chip fills both with its parsed color and uses
     * contrast-colored text and close icon, while other chips keep the light fill with a
     * separator-colored border.
     */
    private fun addToSlider(filterData: ExhibitorsFilterData) {
        val container = active_filter_bar.findViewById<View>(net.caldetra.mea.schaeffler.R.id.sliderContainer) as LinearLayout
        // Inflated with the current activity's inflater and attachToRoot false, so the container
        // only supplies layout params and the view is added explicitly at the end.
        val view = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_active, container, false)
        val drawable = view.background as LayerDrawable
        val borderDrawable = drawable.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundDrawable = drawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        backgroundDrawable.setColor(colors.lighterBackgroundColor)
        if (filterData.type == EType.CATEGORY) {
            // A color string that Color.parseColor cannot parse keeps the default fill and border.
            runCatching { Color.parseColor(filterData.color) }.onSuccess { borderDrawable.setColor(it); backgroundDrawable.setColor(it) }
        } else {
            borderDrawable.setColor(colors.separatorColor)
        }
        val name = view.findViewById<View>(R.id.filterName) as MeaMediumTextView
        val iconName = view.findViewById<View>(R.id.filterIcon) as MeaCostumIconTextView
        val icon = view.findViewById<View>(net.caldetra.mea.schaeffler.R.id.closeIcon) as ImageView
        view.contentDescription = filterData.name
        icon.contentDescription = L.str(R.string.tb_person_filter_remove, filterData.name)
        iconName.text = filterData.icon
        iconName.setTextColor(colors.fontColor)
        iconName.visibility = View.VISIBLE
        // mutate() gives this chip's close icon its own drawable state, so tinting one chip does
        // not recolor the icons of others.
        if (filterData.type == EType.CATEGORY) {
            name.setTextColor(colors.corporateContrastColor)
            icon.drawable.mutate().setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            name.setTextColor(colors.fontColor)
            icon.drawable.mutate().setColorFilter(colors.fontColor, PorterDuff.Mode.SRC_ATOP)
        }
        name.text = filterData.name
        // Removing a chip updates the bar directly instead of waiting for updateFilter: the
        // counter follows the remaining chip count, so three chips minus one gives 2, and removing
        // the last chip hides the bar and resets the top margin to 0.
        icon.setOnClickListener {
            container.removeView(view)
            // The listener is told after the chip is gone, and gets the same filter data object
            // the chip was built from.
            viewListener?.onItemRemovedFromSlider(filterData)

            exhibitorsFilterButton.setCounter(container.childCount)
            if (container.childCount == 0) {
                active_filter_bar.visibility = View.GONE
                active_filter_shadow.visibility = View.GONE
                (frameLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
            }

        }
        container.addView(view, 0)
    }

    // Creates visual element to show in filterMenu, listens to click events and updates coloring of elements
    private fun getFilterElement(filterData: ExhibitorsFilterData, isActive: Boolean, isLast: Boolean): View {
        // A non-blank icon selects the icon row layout and a blank one the colored-circle layout;
        // each is inflated against a different container only to get layout params.
        val view: View

        if (!filterData.icon.isBlank()) {
            view = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_icon, generalContainer, false)

            val iconName = view.findViewById<View>(androidx.media.R.id.icon) as MeaCostumIconTextView
            iconName.text = filterData.icon
            iconName.setTextColor(MeaColor.getInstance().fontColor)

            // Keeps accessibility focus off the glyph, so the whole row, marked as a button below,
            // is announced as one item.
            AccessibilityHelper.blockFocus(iconName)

        } else {
            view = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter, categoryContainer, false)
            val circle = view.findViewById<View>(net.caldetra.mea.schaeffler.R.id.circle)
            // This tints the shared background drawable without mutate(), so the tint can reach
            // other views using the same drawable. A color string that Color.parseColor cannot
            // parse leaves the circle untinted.
            runCatching { Color.parseColor(filterData.color) }.onSuccess { circle.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP) }
        }

        val name = view.findViewById<MeaRegularTextView>(R.id.filterName)
        val checkmarkImageView = view.findViewById<MeaIconImageView>(R.id.checkmark)
        name.text = filterData.name

        // The initial checkmark follows isActive, and activeItemsInFilter is updated to match it.
        if (isActive) {
            checkmarkImageView.visibility = View.VISIBLE
            activeItemsInFilter.put(filterData, view)
        } else {
            checkmarkImageView.visibility = View.GONE
            activeItemsInFilter.remove(filterData)
        }

        AccessibilityHelper.setViewButtonRole(view)

        // Hides the row's own bottom divider on the last row of a section.
        if (isLast) {
            val divider = view.findViewById<MeaDivider>(R.id.divider)
            divider.visibility = View.GONE
        }

        // A click first notifies the listener, then refreshes the reset button from
        // ExhibitorsFilterDataHolder, then flips the checkmark based on its current visibility and
        // updates activeItemsInFilter to match.
        view.setOnClickListener {
            viewListener?.onFilterClicked(filterData)

            // reset filter button
            checkResetFilterButton()

            if (checkmarkImageView.visibility == View.GONE) {
                checkmarkImageView.visibility = View.VISIBLE
                // add filter to active filter list
                activeItemsInFilter.put(filterData, view)
            } else {
                checkmarkImageView.visibility = View.GONE
                // removes filter from active filter list
                activeItemsInFilter.remove(filterData)
            }
        }

        return view
    }

    // triggers click events for all active views for resetting the filter list
    private fun resetAllFilterItems() {
        // Works on a copy because each simulated click removes its entry from activeItemsInFilter,
        // and changing a HashMap while iterating over it throws ConcurrentModificationException.
        val copyViewMap = HashMap(activeItemsInFilter)
        for (itemView in copyViewMap.values) {
            // callOnClick runs the row's full click handler, so each active filter is reported to
            // the listener and loses its checkmark just as with a tap.
            itemView.callOnClick()
        }
        // Clearing afterwards leaves the map empty, even if a click handler did not remove its
        // entry.
        activeItemsInFilter.clear()
        copyViewMap.clear()
    }

    // enables/disables button if a filter is active
    private fun checkResetFilterButton() { // reset button handling in tablet filter
        // A disabled reset button is also dimmed to 25% alpha so its state is visible; any active
        // filter restores full opacity.
        if (ExhibitorsFilterDataHolder.activeItems.isEmpty()) {
            resetFilterButton.isEnabled = false
            resetFilterButton.alpha = .25f
        } else {
            resetFilterButton.isEnabled = true
            resetFilterButton.alpha = 1f
        }
    }

    companion object

}
