/*
 * Feeds the exhibitor id, description, products and documents into an InfoTabsItemView, together
 * with documentClickHandler, when the view is created.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.InfoTabsItemView

class InfoTabsItem(
	val exhibitorId: Long,
	val description: String?,
	val products: String?,
	val documents: List<Document>?,
) : BaseExhibitorDetailItem<InfoTabsItemView>(R.layout.item_exhibitor_info_tabs) {

	override fun onCreateView(view: InfoTabsItemView) {
		view.exhibitorId = exhibitorId
		view.description = description
		view.products = products
		view.documents = documents
		view.onDocumentClicked(documentClickHandler)
		// Runs after every field and the handler are set, so the tabs are set up only once all
		// inputs are on the view.
		view.initTabs()
	}

	override fun onBindView(view: InfoTabsItemView) {
		// nothing to do here
	}

	override fun getItemId(): Long = 5

	override fun getViewType(): Int = 5

	companion object
}
