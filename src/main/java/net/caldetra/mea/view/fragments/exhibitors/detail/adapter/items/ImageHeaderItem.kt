/*
 * Builds the image-and-title header once, when the view is created; on tablets it spans the full
 * width. Id and view type are 0.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.ImageHeaderItemView

class ImageHeaderItem(
	val imageUrl: String?,
	val title: String,
) : BaseExhibitorDetailItem<ImageHeaderItemView>(R.layout.item_image_header) {

	/**
	 * Applied in onBindView, so a change takes effect on the next bind.
	 */
	var favoriteEnabled: Boolean = false

	override fun onCreateView(view: ImageHeaderItemView) {
		view.imageUrl = imageUrl
		view.text = title
		view.useFullSpan = Utils.isTablet(Main.getContext())
	}

	override fun onBindView(view: ImageHeaderItemView) {
		view.favoriteEnabled = favoriteEnabled
	}

	override fun getItemId(): Long = 0

	override fun getViewType(): Int = 0

	companion object
}
