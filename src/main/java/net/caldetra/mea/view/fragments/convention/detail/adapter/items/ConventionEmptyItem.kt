/*
 * Shows the empty-state row; it holds no data and its bind step does nothing, so only the layout
 * appears.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionEmptyItemView

class ConventionEmptyItem : BaseConventionItem<ConventionEmptyItemView>(R.layout.item_convention_empty) {

    override fun getViewType() = TYPE_EMPTY

    override fun onBindView(view: ConventionEmptyItemView) = Unit
}
