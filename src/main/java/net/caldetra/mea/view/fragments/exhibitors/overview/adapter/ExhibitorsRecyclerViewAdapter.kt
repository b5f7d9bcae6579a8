/*
 * Binds a list of exhibitor view models into RecyclerView rows and supplies the first letter of
 * each name as the fast-scroll section label. Assigning items triggers a full refresh. The
 * RecyclerView then inflates item_exhibitors for each holder and binds each row: an optional logo
 * with its divider, a bold name, one colored strip per category plus an accessibility label, an
 * optional address, and a tint for favorites. Taps on a row are passed to viewListener when it is
 * set.
 */
package net.caldetra.mea.view.fragments.exhibitors.overview.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.l4digital.fastscroll.FastScroller

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ExhibitorsRecyclerViewAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScroller.SectionIndexer {

    /**
     * Null until first assigned, and the setter refreshes every row because it has no per-item
     * change information.
     */
    var items: List<ExhibitorsViewModel>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val colors: MeaColor = MeaColor.getInstance()

    /**
     * Optional receiver for row taps; while it is null, taps do nothing.
     */
    var viewListener: ExhibitorsRecyclerViewAdapter.OnExhibitorClickedListener? = null

    interface OnExhibitorClickedListener {
        fun onExhibitorClicked(exhibitor: ExhibitorsViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_exhibitors, parent, false)
        return ExhibitorViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty list.
        return if (items != null) items!!.size else 0
    }

    override fun getSectionText(position: Int): CharSequence {
        val exhibitor = items!![position]
        // The section label is the uppercased first character of the name, so "berlin" yields "B".
        return exhibitor.name.subSequence(0, 1).toString().toUpperCase()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val exhibitor = items!![position]
        val exhibitorItemViewHolder = holder as ExhibitorViewHolder

        // Without an image, the logo and its divider are both collapsed so the row takes no space
        // for them.
        if (Utils.hasContent(exhibitor.image)) {
            holder.view.findViewById<View>(R.id.image).visibility = View.VISIBLE
            holder.view.findViewById<View>(R.id.dividerView).visibility = View.VISIBLE

            // The image is loaded as-is, with no transformation or animation.
            Glide.with(context)
                    .load(exhibitor.image)
                    .apply(RequestOptions().dontTransform().dontAnimate())
                    .into(holder.view.findViewById<View>(R.id.image) as ImageView)
        } else {
            holder.view.findViewById<View>(R.id.image).visibility = View.GONE
            holder.view.findViewById<View>(R.id.dividerView).visibility = View.GONE
        }

        (holder.view.findViewById<View>(R.id.name) as MeaRegularTextView).text= exhibitor.name
        (holder.view.findViewById<View>(R.id.name) as MeaRegularTextView).typeface = TypeFaces.bold
        (holder.view.findViewById<View>(R.id.name) as MeaRegularTextView).setTextColor(colors.fontColor)

        val categoryLabel = StringBuilder()
        // Recycled holders still carry the previous row's indicators, so they are cleared before
        // new ones are added.
        holder.view.findViewById<LinearLayout>(R.id.categoryLayout).removeAllViews()
        for (category in exhibitor.categories!!) {
            val colorIndicator = View(Controller.getInstance().currentActivity)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each indicator gets the same weight, so the strips split the layout's space evenly.
            lp.weight = 1.0f
            colorIndicator.layoutParams = lp
            // An empty, missing or unparseable category color, on which Color.parseColor throws,
            // leaves the indicator without a color.
            runCatching { Color.parseColor(category.color) }.onSuccess { colorIndicator.setBackgroundColor(it) }
            categoryLabel.append(category.name)

            // A comma is appended after every category that is not equal to the last one, so [A,
            // B] becomes "A,B".
            if (category != exhibitor.categories.last()) {
                categoryLabel.append(",")
            }

            holder.view.findViewById<LinearLayout>(R.id.categoryLayout).addView(colorIndicator)
        }
        // Screen readers announce the localized category label followed by the joined names, for
        // example "<label>: A,B".
        holder.view.findViewById<LinearLayout>(R.id.categoryLayout).contentDescription = L.get(LKey.ED_LBL_CATEGORY) + ": " + categoryLabel
        // Only the literal text "null" hides the position line; an empty address still shows it.
        if (exhibitor.address != "null") {
            (holder.view.findViewById<View>(R.id.position) as MeaRegularTextView).text= exhibitor.address
            (holder.view.findViewById<View>(R.id.position) as MeaRegularTextView).setTextColor(colors.fontColor)
            (holder.view.findViewById<View>(R.id.position) as MeaRegularTextView).visibility = View.VISIBLE
        } else {
            (holder.view.findViewById<View>(R.id.position) as MeaRegularTextView).visibility = View.GONE
        }

        // The neutral background is reset on every bind so that a recycled favorite row does not
        // keep its tint.
        holder.view.setBackgroundColor(colors.lighterBackgroundColor)
        holder.view.setOnClickListener { viewListener?.onExhibitorClicked(exhibitor) }

        if (exhibitor.favorite) {
            // Favorites are tinted with the corporate color at 15% alpha, which overrides the
            // background set just above.
            holder.view.setBackgroundColor(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
        }

    }

    inner class ExhibitorViewHolder(var view: View) : RecyclerView.ViewHolder(view)
}
