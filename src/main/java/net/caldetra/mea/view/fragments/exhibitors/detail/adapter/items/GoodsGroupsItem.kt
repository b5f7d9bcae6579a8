/*
 * Shows an exhibitor's goods groups and turns a click into a filtered exhibitors list. The clicked
 * group id is tracked, then passed to ExhibitorsFragment.newInstance. The new fragment is named
 * with the menu item name stored under "exhibitors", and ViewController swaps it in.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MenuQueries
import net.caldetra.mea.model.greenDao.GoodsGroups
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.GoodsGroupsItemView
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment

class GoodsGroupsItem(
	val exhibitorId: Long,
	val goodsGroups: List<GoodsGroups>,
) : BaseExhibitorDetailItem<GoodsGroupsItemView>(R.layout.item_exhibitor_goods_groups) {

	var address: String = ""

	override fun onCreateView(view: GoodsGroupsItemView) {
		// On tablets dividers are hidden, on phones shown.
		view.dividerVisible = !Utils.isTablet(Main.getContext())
		view.goodsGroups = goodsGroups
		view.onGoodsGroupClicked { goodsGroupId: Long ->
			MatomoTracker.trackExhibitorEvent(exhibitorId, "exhibitor-good-group/", goodsGroupId)
			// Only goodsGroupId comes from the click; the null argument and both flags are fixed.
			val exhibitorsFragment: ExhibitorsFragment = ExhibitorsFragment.newInstance(null, goodsGroupId, true, false)
			// Set before the fragment is handed to ViewController below.
			exhibitorsFragment.name = MenuQueries.getInstance().getMenuItemNameByKey("exhibitors")
			ViewController.getInstance().changeFragment(exhibitorsFragment, true, true, false)
		}
	}

	override fun onBindView(view: GoodsGroupsItemView) {
		// nothing to do here
	}

	override fun getItemId(): Long = 6

	override fun getViewType(): Int = 6

	companion object
}
