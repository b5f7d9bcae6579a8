/*
 * Shows the empty-state placeholder for the document list. Once inflated, its icon and label take
 * the shared lighter font color, and the label gets its localized no-documents text.
 */
package net.caldetra.mea.view.fragments.documents.adapter.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import org.jetbrains.anko.textColor

class EmptyDocumentsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Shared color palette from the MeaColor singleton.
     */
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MeaIcoMoonTextView>(R.id.emptyDocumentsIcon).textColor = colors.lighterFontColor
        findViewById<MeaRegularTextView>(R.id.emptyDocumentsLabel).textColor = colors.lighterFontColor

        findViewById<MeaRegularTextView>(R.id.emptyDocumentsLabel).text = L.get(LKey.DOCS_LBL_NO_DOCUMENTS)
    }
}
