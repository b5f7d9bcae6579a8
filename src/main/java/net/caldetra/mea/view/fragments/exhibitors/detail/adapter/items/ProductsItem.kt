/*
 * Supplies the exhibitor detail list entry that shows the products string as text under the
 * localized goods headline, set again on each bind.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.TextItemView

class ProductsItem(val products: String) : BaseExhibitorDetailItem<TextItemView>(R.layout.item_exhibitor_text) {

    companion object {}

    /**
     * The id is the fixed view type 12, so every ProductsItem has the same id.
     */
    override fun getItemId(): Long = getViewType().toLong()

    override fun getViewType(): Int = 12

    override fun onBindView(view: TextItemView) {
        view.showHeadline = true
        view.headline = L.get(LKey.EXHIBITOR_LBL_GOODS)
        view.text = products
    }
}
