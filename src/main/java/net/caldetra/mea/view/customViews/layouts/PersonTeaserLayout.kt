/*
 * Fills a horizontal row with thumbnails of the given persons, as many as fit the current width,
 * and ends with a tinted dot when the list is cut short. The children are rebuilt in
 * insertPersons, which runs from onFinishInflate, from the overridden invalidate (and so from
 * setting persons) and from every size change. Nothing is built until the view has a nonzero size,
 * so the first real fill happens on the size change after layout.
 */
package net.caldetra.mea.view.customViews.layouts

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.LayoutRes

import com.bumptech.glide.request.RequestOptions

import kotlin.math.floor

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.Utils

class PersonTeaserLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var persons: List<Person>? = null
        set(value) {
            field = value
            invalidate()
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        orientation = HORIZONTAL
        insertPersons()
    }

    /**
     * Any invalidate call, from this class or from the framework, rebuilds all child views before
     * redrawing.
     */
    override fun invalidate() {
        insertPersons()
        super.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    private fun insertPersons() {
        if (height > 0 && width > 0) {
            // A null list returns before removeAllViews, so the previous row stays; an empty list
            // clears it.
            val persons = persons ?: return

            var insertedImages = 0
            val availableImageSlots = calculateAvailableImageSlots()

            removeAllViews()

            for (person in persons) {
                // One slot is kept for the dot: with 6 slots at most 5 images go in, and a sixth
                // person, if any, becomes the dot and ends the loop; with 5 or fewer persons no
                // dot is added.
                if (insertedImages < availableImageSlots - 1) {
                    val imageView = createImageView(R.layout.item_persons_teaser_image)
                    addView(imageView)
                    MeaGlide.with(context)
                            .load(person.thumbnailPath)
                            .apply(RequestOptions()
                                    .placeholder(R.drawable.profile_placeholder)
                                    .dontAnimate()
                                    .dontTransform()
                            )
                            .into(imageView)

                    insertedImages++
                } else {
                    val fadeView = createImageView(R.layout.item_persons_teaser_dot)
                    fadeView.setBackgroundColor(colors.changeAlpha(colors.corporateBackgroundColor, .15f))
                    fadeView.drawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

                    addView(fadeView)
                    break
                }
            }
            // This calls super.invalidate and not invalidate, because the override would run
            // insertPersons again.
            super.invalidate()
        }
    }

    /**
     * attachToRoot is false, so the item gets this layout's params but is added only by the
     * explicit addView.
     */
    private fun createImageView(@LayoutRes layout: Int): ImageView = LayoutInflater.from(context).inflate(layout, this, false) as ImageView

    /**
     * If the two constants sum to 44 pixels, a 300-pixel width gives 300 / 44 ≈ 6.8, which is
     * floored to 6 slots.
     */
    private fun calculateAvailableImageSlots(): Int = floor(this.width / (IMAGE_WIDTH + IMAGE_MARGIN)).toInt()

    companion object {
        val IMAGE_WIDTH = Utils.convertDpToPixel(40f)
        val IMAGE_MARGIN = Utils.convertDpToPixel(4f)
    }
}
