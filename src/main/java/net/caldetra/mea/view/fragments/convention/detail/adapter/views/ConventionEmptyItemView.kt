/*
 * Item view that shows a localized message saying no convention exists. After inflation it colors
 * its single label with the lighter font color and sets the text. It holds no other state and has
 * no methods.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ConventionEmptyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This is done here because the label can only be looked up once the layout is inflated.
        findViewById<MeaRegularTextView>(R.id.conventionEmptyLabel)
            .setTextColor(colors.lighterFontColor)
        findViewById<MeaRegularTextView>(R.id.conventionEmptyLabel)
            .text = L.get(LKey.MULTI_LBL_NO_CONVENTION)
    }
}
