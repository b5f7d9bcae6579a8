/*
 * A list row with an icon, a label, an info text and a divider, and each setter writes its value
 * straight into the matching child view. The icon can come from a Drawable, a drawable resource id
 * or an icon font, and the resource and font setters both finish by assigning iconDrawable, which
 * displays it. iconFont builds its drawable with the iconColor value at that moment, so iconColor
 * should be set first. useFullSpan only works when the view sits in a RecyclerView that uses a
 * StaggeredGridLayoutManager.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable
import org.jetbrains.anko.backgroundColor

class IconInfoItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.icon).setImageDrawable(iconDrawable)
        }

    var iconResource: Int = 0
        set(value) {
            field = value
            // The lookup result goes through the iconDrawable setter, which shows it; the default
            // 0 is never looked up because backing-field initialisation skips the setter.
            iconDrawable = context.getDrawable(iconResource)
        }

    var useFullSpan: Boolean = false
        set(value) {
            field = value
            // Only staggered-grid params have isFullSpan; any other params, or none before the
            // view is attached, are left as they are.
            val layoutParams = layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = value
                // Assigning the params again makes the view request a new layout so the changed
                // span is used.
                setLayoutParams(layoutParams)
            }
        }

    var dividerVisible: Boolean = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.iconInfoDivider).visibility = if (value) VISIBLE else GONE
        }

    /**
     * Read from MeaColor once, when the view is constructed.
     */
    var iconColor: Int = MeaColor.getInstance().fontColor
        set(value) {
            field = value
            // SRC_ATOP tints only the drawable's opaque pixels, and the filter belongs to the
            // ImageView, so it also applies to drawables set later.
            findViewById<ImageView>(R.id.icon).setColorFilter(value, PorterDuff.Mode.SRC_ATOP)
        }

    var iconFont: EIcon = EIcon.DOCUMENTS
        set(value) {
            field = value
            // The font drawable gets this view's current iconColor, so changing iconColor later
            // only changes the ImageView filter.
            val iconFontDrawableBuilder = IconFontDrawable.IconFontDrawableBuilder(context, value)
            iconFontDrawableBuilder.setColor(iconColor)
            iconDrawable = iconFontDrawableBuilder.build()
        }

    var title: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.iconLabel).setText(value)
        }

    var text: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.info).setText(value)
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        backgroundColor = colors.lighterBackgroundColor
    }

    companion object
}
