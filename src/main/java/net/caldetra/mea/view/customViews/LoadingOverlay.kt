/*
 * Overlay with a progress indicator and an optional message. It inflates no layout, so its setters
 * expect children with the loText and loProgressBar ids to exist already.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class LoadingOverlay : RelativeLayout {

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(mContext, attrs, defStyleAttr) {
    }

    fun initializeView() {}
    var backgroundAlpha = 0.5f
        get() = field
        set(backgroundAlpha) {
            // The value goes to the whole view's alpha, so the indicator and text fade along with
            // the background.
            setAlpha(backgroundAlpha)
        }
    var text: String? = ""
        get() = field
        set(text) {
            // A null text hides the label entirely, while an empty string keeps it visible with
            // nothing in it.
            findViewById<MeaRegularTextView>(R.id.loText).visibility = if (text != null) View.VISIBLE else View.GONE
            if (text != null) {
                findViewById<MeaRegularTextView>(R.id.loText).text = text
            }
        }
    var indicatorColor = Color.LTGRAY
        get() = field
        set(indicatorColor) {
            findViewById<ProgressBar>(R.id.loProgressBar).indeterminateDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP)
        }

}
