/*
 * Lists tags in a RecyclerView with each tag's name and match count, and reports clicks on a row.
 * Assigning tagsMap rebuilds tagsList from the map's keys and refreshes the list. onBindViewHolder
 * uses tagsList for the position and tagsMap for the count. Clicks reach a handler only after
 * onItemClicked has been called.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class TagDistributionAdapter(context: Context) : RecyclerView.Adapter<TagDistributionAdapter.TagViewHolder>() {

    interface TagClickListener {
        fun onTagClicked(tag: Tag)
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var itemClickListener: TagClickListener? = null

    var tagsMap: HashMap<Tag, Long> = HashMap()
        set(value) {
            // The setter keeps tagsList in step with the map, so the item count and the positions
            // come from the same set of keys.
            field = value
            tagsList = ArrayList(value.keys)
            notifyDataSetChanged()
        }

    var tagsList: List<Tag> = ArrayList()

    /**
     * Wraps the lambda in a TagClickListener and replaces any earlier listener.
     */
    fun onItemClicked(handler: (tag: Tag) -> Unit) {
        itemClickListener = object : TagClickListener {
            override fun onTagClicked(tag: Tag) {
                handler (tag)
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = layoutInflater.inflate(R.layout.item_mm_tag, parent, false)
        return TagViewHolder(view)
    }

    /**
     * Matches tagsList.size when the data was set through tagsMap.
     */
    override fun getItemCount(): Int = tagsMap.size

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tagsList[position]
        val numberOfMatches = tagsMap[tag]

        // The click handler is set again on every bind, so a recycled row reports the tag it now
        // shows.
        holder.view.onClick {
            itemClickListener?.onTagClicked(tag)
        }

        holder.view.findViewById<MeaRegularTextView>(R.id.tagName).text = tag.name
        holder.view.findViewById<MeaRegularTextView>(R.id.tagDistribution).text = numberOfMatches.toString()
    }

    /**
     * Text colors are applied once when the holder is created, not on each bind.
     */
    inner class TagViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<MeaRegularTextView>(R.id.tagName).textColor = MeaColor.getInstance().fontColor
            view.findViewById<MeaRegularTextView>(R.id.tagDistribution).textColor = MeaColor.getInstance().fontColor
        }
    }
}
