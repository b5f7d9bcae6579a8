/*
 * Item view that offers entering a convention code. After inflation it tints the key icon and the
 * label with the corporate link color, gives the code layout a lighter background and sets the
 * localized label text. onClick then attaches a handler to the whole code layout, so taps anywhere
 * on the row count, not only taps on the label.
 */
package net.caldetra.mea.view.fragments.convention.detail.adapter.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConventionCodeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // SRC_ATOP recolors only the icon's opaque pixels, so the icon keeps its shape in the link
        // color.
        findViewById<ImageView>(R.id.keyIcon).setColorFilter(
            colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
        findViewById<ConstraintLayout>(R.id.conventionCodeLayout)
            .setBackgroundColor(colors.lighterBackgroundColor)

        findViewById<MeaRegularTextView>(R.id.enterCodeLabel)
            .textColor = colors.corporateLinkColor
        findViewById<MeaRegularTextView>(R.id.enterCodeLabel)
            .text = L.get(LKey.EVENT_CODE_BTN_ENTER_CODE)
    }

    /**
     * Uses Anko's coroutine onClick, so the handler runs inside a coroutine launched on each tap,
     * and a later call replaces the earlier listener.
     */
    fun onClick(handler: () -> Unit) {
        findViewById<ConstraintLayout>(R.id.conventionCodeLayout)
            .onClick { handler() }
    }

    companion object
}
