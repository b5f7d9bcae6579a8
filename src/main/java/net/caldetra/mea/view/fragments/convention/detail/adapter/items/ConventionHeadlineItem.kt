/*
 * Shows a headline row from its text and divider flag; binding copies both onto the view,
 * defaulting to an empty headline and a hidden divider.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.convention.detail.adapter.views.ConventionHeadlineItemView

class ConventionHeadlineItem(
    val headline: String = "",
    val dividerVisible: Boolean = false
) : BaseConventionItem<ConventionHeadlineItemView>(R.layout.item_convention_headline) {

    override fun getViewType() = TYPE_HEADLINE

    override fun onBindView(view: ConventionHeadlineItemView) {
        view.dividerVisible = dividerVisible
        view.headline = headline
    }
}
