/*
 * Shows the tag distribution as a bubble picker and reports which tag the user picks.
 * initializeView registers this view with ViewController as the menu notifier and applies colors
 * and the headline, after which the two menu callbacks hide and show the picker. onResume and
 * onPause pass the host's lifecycle on to the picker. setTags builds an adapter whose getItem
 * fills each bubble and appends its size to a list that is shared with setBubbleSizes. That list
 * grows only as getItem is called, so its order follows the positions the picker asks for.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.kienht.bubblepicker.BubblePickerListener
import com.kienht.bubblepicker.adapter.BubblePickerAdapter
import com.kienht.bubblepicker.model.BubbleGradient
import com.kienht.bubblepicker.model.PickerItem
import com.kienht.bubblepicker.rendering.BubblePicker

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class MatchMakingBubbleViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(mContext, attrs, defStyleAttr),
        IMatchMakingBubbleView,
        MenuVisibilityNotifier{

    /**
     * Replaced by a new adapter on every setTags call.
     */
    private var adapter: BubblePickerAdapter? = null
    override var viewListener: IMatchMakingBubbleView.MatchMakingBubbleViewListener? = null
    /**
     * Exposes this LinearLayout itself as the view to host.
     */
    override var viewImpl: View = this

    companion object {}

    override fun menuIsHidden() {
        findViewById<BubblePicker>(R.id.picker).visibility = View.VISIBLE
    }

    override fun menuIsOpen() {
        // INVISIBLE rather than GONE, so the picker keeps its layout space while the menu covers
        // it.
        findViewById<BubblePicker>(R.id.picker).visibility = View.INVISIBLE
    }

    /**
     * Looks up its children by id, so the layout holding R.id.picker and R.id.pickerHeadline must
     * already be inflated into this view.
     */
    override fun initializeView() {
        ViewController.getInstance().setMenuVisibilityNotifier(this)
        backgroundColor = MeaColor.getInstance().lighterBackgroundColor
        findViewById<BubblePicker>(R.id.picker).setBackground(MeaColor.getInstance().lighterBackgroundColor)
        findViewById<MeaRegularTextView>(R.id.pickerHeadline).text = L.get(LKey.MATCHMAKING_LBL_TAG_DISTRIBUTION)
        findViewById<MeaRegularTextView>(R.id.pickerHeadline).textColor = MeaColor.getInstance().fontColor
    }

    override fun onResume() {
        findViewById<BubblePicker>(R.id.picker).onResume()
    }

    override fun onPause() {
        findViewById<BubblePicker>(R.id.picker).onPause()
    }

    override fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long) {
        // The tag whose count equals maxCounter gets exactly this size, because factor times
        // maxCounter gives 25.
        val maxSize: Long = 25
        // Float division keeps the fraction, so with maxSize 25 and maxCounter 10 the factor is 2.5.
        // A zero maxCounter is replaced by 1 to avoid division by zero.
        val percentage = maxSize.toFloat() / (if (maxCounter == 0L) 1L else maxCounter)
        // Filled inside getItem, not here.
        val sizes = ArrayList<Float>()

        adapter = object : BubblePickerAdapter {
            // Fixed when the adapter is created, so later changes to tags are not reflected.
            override val totalCount: Int = tags.size
            // Snapshot of the map's keys; its order defines which tag each position refers to.
            val tagList = ArrayList<Tag>(tags.keys)

            override fun getItem(position: Int): PickerItem {
                val item = PickerItem()
                val curTag = tagList[position]
                // A tag named Music with count 7 gets the two-line title "Music\n7".
                item.title = curTag.name + "\n" + tags[curTag]
                // Both gradient ends use the same color, so the bubble fill is solid.
                item.gradient = BubbleGradient(MeaColor.getInstance().corporateBackgroundColor, MeaColor.getInstance().corporateBackgroundColor, 0)
                item.textColor = MeaColor.getInstance().corporateBackgroundColor
                item.overlayAlpha = 0.3f
                item.textSize = 24f
                // Carried on the item so the selection callback can return the tag id.
                item.tagId = curTag.id

                // With factor 2.5 (max 10), a count of 4 gives a size of 10.
                sizes.add(percentage * tags[curTag]!!.toFloat())
                return item
            }
        }
        findViewById<BubblePicker>(R.id.picker).backgroundColor = MeaColor.getInstance().lighterBackgroundColor
        findViewById<BubblePicker>(R.id.picker).setAdapter(adapter)
        findViewById<BubblePicker>(R.id.picker).setBubbleSizes(sizes)
        findViewById<BubblePicker>(R.id.picker).setCenterImmediately(true)
        // Only selection is forwarded to viewListener; deselection does nothing.
        findViewById<BubblePicker>(R.id.picker).setListener(object : BubblePickerListener {
            override fun onBubbleSelected(item: PickerItem) {
                viewListener?.onTagSelected(item.tagId)
            }

            override fun onBubbleDeselected(item: PickerItem) {
            }
        })

    }


}
