/*
 * Shows the two-factor row; binding sends CLICK_TWO_FACTOR to the listener on tap, with no data,
 * and ignores the tap while no listener is set.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.Convention2FAItemView

class Convention2FAItem : BaseConventionItem<Convention2FAItemView>(R.layout.item_convention_2fa) {

    companion object {
        const val CLICK_TWO_FACTOR = "twoFactorClicked"
    }

    override fun getViewType() = TYPE_TWO_FACTOR

    override fun onBindView(view: Convention2FAItemView) {
        view.onTwoFactorClicked { listener?.onItemClicked(CLICK_TWO_FACTOR) }
    }
}
