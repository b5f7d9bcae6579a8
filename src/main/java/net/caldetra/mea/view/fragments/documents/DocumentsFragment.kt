/*
 * Shows a document list whose contents come from DocumentsController callbacks, each of which
 * assigns a list to the view's documents. The display mode from the arguments picks the first load
 * in onViewCreated. Later, search text changes and sort changes reported by the view replace that
 * list. A Document stored by initDeepLinkParams is opened once by the next onStart, through the
 * same openDocument path as a tapped item.
 */
package net.caldetra.mea.view.fragments.documents

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView

import net.caldetra.mea.R
import net.caldetra.mea.interfaces.SearchNotifier
import net.caldetra.mea.model.greenDao.Document
import net.caldetra.mea.model.refac.documents.EDocumentDisplay
import net.caldetra.mea.view.fragments.CachedPdfFragment
import net.caldetra.mea.view.fragments.MeaFragment

class DocumentsFragment : MeaFragment() {

    private var titleName: String? = null
    /**
     * Waits here until onStart opens it, then is cleared.
     */
    private var deepLinkDocument: Document? = null

    private var ui: IDocumentsView? = null

    private var display: EDocumentDisplay = EDocumentDisplay.ALL

    private val queryListener = object: SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            // Null and empty text both take the clear branch, so the !! below only ever runs on a
            // non-empty string.
            if (TextUtils.isEmpty(newText)) {
                DocumentsController.clearSearch {
                    ui?.documents = it
                }
            } else {
                DocumentsController.searchDocument(newText!!) {
                    ui?.documents = it
                }
            }

            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false leaves submit to the SearchView's default handling, since results
            // already follow each text change.
            return false
        }
    }

    private val viewListener: IDocumentsView.IDocumentsViewListener = object: IDocumentsView.IDocumentsViewListener {
        override fun onDocumentClicked(document: Document) {
            openDocument(document)
        }

        override fun onSortingChanged(id: Int) {
            DocumentsController.loadSortedList(id) {
                ui?.documents = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle, a missing key or a null value all leave the display as ALL.
        arguments?.let { bundle ->
            display = bundle.getSerializable(ARG_DOCUMENT_DISPLAY) as EDocumentDisplay? ?: EDocumentDisplay.ALL
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_documents, container, false)

        // The inflated root must be a DocumentsViewImpl or this cast throws; viewImpl returned
        // below is that same view.
        ui = view as DocumentsViewImpl
        ui?.viewListener = viewListener

        return ui?.viewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Creates the adapter and layout manager before the first load, so the list delivered by
        // the callback reaches them.
        ui?.initializeView()

        DocumentsController.loadDocuments(display) {
            ui?.documents = it
        }
    }

    override fun onStart() {
        super.onStart()
        enableMenuButton()
        setTitle(titleName)
        enableSaveRecyclerViewPosition(ui?.recyclerView)
        enableSearchButtonTitlebar(queryListener, null, SearchNotifier { })

        // Clearing after opening stops a later onStart, such as on returning from the PDF, from
        // opening it again.
        deepLinkDocument?.let {
            openDocument(it)
            deepLinkDocument = null
        }
    }

    override fun onDestroy() {
        DocumentsController.clear()
        super.onDestroy()
    }

    override fun initDeepLinkParams(query: String): Boolean {
        // Trailing empty pieces are dropped, so "doc/42/" becomes ["doc", "42"] and loads id 42,
        // while "document-list/5" or a single piece returns true and loads nothing.
        val pieces = query.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (pieces.size > 1 && pieces[0] != "document-list") {
            var eventId: Long
            try {
                eventId = java.lang.Long.parseLong(pieces[1])
            } catch (e: Exception) {
                // A non-numeric id such as "doc/abc" rejects the link.
                return false
            }

            deepLinkDocument = mDaoSession.documentDao.load(eventId)
            return true
        } else {
            return true
        }
    }

    override fun getName(): String? = titleName

    override fun setName(name: String) {
        titleName = name
    }

    fun openDocument(document: Document) {
        // Replaces the main container's content and adds the change to the back stack, so back
        // returns to this list.
        requireFragmentManager().beginTransaction().replace(R.id.mainView,
                CachedPdfFragment.newInstance(document.id, ""))
                .addToBackStack("DOCUMENT").commit()
    }

    companion object {

        private val TAG = DocumentsFragment::class.java.simpleName
        private val ARG_DOCUMENT_DISPLAY = "$TAG.args.documentDisplay"

        @JvmStatic fun newInstance(display: EDocumentDisplay): DocumentsFragment {
            return DocumentsFragment().apply { arguments = Bundle().apply { putSerializable(ARG_DOCUMENT_DISPLAY, display) } }
        }

    }
}
