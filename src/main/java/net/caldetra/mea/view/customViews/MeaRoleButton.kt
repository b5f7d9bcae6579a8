/*
 * Selectable role chip made of a name label and an icon label, each drawn on a GradientDrawable
 * background. The constructor inflates the layout, caches both views and colors them from the
 * shared MeaColor instance. After that, the checked setter switches the name label between two
 * looks: a light background with font-colored text, or a link-colored background with
 * contrast-colored text.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

/**
 * MEA role button
 */
class MeaRoleButton : RelativeLayout {

    private var roleName: MeaRegularTextView? = null
    private var roleIcon: MeaIcoMoonTextView? = null

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(mContext, attrs, defStyleAttr) {
        inflate(context, R.layout.mea_role_button, this)
        roleName = findViewById(R.id.roleName)
        roleIcon = findViewById(R.id.roleIcon)
        roleName!!.setTextColor(MeaColor.getInstance().fontColor)
        roleName!!.disableColorChange()
        // The cast requires the label's background in the layout to be a GradientDrawable; any
        // other drawable type throws ClassCastException during construction.
        val roleNameDrawable = roleName!!.background as GradientDrawable
        roleNameDrawable.setColor(MeaColor.getInstance().lighterBackgroundColor)
        roleIcon!!.setTextColor(MeaColor.getInstance().corporateContrastColor)
        val roleIconDrawable = roleIcon!!.background as GradientDrawable
        roleIconDrawable.setColor(MeaColor.getInstance().corporateLinkColor)
        // The stroke width comes from Utils.convertDpToPixel(2f) and is cut to whole pixels by
        // toInt.
        val borderWidth = Utils.convertDpToPixel(2f).toInt()
        roleIconDrawable.setStroke(borderWidth, MeaColor.getInstance().corporateContrastColor)
    }

    var name: String? = null
        set(newName) {
            field = newName
            roleName!!.text = newName
        }

    var icon: String? = null
        set(newIcon) {
            field = newIcon
            roleIcon!!.text = newIcon
        }

    var checked = false
        get() {
            return field
        }
        set(flag) {
            field = flag
            // Both branches recolor the background and the text, so unchecking gives back exactly
            // the colors set in the constructor.
            if (flag) {
                val drawable = roleName!!.background as GradientDrawable
                drawable.setColor(MeaColor.getInstance().corporateLinkColor)
                roleName!!.setTextColor(MeaColor.getInstance().corporateContrastColor)
            } else {
                val drawable = roleName!!.background as GradientDrawable
                drawable.setColor(MeaColor.getInstance().lighterBackgroundColor)
                roleName!!.setTextColor(MeaColor.getInstance().fontColor)
            }
        }

}
