/*
 * Headline row for the convention detail list. After inflation the label's text takes the
 * corporate background color over a lighter background. The owner then sets headline and
 * dividerVisible, and each setter stores the value and pushes it straight to its child view.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.text.MeaLightTextView

class ConventionHeadlineItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaLightTextView>(R.id.conventionHeadline).setTextColor(
                colors.corporateBackgroundColor)
        findViewById<MeaLightTextView>(R.id.conventionHeadline).setBackgroundColor(
                colors.lighterBackgroundColor)
    }

    /**
     * The initial empty string never reaches the label, because only assignments run the setter.
     */
    var headline = ""
        set(value) {
            field = value
            findViewById<MeaLightTextView>(R.id.conventionHeadline).text = headline
        }

    /**
     * Until the first assignment, the divider keeps its layout visibility. False uses GONE, so the
     * divider also takes no space.
     */
    var dividerVisible = false
        set(value) {
            field = value
            findViewById<FrameLayout>(R.id.conventionHeadlineDivider)
                .visibility = if (dividerVisible) View.VISIBLE else View.GONE
        }
}
