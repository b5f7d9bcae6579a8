/*
 * Builds the tabbed matchmaking overview: a ViewPager paired with a SmartTabLayout strip colored
 * from MeaColor. initializeView sets the pager options, the strip colors and a page listener.
 * setPages then creates the MatchmakingPageAdapter, links the strip to the pager and colors the
 * tab titles. changeTextColor gives the selected tab the plain font color and every other tab the
 * font color passed through changeColorSaturation with 0.25. It runs once for tab 0 on load and
 * again on every later selection.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.fragment_matchmaking_overview.view.*
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil

class MatchMakingOverviewViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingOverviewView {

    override var viewListener: IMatchMakingOverviewView.MatchMakingOverviewViewListener? = null
    private var adapter: MatchmakingPageAdapter? = null

    override fun initializeView() {
        // Keeps one page on each side of the current one alive, so with two tabs both fragments
        // stay created.
        matchmakingViewPager.offscreenPageLimit = 1
        matchmakingViewPager.setPagingEnabled(false)

        viewpagertab.setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor)
        viewpagertab.setDividerColors(MeaColor.getInstance().separatorColor)
        viewpagertab.setSelectedIndicatorColors(MeaColor.getInstance().corporateBackgroundColor)

        viewpagertab.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only a selection matters here: it recolors all titles so the chosen tab stands out.
            override fun onPageSelected(position: Int) {
                changeTextColor(viewpagertab, position)
            }
        })
    }

    override fun setPages(pages: List<String>, persons: List<Person>, groupIds: Array<String>?, childFragmentManager: FragmentManager) {
        // groupIds must be non-null, or the !! operator throws.
        adapter = MatchmakingPageAdapter(pages, persons, groupIds!!, childFragmentManager)
        matchmakingViewPager.adapter = adapter
        // Linking happens after the adapter is set, because the strip builds its tab views from
        // the adapter's page count and titles.
        viewpagertab.setViewPager(matchmakingViewPager)
        // The initial page is colored by hand, so tab 0 is highlighted before any selection event.
        changeTextColor(viewpagertab, 0)
        SmartTabUtil.setTypeface(viewpagertab)
    }

    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {
        // Relies on the strip's first child being a LinearLayout whose children are all TextViews.
        // A failed cast throws.
        val tabChildCount = (tabStrip.getChildAt(0) as LinearLayout).childCount
        for (i in 0 until tabChildCount) {
            val tabTextView = (tabStrip.getChildAt(0) as LinearLayout).getChildAt(i) as TextView
            // Example: with two tabs and position 1, tab 0 gets the adjusted color and tab 1 the
            // plain font color.
            if (i == position) {
                tabTextView.setTextColor(MeaColor.getInstance().fontColor)
            } else {
                tabTextView.setTextColor(MeaColor.getInstance().changeColorSaturation(MeaColor.getInstance().fontColor, 0.25f))
            }
        }
    }
}
