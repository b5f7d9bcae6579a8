/*
 * Row for one stored Document. It binds the document's type, name and a size and date line into a
 * DocumentTileItemView. A tap on the tile background is reported to the listener as openDocument,
 * with the Document as data.
 */
package net.caldetra.mea.view.fragments.documents.adapter.items

import java.util.Date
import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.view.fragments.documents.adapter.views.DocumentTileItemView

class DocumentItem(val model: Document) : BaseDocumentItem<DocumentTileItemView>(R.layout.item_document) {

    companion object {
        const val CLICK_EVENT_DOCUMENT = "openDocument"
    }

    override fun getViewType() = TYPE_DOCUMENT

    override fun getItemId(): Long {
        // The document id doubles as the RecyclerView stable id.
        return model.id
    }

    override fun onBindView(view: DocumentTileItemView) {
        view.fileType = model.document_type
        view.name = model.document_name
        view.meta = createMeta(model)
        view.onBackgroundClicked {
            listener?.onItemClicked(CLICK_EVENT_DOCUMENT, model)
        }
    }

    private fun createMeta(doc: Document): String {
        var suffix = ""
        // Sizes use a factor of 1000. For example, 450000 bytes gives 0.45, which is below 1, so
        // the text is "450 KB"; 2500000 bytes gives "2.5 MB".
        val fileSize = doc.document_size / 1000f / 1000f
        if (fileSize < 1) {
            suffix += Math.round(doc.document_size / 1000f).toString() + " KB"
        } else {
            // The default locale decides the decimal separator.
            suffix += String.format("%.1f", fileSize) + " MB"
        }

        // document_ts is taken as seconds and multiplied by 1000 for the Date's milliseconds.
        suffix += " | " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(Date(doc.document_ts * 1000)), Format.eDateTimeFormats.date)

        return suffix
    }
}
