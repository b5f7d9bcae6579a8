/*
 * Button pairing a label with an icon, both tinted with the corporate link color. The constructor
 * inflates the layout into this view, so the property setters can find the label and icon from
 * construction on. Setting iconFont or iconResource builds a drawable and hands it to
 * iconDrawable, the only setter that updates the image view. The title also becomes the content
 * description, and the accessibility node adds a localized button role to it.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable

class ActionButton : ConstraintLayout{
    private val colors: MeaColor = MeaColor.getInstance()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Passing this with attachToRoot true makes the layout's views children of the button,
        // which is what lets findViewById in the setters resolve them.
        LayoutInflater.from(context).inflate(R.layout.widget_action_button, this, true)
    }

    /**
     * Android calls this only when the button is inflated from XML, so a button built in code
     * keeps the layout's own label and icon colors.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaRegularTextView>(R.id.actionLabel).setTextColor(colors.getCorporateLinkColor())
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.actionIcon), ColorStateList.valueOf(colors.getCorporateLinkColor()))
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        // For example, after title is set to "Share", this reads "Share, " followed by the
        // localized button role.
        info?.contentDescription = "$contentDescription, ${L.str(R.string.tb_role_button)}"
    }

    var title: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.actionLabel).text = value
            contentDescription = value
        }

    var iconDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.actionIcon).setImageDrawable(value)
        }

    var iconFont: EIcon = EIcon.DOCUMENTS
        set(value) {
            field = value
            val builder = IconFontDrawable.IconFontDrawableBuilder(
                    context,
                    value
            )
            builder.setColor(colors.getCorporateLinkColor())
            iconDrawable = builder.build()
        }

    var iconResource: Int = 0
        set(value) {
            field = value
            // An iconResource of 0 is not a valid drawable id, so it is not looked up and clears the icon.
            iconDrawable = if (value != 0) context.getDrawable(value) else null
        }

    companion object
}
