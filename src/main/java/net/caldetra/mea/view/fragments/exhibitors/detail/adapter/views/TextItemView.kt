/*
 * Shows a detail section with an optional headline and a body text in itemText, colored from
 * MeaColor once inflation finishes. Each setter writes straight into a child view, so it needs the
 * children inflated first. text and htmlText write to the same view, so the last one set wins.
 * htmlText also installs a link handler built from fragmentManager, so fragmentManager must be
 * assigned before htmlText.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.IFragmentManageable

class TextItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr), IFragmentManageable {

    /**
     * Read only when htmlText is set, so changing it later leaves an installed link handler
     * unchanged.
     */
    override var fragmentManager: FragmentManager? = null

    private val colors = MeaColor.getInstance()

    var headline: String = ""
        get() = field
        set(value) {
            field = value
            findViewById<ItemHeadlineView>(R.id.itemHeadline).setText(value)
        }

    var showHeadline = true
        get() = field
        set(value) {
            field = value
            findViewById<ItemHeadlineView>(R.id.itemHeadline).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Setting plain text does not remove a link handler that htmlText installed earlier.
     */
    var text = ""
        get() = field
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.itemText).setText(value)
        }

    var htmlText: CharSequence = ""
        get() = field
        set(value) {
            field = value
            findViewById<MeaRegularTextView>(R.id.itemText).setText(value)

            // The label includes the current convention, read at the moment htmlText is set.
            findViewById<MeaRegularTextView>(R.id.itemText).setMovementMethod(LinkToWebView(fragmentManager,
                    "Exhibitor Description Link Click. Convention: ${GlobalPreferences.getInstance().currentConventionString}"))
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.itemText).setTextColor(colors.fontColor)
        // Link color is kept apart from the body font color so that links stand out.
        findViewById<MeaRegularTextView>(R.id.itemText).setLinkTextColor(colors.corporateLinkColor)
    }

}
