/*
 * Text view for section headlines that takes its background and text colors from the shared
 * MeaColor instance, overriding any set in XML. The colors are set in onFinishInflate, which runs
 * only for views inflated from a layout.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.caldetra.mea.util.MeaColor
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class ItemHeadlineView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundColor = colors.backgroundColor
        textColor = colors.lighterFontColor
    }

    companion object
}
