/*
 * Shows the event-code row; binding sends CLICK_EVENT_CODE_DIALOG to the listener on click, with
 * no data, and ignores the click while no listener is set.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionCodeItemView

class ConventionCodeItem : BaseConventionItem<ConventionCodeItemView>(R.layout.item_convention_code) {

    companion object {
        const val CLICK_EVENT_CODE_DIALOG = "openEventCodeDialog"
    }

    override fun getViewType() = TYPE_EVENT_CODE

    override fun onBindView(view: ConventionCodeItemView) {
        view.onClick { listener?.onItemClicked(CLICK_EVENT_CODE_DIALOG) }
    }
}
