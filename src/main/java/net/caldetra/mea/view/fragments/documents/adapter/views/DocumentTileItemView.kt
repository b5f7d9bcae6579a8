/*
 * Renders one document as a card, with name and meta shown in child text views and a type icon on
 * a floating action button. Each name or meta change rebuilds the click layout's accessibility
 * description from both values. Colors, typeface and the button role are applied once in
 * onFinishInflate. The property setters look up children by id, so they must only run after the
 * layout has been inflated. Clicks are handled by the inner click layout, not the card itself.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import net.caldetra.mea.view.iconFont.IconFontDrawable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class DocumentTileItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : CardView(context, attrs, defStyleAttr) {

    /**
     * Displayed document title; it is also the first half of the accessibility description.
     */
    var name: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentName).text = value
            updateContentDescription()
        }
    /**
     * Secondary line under the name; it is also the second half of the accessibility description.
     */
    var meta: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentMeta).text = value
            updateContentDescription()
        }
    /**
     * Only the exact value "pdf" changes anything: it swaps in the documents icon. Any other value
     * leaves the current icon as it is, and the value itself is not stored.
     */
    var fileType: String = ""
        set(value) {
            if (value == "pdf") {
                val drawableIcon = IconFontDrawable.IconFontDrawableBuilder(context, EIcon.DOCUMENTS)
                drawableIcon.setColor(colors.corporateLinkColor)
                // The icon is 30 on tablets and 24 otherwise, in whatever unit
                // IconFontDrawableBuilder uses.
                drawableIcon.setSize(if (Utils.isTablet(context)) 30 else 24)
                findViewById<FloatingActionButton>(R.id.documentType).setImageDrawable(drawableIcon.build())
            }
        }

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Turns off color changes on both text views before custom colors are set below, so those
        // colors are not replaced.
        findViewById<MeaRegularTextView>(R.id.documentName).disableColorChange()
        findViewById<MeaRegularTextView>(R.id.documentMeta).disableColorChange()

        findViewById<View>(R.id.topBackground).backgroundColor = colors.corporateBackgroundColor
        findViewById<MeaRegularTextView>(R.id.documentName).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.documentMeta).textColor = colors.lighterFontColor

        findViewById<FloatingActionButton>(R.id.documentType).backgroundTintList = ColorStateList.valueOf(colors.lighterBackgroundColor)

        findViewById<FloatingActionButton>(R.id.documentType).setRippleColor(colors.lighterBackgroundColor)
        setBackgroundColor(colors.lighterBackgroundColor)
        AccessibilityHelper.setViewButtonRole(findViewById<ConstraintLayout>(R.id.documentClickLayout))
    }

    /**
     * Each call replaces the click listener on the inner layout, so only the latest handler runs.
     * The handler is wrapped in Anko's coroutine onClick.
     */
    fun onBackgroundClicked(
        handler: () -> Unit
    ) {
        findViewById<ConstraintLayout>(R.id.documentClickLayout).onClick {
            handler.invoke()
        }
    }

    /**
     * Combines the current name and meta, so name "Report" and meta "2 MB" give "Report - 2 MB".
     * If one is still empty, it leaves a bare separator.
     */
    fun updateContentDescription() {
        findViewById<ConstraintLayout>(R.id.documentClickLayout).contentDescription = "$name - $meta"
    }

    companion object
}
