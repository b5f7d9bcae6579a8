package net.caldetra.mea.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * A category as a coloured dot followed by its name; used in flow layouts of categories. It makes
 * its two children itself, so its layout (widget_category) holds only this view.
 */
class CategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val circle = View(context)
    private val label = MeaRegularTextView(context)

    var name: String = ""
        set(value) {
            field = value
            label.text = value
            contentDescription = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val circleSize = Utils.convertDpToPixel(10f).toInt()
        val margin = Utils.convertDpToPixel(4f).toInt()
        addView(circle, LayoutParams(circleSize, circleSize).apply { marginEnd = margin })
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        label.setTextColor(MeaColor.getInstance().fontColor)
        label.disableColorChange()
        // The end padding keeps categories apart when they stand side by side in a FlowLayout.
        setPadding(0, margin / 2, margin * 3, margin / 2)
        setCircleColor(MeaColor.getInstance().separatorColor)
    }

    fun setCircleColor(color: Int) {
        circle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }
}
