/*
 * Row for a goods group, made of a name label, a divider and an arrow icon. Its constructor
 * inflates no layout, so the name and divider setters only work once children with those ids have
 * been added. After inflation, the name takes the font color and the arrow takes the corporate
 * link color.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GoodsGroupView : RelativeLayout{
    private val colors: MeaColor = MeaColor.getInstance()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
    }

    var name: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.goodsGroupName).text = value
        }

    var dividerVisible = true
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so a hidden divider also gives up its space in the
            // layout.
            findViewById<MeaDivider>(R.id.goodsDivider).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaRegularTextView>(R.id.goodsGroupName).setTextColor(colors.getFontColor())
        findViewById<MeaIconImageView>(R.id.goodsArrowText).setColorFilter(colors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        // This reads the name property rather than contentDescription, so the spoken text follows
        // the last name set.
        info?.contentDescription = "${name}, ${L.str(R.string.tb_role_button)}"
    }

    companion object
}
