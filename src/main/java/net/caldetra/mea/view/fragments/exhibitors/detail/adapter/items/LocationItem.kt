/*
 * Shows the room as an icon row with the location icon and a localized title. All values are set
 * when the view is created, and the row spans the full width only on tablets.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.IconInfoItemView
import net.caldetra.mea.view.iconFont.EIcon

class LocationItem(
	val room: String,
) : BaseExhibitorDetailItem<IconInfoItemView>(R.layout.item_icon_info) {

	override fun onCreateView(view: IconInfoItemView) {
		view.iconFont = EIcon.LOCATION
		view.title = L.get(LKey.EXHIBITOR_LBL_DEEPLINK)
		view.text = room
		view.useFullSpan = Utils.isTablet(Main.getContext())
	}

	/**
	 * Binding leaves the view as it is, since room is fixed at construction.
	 */
	override fun onBindView(view: IconInfoItemView) {
		// nothing to do here
	}

	override fun getItemId(): Long = 1

	override fun getViewType(): Int = 1

	companion object
}
