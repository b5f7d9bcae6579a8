/*
 * Shows one document row, a ConstraintLayout whose title, details and divider properties write
 * straight into the child views with the matching ids, while inflation sets the icon glyph, the
 * colours and the bold title font once. The stored title and details are also read back to build
 * the spoken accessibility description, so both must be assigned for that text to be complete. The
 * setters look up their child view on every write, so they expect the inflated children to be
 * present.
 */
package net.caldetra.mea.view.fragments.documents.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.iconFont.EIcon
import org.jetbrains.anko.textColor

class DocumentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    var title: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentName).text = value
        }

    var details: String = ""
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.documentDetails).text = value
        }

    /**
     * Uses GONE rather than INVISIBLE so the divider also gives up its space; the true default
     * does not run the setter, so the layout's own visibility holds until this property is
     * assigned.
     */
    var dividerVisible: Boolean = true
        set(value) {
            field = value
            findViewById<MeaDivider>(R.id.documentDivider).visibility = if (value) View.VISIBLE else View.GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MeaIcoMoonTextView>(R.id.documentIcon).text = EIcon.DOCUMENTS.value
        findViewById<MeaIcoMoonTextView>(R.id.documentIcon).textColor = colors.getCorporateLinkColor()
        findViewById<MeaRegularTextView>(R.id.documentName).typeface = TypeFaces.bold
        findViewById<MeaRegularTextView>(R.id.documentName).textColor = colors.getFontColor()
        findViewById<MeaRegularTextView>(R.id.documentDetails).textColor = colors.getFontColor()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isClickable = true
        // With title "Report" and details "PDF" this reads "Report - PDF, " followed by the
        // localized button role.
        info?.contentDescription = title + " - " + details + ", " + L.str(R.string.tb_role_button)
    }

    companion object
}
