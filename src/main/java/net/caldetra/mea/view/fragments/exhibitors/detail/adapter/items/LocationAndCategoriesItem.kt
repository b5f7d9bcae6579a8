/*
 * Shows an exhibitor's categories and location in one view. Each part is hidden when it has no
 * content, and the view always spans the full width. Category clicks go to categoryClickHandler.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.LocationAndCategoriesItemView

class LocationAndCategoriesItem(
	val categories: List<ExhibitorCategory>,
	val location: String?,
) : BaseExhibitorDetailItem<LocationAndCategoriesItemView>(R.layout.item_exhibitor_location_and_categories) {

	override fun onCreateView(view: LocationAndCategoriesItemView) {
		// For an empty list the block is hidden and the list is not assigned to the view.
		if (categories.isNotEmpty()) {
			view.categoriesVisible = true
			view.categories = categories
		} else {
			view.categoriesVisible = false
		}
		// A null, empty or whitespace-only location hides the row; for example " " counts as
		// missing.
		if (!location.isNullOrBlank()) {
			view.locationVisible = true
			view.location = location
		} else {
			view.locationVisible = false
		}
		view.useFullSpan = true
		view.onCategoryClicked(categoryClickHandler)
	}

	override fun onBindView(view: LocationAndCategoriesItemView) {
		// nothing to do here
	}

	override fun getItemId(): Long = 3

	override fun getViewType(): Int = 3

	companion object
}
