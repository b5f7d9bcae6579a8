/*
 * Acts as a RecyclerView and as the ILibrariesView the fragment talks to. initializeView sets the
 * background, adds a divider, installs a vertical LinearLayoutManager and attaches a
 * LibrariesAdapter with isContainer false. Adapter clicks are passed on to viewListener. The two
 * shorter constructors delegate to the three-argument one, which inflation from XML relies on.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.util.MeaColor

class LibrariesViewImpl: RecyclerView, ILibrariesView {

    override var viewListener: ILibrariesView.ILibrariesViewListener? = null
    private var colors: MeaColor = MeaColor.getInstance()
    /**
     * Routing clicks through this object lets viewListener be set or replaced after initializeView
     * without changing the adapter.
     */
    private val clickListener = object: LibrariesAdapter.LibraryClickListener {
        override fun onLibraryClicked(library: Library) {
            viewListener?.onLibraryClicked(library)
        }
    }

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun initializeView(items: List<Library>) {
        setBackgroundColor(colors.lighterBackgroundColor)
        val adapter = LibrariesAdapter(context, items, false)
        // Draws vertical divider lines between rows, including between the header and the first
        // library.
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        layoutManager = LinearLayoutManager(context)
        setAdapter(adapter)
        adapter.clickListener = clickListener
    }

    companion object
}
