/*
 * Shows an exhibitor's description under a localized headline in a TextItemView. All values are
 * set in onBindView, so every bind applies them again. Id and view type are fixed at 11.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.TextItemView

class DescriptionItem(
	val description: String,
	val id: Long,
) : BaseExhibitorDetailItem<TextItemView>(R.layout.item_exhibitor_text) {

	override fun onBindView(view: TextItemView) {
		view.showHeadline = true
		view.headline = L.get(LKey.EXHIBITOR_LBL_DESCRIPTION)
		view.htmlText = Utils.prepareContent(description, id)
	}

	/**
	 * Every instance returns this same constant.
	 */
	override fun getItemId(): Long = 11L

	override fun getViewType(): Int = 11

	companion object
}
