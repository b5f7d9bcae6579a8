/*
 * Builds the exhibitor filter screen as an Android LinearLayout. It shows a favorites toggle,
 * category rows with colored circles, goods-group rows with icons, and a strip of chips for the
 * active selections. initializeView styles the fixed labels and wires the reset and accept
 * buttons. fillFilter then rebuilds every row from the given lists and marks a row active when
 * ExhibitorsFilterDataHolder.activeItems contains its data. Two maps keep rows and chips in step,
 * and every toggle runs through a row's click listener. Chip close buttons and the reset button
 * simulate row clicks, so the same path always runs.
 */
package net.caldetra.mea.view.fragments.exhibitors.filter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterDataHolder

class ExhibitorsFilterViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IExhibitorsFilterView {
    private val colors = MeaColor.getInstance()
    /**
     * Holds the chip view for each selected filter data; removeFromSlider looks the chip up here
     * to take it out of the strip.
     */
    private val activeItemsInSlider = HashMap<ExhibitorsFilterData, View>()
    /**
     * Holds the row view for each selected filter data; chip removal and reset click these rows,
     * and the reset button is enabled only while this map is non-empty.
     */
    private val activeItemsInFilter = HashMap<ExhibitorsFilterData, View>()

    override var viewListener: IExhibitorsFilterView.IExhibitorsFilterViewListener? = null

    /**
     * Sets the static texts and colors and wires both buttons; the reset button's enabled state
     * reflects activeItemsInFilter at the moment of the call.
     */
    override fun initializeView() {
        this.setBackgroundColor(colors.backgroundColor)

        findViewById<LinearLayout>(R.id.generalContainer).setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).text = L.get(LKey.SCHEDULE_LBL_CATEGORY)
        findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).setTextColor(colors.lighterFontColor)
        findViewById<LinearLayout>(R.id.categoryContainer).setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).text = L.get(LKey.EXHIBITOR_LBL_GOODS_GROUPS)
        findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).setTextColor(colors.lighterFontColor)
        findViewById<LinearLayout>(R.id.goodsgroupsContainer).setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaButton>(R.id.resetFilterButton).text = L.get(LKey.SCHEDULE_LBL_RESET_FILTER)
        // Reset clicks every active row, so each deselection also reaches viewListener one item at
        // a time.
        findViewById<MeaButton>(R.id.resetFilterButton).setOnClickListener {
            resetAllFilterItems()
        }

        findViewById<MeaButton>(R.id.acceptFilterButton).text = L.get(LKey.SCHEDULE_LBL_APPLY_FILTER)
        // Accept only notifies the listener; this view keeps no selection beyond its two maps.
        findViewById<MeaButton>(R.id.acceptFilterButton).setOnClickListener {
            viewListener?.onAcceptFilterClicked()
        }

        findViewById<MeaRegularTextView>(R.id.labelActiveFilter).text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER)+" (0)"
        findViewById<MeaRegularTextView>(R.id.labelActiveFilter).setTextColor(colors.lighterFontColor)

        checkResetFilterButton()
    }

    /**
     * Clears the chip strip and both maps before rebuilding, because getFilterElement re-adds a
     * chip and a map entry for every row that starts active; without the clear, chips would pile
     * up across calls.
     */
    override fun fillFilter(categories: List<ExhibitorCategory>, goodGroups: List<GoodsGroups>) {
        findViewById<LinearLayout>(R.id.sliderContainer).removeAllViews()
        activeItemsInSlider.clear()
        activeItemsInFilter.clear()
        // The strip was just emptied, so this shows a count of 0; each addToSlider call below
        // raises it.
        findViewById<MeaRegularTextView>(R.id.labelActiveFilter).text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER)+" (${findViewById<LinearLayout>(R.id.sliderContainer).childCount})"
        findViewById<LinearLayout>(R.id.generalContainer).removeAllViews()
        // The favorites entry is always built, with a null id; passing true hides its divider
        // because it is the only row in the general container.
        val favoriteData = ExhibitorsFilterData("\ueb3c", "", L.get(LKey.PERSONS_LBL_FAVORITES), ExhibitorsFilterFragment.EType.FAVORITE, null)
        findViewById<LinearLayout>(R.id.generalContainer).addView(getFilterElement(favoriteData, ExhibitorsFilterDataHolder.activeItems.contains(favoriteData), true))

        findViewById<LinearLayout>(R.id.categoryContainer).removeAllViews()
        // An empty list hides the section's label, both dividers and its container.
        if(categories.isEmpty()){
            findViewById<MeaRegularTextView>(R.id.categoryFilterLabel).visibility = View.GONE
            findViewById<MeaDivider>(R.id.categoryTopDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.categoryContainer).visibility = View.GONE
            findViewById<MeaDivider>(R.id.categoryBottomDivider).visibility = View.GONE
        } else {
            // Orders categories by ascending position, compared as Long; for example, positions 3,
            // 1, 2 give the order 1, 2, 3.
            val categoryList = categories.sortedBy { it.position.toLong() }
            for(category in categoryList) {
                val categoryData = ExhibitorsFilterData("", category.color, category.name, ExhibitorsFilterFragment.EType.CATEGORY, category.id)
                // The last row is detected by equality with the list's last element, and only that
                // row's divider is hidden.
                findViewById<LinearLayout>(R.id.categoryContainer).addView(getFilterElement(categoryData, ExhibitorsFilterDataHolder.activeItems.contains(categoryData), categoryList.last() == category))
            }
        }

        findViewById<LinearLayout>(R.id.goodsgroupsContainer).removeAllViews()
        if(goodGroups.isEmpty()) {
            findViewById<MeaRegularTextView>(R.id.goodsgroupsFilterLabel).visibility = View.GONE
            findViewById<MeaDivider>(R.id.goodsgroupsTopDivider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.goodsgroupsContainer).visibility = View.GONE
            findViewById<MeaDivider>(R.id.goodsgroupsBottomDivider).visibility = View.GONE
        } else {
            // Goods groups keep the order in which they were passed in.
            for (group in goodGroups) {
                val groupData = ExhibitorsFilterData("\ue9d3", "", group.name, ExhibitorsFilterFragment.EType.GOODSGROUPS, group.id)
                findViewById<LinearLayout>(R.id.goodsgroupsContainer).addView(getFilterElement(groupData, ExhibitorsFilterDataHolder.activeItems.contains(groupData), goodGroups.last() == group))
            }
        }
    }

    private fun addToSlider(filterData: ExhibitorsFilterData) {
        // The container is looked up inside active_filter_bar.
        val container = findViewById<View>(R.id.active_filter_bar).findViewById<LinearLayout>(R.id.sliderContainer)
        // attachToRoot is false so the container's layout params apply; the chip is attached later
        // at index 0.
        val filterView = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_active, container, false)

        // Assumes the chip background is a LayerDrawable with border and background layers that
        // are GradientDrawables; otherwise the casts throw.
        val layerdrawable: LayerDrawable = filterView.background as LayerDrawable
        val borderShape: GradientDrawable = layerdrawable.findDrawableByLayerId(R.id.border) as GradientDrawable
        val backgroundShape: GradientDrawable = layerdrawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        backgroundShape.setColor(colors.lighterBackgroundColor)

        if(filterData.type == ExhibitorsFilterFragment.EType.CATEGORY) {
            // For categories both border and background take the category color, replacing the
            // lighter background set just above; other types keep that background with a
            // separator-colored border.
            // A color string that Color.parseColor cannot parse keeps that background and the
            // default border.
            runCatching { Color.parseColor(filterData.color) }.onSuccess { borderShape.setColor(it); backgroundShape.setColor(it) }
        } else {
            borderShape.setColor(colors.separatorColor)
        }

        val filterName = filterView.findViewById<MeaMediumTextView>(R.id.filterName)
        val icon = filterView.findViewById<MeaCostumIconTextView>(R.id.filterIcon)
        val remove = filterView.findViewById<ImageView>(R.id.closeIcon)

        filterView.contentDescription = filterData.name
        remove.contentDescription = L.str(R.string.tb_person_filter_remove, filterData.name)
        icon.text = filterData.icon
        icon.setTextColor(colors.fontColor)
        icon.visibility = View.VISIBLE

        if(filterData.type == ExhibitorsFilterFragment.EType.CATEGORY) {
            filterName.setTextColor(colors.corporateContrastColor)
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // views that share the same resource.
            val removeDrawable = remove.drawable.mutate()
            removeDrawable.setColorFilter(
                colors.corporateContrastColor,
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            filterName.setTextColor(colors.fontColor)
            val removeDrawable = remove.drawable.mutate()
            removeDrawable.setColorFilter(colors.fontColor, PorterDuff.Mode.SRC_ATOP)
        }

        filterName.text = filterData.name


        remove.setOnClickListener {
            removeFromFilter(filterData)
        }
        // The map entry is added before the view is attached; removeFromSlider depends on this
        // entry to find the chip.
        activeItemsInSlider[filterData] = filterView
        // Index 0 puts the newest chip first; the label count is then taken from the container's
        // child count.
        container.addView(filterView, 0)
        findViewById<MeaRegularTextView>(R.id.labelActiveFilter).text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER)+" (${container.childCount})"
    }

    private fun removeFromSlider(filterData: ExhibitorsFilterData) {
        // Removes the chip view and then its map entry, and recounts the label from the remaining
        // children.
        findViewById<LinearLayout>(R.id.sliderContainer).removeView(activeItemsInSlider[filterData])
        activeItemsInSlider.remove(filterData)
        findViewById<MeaRegularTextView>(R.id.labelActiveFilter).text = L.get(LKey.SCHEDULE_LBL_ACTIVE_FILTER)+" (${findViewById<LinearLayout>(R.id.sliderContainer).childCount})"
    }

    /**
     * Closing a chip clicks the matching row, so the checkmark, chip, map, listener and reset
     * button all update together; if there is no row for that data, nothing happens.
     */
    private fun removeFromFilter(filterData: ExhibitorsFilterData) {
        if(activeItemsInFilter.containsKey(filterData)) {
            activeItemsInFilter[filterData]!!.callOnClick()
        }
    }

    private fun resetAllFilterItems() {
        // Iterates over a copy because each callOnClick removes its entry from
        // activeItemsInFilter; iterating the live map would throw ConcurrentModificationException.
        val activeFilterItemsCopy = HashMap(activeItemsInFilter)
        for(view in activeFilterItemsCopy.values) {
            view.callOnClick()
        }
        // By this point the clicks have already emptied the map; clearing it again keeps it empty
        // even if a view was not in the toggled state.
        activeItemsInFilter.clear()
        activeFilterItemsCopy.clear()
    }

    /**
     * Builds one filter row; isActive sets its starting checkmark and chip, and isLast hides its
     * bottom divider.
     */
    private fun getFilterElement(filterData: ExhibitorsFilterData, isActive: Boolean, isLast: Boolean): View {
        val item: View
        // A blank icon selects the category layout; categories are created with an empty icon,
        // while favorites and goods groups carry one.
        if (filterData.icon.isNotBlank()) {
            // items with an icon (favorites, goods groups) use the icon layout
            item = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter_icon, findViewById<LinearLayout>(R.id.generalContainer), false)
            val icon = item.findViewById<MeaCostumIconTextView>(R.id.icon)
            icon.text = filterData.icon
            icon.setTextColor(MeaColor.getInstance().fontColor)

            AccessibilityHelper.blockFocus(icon)
        } else {
            // category item with a colored circle
            item = Controller.getInstance().currentActivity.layoutInflater.inflate(R.layout.item_filter, findViewById<LinearLayout>(R.id.categoryContainer), false)
            val circle = item.findViewById<View>(R.id.circle)
            // A category color string that Color.parseColor cannot parse leaves the circle
            // untinted.
            runCatching { Color.parseColor(filterData.color) }.onSuccess { circle.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP) }
        }

        val filterName = item.findViewById<MeaRegularTextView>(R.id.filterName)
        val checkmark = item.findViewById<MeaIconImageView>(R.id.checkmark)

        filterName.text = filterData.name

        // A row that starts active gets its chip and map entry here without notifying
        // viewListener, so the holder's state is not changed during a rebuild.
        if (isActive) {
            checkmark.visibility = View.VISIBLE
            addToSlider(filterData)
            activeItemsInFilter[filterData] = item
        } else {
            checkmark.visibility = View.GONE
        }

        AccessibilityHelper.setViewButtonRole(item)

        if(isLast) {
            item.findViewById<MeaDivider>(R.id.divider).visibility = View.GONE
        }

        // The listener is told first; the row's own state is read from checkmark visibility, where
        // GONE means not selected, so this click selects the row.
        item.setOnClickListener {
            viewListener?.onFilterClicked(filterData)
            if (checkmark.visibility == View.GONE) {
                checkmark.visibility = View.VISIBLE
                addToSlider(filterData)
                activeItemsInFilter[filterData] = item
            } else {
                checkmark.visibility = View.GONE
                removeFromSlider(filterData)
                activeItemsInFilter.remove(filterData)
            }
            // The reset button is re-evaluated after every toggle, including toggles triggered
            // through chips or reset.
            checkResetFilterButton()
        }

        return item
    }

    private fun checkResetFilterButton() {
        val resetFilterButton = findViewById<MeaButton>(R.id.resetFilterButton)
        // With no active rows, the button is disabled and dimmed to 25 percent alpha; otherwise it
        // is enabled at full opacity.
        if(activeItemsInFilter.isEmpty()) {
            resetFilterButton.isEnabled = false
            resetFilterButton.alpha = 0.25f
        } else {
            resetFilterButton.isEnabled = true
            resetFilterButton.alpha = 1f
        }
    }

    companion object
}
