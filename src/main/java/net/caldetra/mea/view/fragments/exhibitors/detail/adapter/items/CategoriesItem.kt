/*
 * Describes the categories row of an exhibitor page. It fills the view once, at holder creation,
 * with a price-tag icon, a localized title and the category list, and spans the full width on
 * tablets. A tap on a category is tracked first and then opens the exhibitor list through a deep
 * link built from the app's custom scheme.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.ExhibitorCategory
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.CategoriesItemView
import net.caldetra.mea.view.iconFont.EIcon

class CategoriesItem(val exhibitorId: Long, val categories: List<ExhibitorCategory>) : BaseExhibitorDetailItem<CategoriesItemView>(R.layout.item_exhibitor_categories) {

    override fun onCreateView(view: CategoriesItemView) {
        view.apply {
            iconFont = EIcon.PRICE_TAG
            title = L.get(LKey.ED_LBL_CATEGORY)
            categories = this@CategoriesItem.categories

            // fullspanchanger
            useFullSpan = Utils.isTablet(Main.getContext())

            onCategoryClicked {
                MatomoTracker.trackExhibitorEvent(exhibitorId, "exhibitor-category/", it)
                val service = L.str(R.string.custom_schema)
                ViewController.getInstance().deepLinkNavigation("$service://exhibitors-list/$it/1")
            }
        }
    }

    override fun onBindView(view: CategoriesItemView) {}

    /**
     * The id equals TYPE_CATEGORIES, 2, so the adapter treats any categories item as the same row.
     */
    override fun getItemId() = getViewType().toLong()

    override fun getViewType() = TYPE_CATEGORIES

    companion object
}
