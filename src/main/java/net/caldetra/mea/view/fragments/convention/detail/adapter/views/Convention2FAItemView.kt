/*
 * Shown when no convention is available: it asks the user to add a phone number and offers a
 * button toward two-factor activation. After inflation it fills the label and button with
 * localized text and tints the label. The owner then calls onTwoFactorClicked to give the button
 * its action.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class Convention2FAItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both localized messages go into one label, separated by a blank line.
        findViewById<MeaRegularTextView>(R.id.noNumberLabel).text = L.get(LKey.TF_LBL_NO_CONVENTION_AVAILABLE) + "\n\n" + L.get(LKey.TF_LBL_PLEASE_ADD_PHONE)
        findViewById<MeaRegularTextView>(R.id.noNumberLabel).setTextColor(colors.lighterFontColor)
        findViewById<MeaButton>(R.id.toTwoFactorButton).text = L.get(LKey.TF_LBL_ACTIVATE_TWO_FACTOR)
    }

    /**
     * Each call replaces the button's earlier listener, so only the latest handler runs.
     */
    fun onTwoFactorClicked(handler: () -> Unit) {
        findViewById<MeaButton>(R.id.toTwoFactorButton).setOnClickListener { handler() }
    }
}
