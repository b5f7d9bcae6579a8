/*
 * Shows one person as a row: a name, two text lines, a round image loaded through MeaGlide, an
 * optional chat icon and a divider. Each property setter stores its value and then writes it into
 * the matching child view, which it looks up by id on every call. The child views must therefore
 * already exist when a setter runs. onFinishInflate applies fonts and colours once the children
 * are inflated. The image is fetched only when startImageLoading copies manualImageUrl into
 * imageUrl, and the accessibility description is built from the current name, primary and
 * secondary values.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PersonView : RelativeLayout {
    private val colors = MeaColor.getInstance()

    /**
     * Holds a URL without loading it; nothing is fetched until startImageLoading assigns it to
     * imageUrl.
     */
    var manualImageUrl: String = ""
    /**
     * The empty defaults here and below are written straight to the backing fields, so none of the
     * setters, or the view updates inside them, run until a value is assigned.
     */
    var name: String = ""
        set(value) {
            field = value
            val personName = findViewById<MeaRegularTextView>(R.id.personName)
            personName.text = value
        }
    var primary: String = ""
        set(value) {
            field = value
            val primaryField = findViewById<MeaRegularTextView>(R.id.primaryField)
            primaryField.text = value
        }
    var secondary: String = ""
        set(value) {
            field = value
            val secondaryField = findViewById<MeaRegularTextView>(R.id.secondaryField)
            secondaryField.text = value
        }
    var imageUrl: String = ""
        set(value) {
            field = value
            // Shows the placeholder drawable until the image arrives, and dontAnimate turns off
            // Glide's transition animation.
            MeaGlide.with(context).load(value).apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(findViewById<RoundedImageViewGlide>(R.id.image))
        }
    var chatEnabled: Boolean = false
        set(value) {
            field = value
            var chatIcon = findViewById<MeaIcoMoonTextView>(R.id.chatIcon)
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout; the same
            // holds for the divider and the two text lines below.
            if(value) {
                chatIcon.visibility = View.VISIBLE;
            } else {
                chatIcon.visibility = View.GONE;
            }
        }
    var dividerVisible: Boolean = false
        set(value) {
            field = value
            var divider = findViewById<MeaDivider>(R.id.personDivider)
            if (value) {
                divider.visibility = View.VISIBLE;
            } else {
                divider.visibility = View.GONE;
            }
        }
    var primaryVisible: Boolean = false
        set(value) {
            field = value
            var primaryField = findViewById<MeaRegularTextView>(R.id.primaryField)
            if (value) {
                primaryField.visibility = View.VISIBLE;
            } else {
                primaryField.visibility = View.GONE;
            }
        }
    var secondaryVisible: Boolean = false
        set(value) {
            field = value
            var secondaryField = findViewById<MeaRegularTextView>(R.id.secondaryField)
            if (value) {
                secondaryField.visibility = View.VISIBLE;
            } else {
                secondaryField.visibility = View.GONE;
            }
        }



    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the children have been inflated from XML, so these lookups find them; the name is
     * made bold and the secondary line gets the lighter colour.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val personName = findViewById<MeaRegularTextView>(R.id.personName)
        personName.setTypeface(TypeFaces.bold)
        findViewById<MeaRegularTextView>(R.id.personName).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.primaryField).setTextColor(colors.fontColor)
        findViewById<MeaRegularTextView>(R.id.secondaryField).setTextColor(colors.lighterFontColor)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        // The parts are joined with commas even when some are empty, so with only a name set the
        // description reads the name, two empty entries and then the localized role text.
        info?.contentDescription = "$name, $primary, $secondary, ${L.str(R.string.tb_role_button)}"
    }

    fun startImageLoading() {
        imageUrl = manualImageUrl
    }

    companion object
}
