/*
 * Hands the exhibitor's documents and documentClickHandler to a DocumentsItemView once, when the
 * view is created. Binding adds nothing, and id and view type are fixed at 10.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.DocumentsItemView

class DocumentsItem(
	val documents: List<Document>
) : BaseExhibitorDetailItem<DocumentsItemView>(R.layout.item_exhibitor_documents) {

	override fun onCreateView(view: DocumentsItemView) {
		view.documents = documents
		view.onDocumentClicked(documentClickHandler)
	}

	override fun onBindView(view: DocumentsItemView) {
		// nothing to do here
	}

	override fun getItemId(): Long = 10

	override fun getViewType(): Int = 10

	companion object
}
