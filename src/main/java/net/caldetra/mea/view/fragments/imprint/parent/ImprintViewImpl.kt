/*
 * Custom layout that builds the imprint pager and its SmartTabLayout strip, colors them from
 * MeaColor, and reports page changes to viewListener with the position and its title.
 * initializeView must run before tabSelection is set, because the setter clicks a tab that the
 * strip only creates in setViewPager.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.fragment_imprint.view.*
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil

class ImprintViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IImprintView {

    override var viewListener: IImprintView.IImprintViewListener? = null
    private val colors: MeaColor = MeaColor.getInstance()

    override fun initializeView(manager: FragmentManager, navigationTabs: MutableList<Int>) {
        this.setBackgroundColor(colors.backgroundColor)


        val adapter = ImprintPagerAdapter(manager, navigationTabs)
        imprintViewPager.adapter = adapter


        imprintTabs.setBackgroundColor(colors.getLighterBackgroundColor())
        imprintTabs.setViewPager(imprintViewPager)
        imprintTabs.setDividerColors(colors.getSeparatorColor())
        imprintTabs.setSelectedIndicatorColors(colors.corporateBackgroundColor)

        // Recolors the titles and forwards the position, which the fragment stores as its
        // selection, together with the adapter's title for it.
        imprintTabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                changeTextColor(imprintTabs, position)
                if (viewListener != null) viewListener!!.onPageSelected(position, adapter.getPageTitle(position).toString())
            }
        })
        // No page-selected event fires for the initial page, so the first tab is highlighted here.
        changeTextColor(imprintTabs, 0)

        SmartTabUtil.setTypeface(imprintTabs)
    }

    // Highlights the tab title at the given position and dims the others
    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {
        // Relies on the strip's first child being the LinearLayout of tab views, each a TextView;
        // any other tab view would fail these casts.
        val tabStrip = tabStrip.getChildAt(0) as LinearLayout
        var i = 0
        while (i < tabStrip.childCount) {
            val v = tabStrip.getChildAt(i) as TextView

            if (i == position)
                v.setTextColor(colors.fontColor)
            else
                v.setTextColor(colors.changeColorSaturation(colors.fontColor, 0.25f))
            i++
        }
    }

    override var tabSelection: Int = 0
        set(value) {
            field = value
            // Clicking the tab lets SmartTabLayout move the pager; the direct recolor covers
            // selecting the page already shown, which raises no page-selected event.
            imprintTabs.getTabAt(value).callOnClick()
            changeTextColor(imprintTabs, value)
        }

    companion object
}
