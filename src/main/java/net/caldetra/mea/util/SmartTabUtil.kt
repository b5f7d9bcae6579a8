/*
 * Applies a typeface to every tab label of a SmartTabLayout, and sets a tab's accessibility
 * description, wrapping the label in the selected-state string when the tab is active.
 */
package net.caldetra.mea.util

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import net.caldetra.mea.R
import net.caldetra.mea.util.localization.L

object SmartTabUtil {

    fun setTypeface(tabStrip: SmartTabLayout) {
        setTypeface(tabStrip, TypeFaces.regular)
    }

    fun setTypeface(tabStrip: SmartTabLayout, typeface: Typeface) {
        // Assumes the layout's first child is the tab strip and that each of its children is a
        // TextView; a custom tab view would make these casts throw.
        val viewPagerTab = tabStrip.getChildAt(0) as LinearLayout
        for (i in 0 until viewPagerTab.childCount) {

            val tabItem = viewPagerTab.getChildAt(i) as TextView
            tabItem.typeface = typeface
        }
    }

    fun setCDForTab(view: TextView, active: Boolean) {
        var description =  view.text.toString()

        if(active) {
            description = L.str(R.string.tb_state_selected, description)
        }

        view.contentDescription = description
    }
}
