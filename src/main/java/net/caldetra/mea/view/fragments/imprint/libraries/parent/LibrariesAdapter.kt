/*
 * Fills a RecyclerView with one header row followed by one row per library, and both kinds of row
 * share the item_library layout. Position 0 is bound as the header, with a title, no arrow, no
 * author and no click. Any later position p shows items[p - 1] and passes that library to
 * clickListener when tapped. The isContainer flag chooses between fixed BaseColors values and
 * MeaColor values for text, icons and backgrounds. A recycled holder can switch between the header
 * and library roles, so each bind resets the visibility, line limits and click listener that the
 * other bind changes.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_library.view.*

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

class LibrariesAdapter(
    context: Context,
    private val items: List<Library>?,
    private val isContainer: Boolean
): RecyclerView.Adapter<LibrariesAdapter.LibraryViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val colors: MeaColor = MeaColor.getInstance()
    /**
     * The owning view assigns this after building the adapter; while it is null, tapping a row
     * does nothing.
     */
    var clickListener: LibraryClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
        val view: View = inflater.inflate(R.layout.item_library, parent, false)
        return LibraryViewHolder(view)
    }

    /**
     * A null list gives zero rows, so not even the header appears; a list of three libraries gives
     * four rows.
     */
    override fun getItemCount(): Int {
        // One extra row for the header at position 0
        return items?.size?.plus(1) ?: 0
    }

    override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
        if (position == 0) {
            bindHeader(holder)
        } else {
            // The `!!` cannot fail here, because a null list gives a count of zero and no position
            // is ever bound; position 1 maps to index 0.
            bindLibrary(holder, items!![position -1])
        }

    }

    private fun bindHeader(holder: LibraryViewHolder) {
        // With isContainer set, the title comes from a string resource; otherwise it comes from
        // L.get.
        val title: String = if (isContainer) Main.getContext().getString(R.string.license_text) else L.get(LKey.IMPRINT_LBL_LIBRARIES)
        val background: Int = if (isContainer) BaseColors.white else colors.backgroundColor
        holder.view.name.text = title
        holder.view.name.maxLines = 2
        holder.view.name.setSingleLine(false)
        holder.view.arrowIcon.visibility = View.GONE
        holder.view.author.visibility = View.GONE
        // Clears any listener left over from a time when this holder showed a library row.
        holder.view.setOnClickListener(null)
        holder.view.setBackgroundColor(background)
    }

    private fun bindLibrary(holder: LibraryViewHolder, library: Library) {
        val background: Int = if (isContainer) BaseColors.white else colors.lighterBackgroundColor
        // Shows again the views that bindHeader may have hidden on this recycled holder.
        holder.view.arrowIcon.visibility = View.VISIBLE
        holder.view.author.visibility = View.VISIBLE

        holder.view.name.text = library.name
        holder.view.name.maxLines = 1
        holder.view.name.setSingleLine(true)
        holder.view.author.text = library.author

        // The listener captures this row's library and is replaced on every bind, so a recycled
        // row never reports its previous library.
        holder.view.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                clickListener?.onLibraryClicked(library)
            }
        })

        holder.view.setBackgroundColor(background)
    }


    /**
     * Colors are set once, when the holder is created, because they depend only on isContainer and
     * not on the position being bound.
     */
    inner class LibraryViewHolder(var view: View): RecyclerView.ViewHolder(view) {
        init {
            val textColor: Int = if (isContainer) BaseColors.fontColor else colors.fontColor
            val secondaryTextColor: Int = if (isContainer) BaseColors.pebbleGrey else colors.lighterFontColor
            val iconColor: Int = if (isContainer) BaseColors.meaBlue else colors.corporateLinkColor
            view.name.setTextColor(textColor)
            view.author.setTextColor(secondaryTextColor)
            view.arrowIcon.setColorFilter(iconColor)
        }
    }

    interface LibraryClickListener {
        fun onLibraryClicked(library: Library)
    }
}
