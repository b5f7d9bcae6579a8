package net.caldetra.mea.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * Small label in a category's colour, as shown in a row of an EventView. It carries weight 1, so
 * the tags of a row share its width equally.
 */
class CategoryTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MeaRegularTextView(context, attrs, defStyleAttr) {

    init {
        val margin = Utils.convertDpToPixel(2f).toInt()
        val padding = Utils.convertDpToPixel(4f).toInt()
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
            setMargins(margin, margin, margin, margin)
        }
        setPadding(padding, margin, padding, margin)
        gravity = Gravity.CENTER
        textSize = 11f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        disableColorChange()
    }

    /**
     * Fills the tag with the colour; the text is black or white, whichever reads better on it.
     */
    fun setTagColor(color: Int) {
        background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = Utils.convertDpToPixel(2f)
        }
        setTextColor(if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE)
    }
}
