/*
 * Builds the convention overview screen: a drop-down "more" menu with legal and settings entries,
 * the toolbar's left button, and a view pager with a tab bar. User actions go to viewListener, and
 * each menu entry also closes the menu with a slide-out animation whose end handler hides it.
 * initializeView must run first, since it stores the FragmentManager that initPager needs and
 * builds the animations the menu uses. initPager must come before initTabs so the tab bar has a
 * pager to bind to.
 */
package net.caldetra.mea.view.fragments.convention.overview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout

import net.caldetra.mea.R
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.SmartTabUtil
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.convention.overview.adapter.ConventionPagerAdapter

class ConventionOverviewViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IConventionOverviewView {
    private val colors = MeaColor.getInstance()
    private val globalPreferences = GlobalPreferences.getInstance()

    /**
     * Set only by initializeView; initPager dereferences it with !!, so calling initPager first
     * throws.
     */
    private var fragmentManager: FragmentManager? = null

    private var pagerAdapter: ConventionPagerAdapter? = null
    /**
     * Both animations stay null until createAnimators runs from initializeView.
     */
    private var animTopIn: TranslateAnimation? = null
    private var animTopOut: TranslateAnimation? = null

    /**
     * When null, menu clicks still close the menu but nothing else happens.
     */
    override var viewListener: IConventionOverviewView.IConventionOverviewViewListener? = null

    // child views, looked up on each access
    private val clickToHideMoreButton: RelativeLayout get() = findViewById(R.id.clickToHideMoreButton)
    private val imprintItem: MeaRegularTextView get() = findViewById(R.id.imprintItem)
    private val privacyItem: MeaRegularTextView get() = findViewById(R.id.privacyItem)
    private val termsItem: MeaRegularTextView get() = findViewById(R.id.termsItem)
    private val cookieItem: MeaRegularTextView get() = findViewById(R.id.cookieItem)
    private val settingsItem: MeaRegularTextView get() = findViewById(R.id.settingsItem)
    private val moreLayout: LinearLayout get() = findViewById(R.id.moreLayout)
    private val conventionViewPager: ViewPager get() = findViewById(R.id.conventionViewPager)
    private val conventionTabBar: SmartTabLayout get() = findViewById(R.id.conventionTabBar)

    override fun initializeView(manager: FragmentManager) {
        fragmentManager = manager

        this.setBackgroundColor(colors.backgroundColor)
        createAnimators()
    }

    override fun insertDropdown() {
        // The full-area click catcher closes the menu when tapped outside its entries.
        clickToHideMoreButton.setOnClickListener {checkMoreLayout()}

        imprintItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT)
        imprintItem.disableColorChange()
        imprintItem.setOnClickListener {
            viewListener?.onImprintClicked()
            checkMoreLayout()
        }

        privacyItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY)
        privacyItem.disableColorChange()
        privacyItem.setOnClickListener {
            viewListener?.onPrivacyClicked()
            checkMoreLayout()
        }

        val terms = globalPreferences.terms
        // An entry whose prepared content is empty is hidden and gets no click listener;
        // createAnimators applies the same test to shorten the slide.
        if(Utils.prepareContent(terms).toString().length == 0){
            termsItem.visibility = View.GONE
        } else {
            termsItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS)
            termsItem.disableColorChange()
            termsItem.setOnClickListener {
                viewListener?.onTermsClicked()
                checkMoreLayout()
            }
        }

        val cookies = globalPreferences.cookie
        if(Utils.prepareContent(cookies).toString().length == 0){
            cookieItem.visibility = View.GONE
        } else {
            cookieItem.text = L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES)
            cookieItem.disableColorChange()
            cookieItem.setOnClickListener {
                viewListener?.onCookieClicked()
                checkMoreLayout()
            }
        }

        settingsItem.text = L.get(LKey.SETTINGS_NAV_ITEM_TITLE)
        settingsItem.disableColorChange()
        settingsItem.setOnClickListener {
            viewListener?.onSettingsClicked()
            checkMoreLayout()
        }
    }

    /**
     * Only starts the slide-out; visibility is reset to GONE by animTopOut's end listener, not
     * here.
     */
    private fun checkMoreLayout() {
        if (moreLayout.visibility == View.VISIBLE) {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }

    /**
     * Opening makes the menu and click catcher visible before sliding in so the motion is seen.
     * While a slide-out is still running the menu is VISIBLE, so a toggle restarts the slide-out
     * rather than reopening.
     */
    override fun toggleDropdownAnimation() {
        if (moreLayout.visibility == View.GONE) {
            moreLayout.visibility = View.VISIBLE
            clickToHideMoreButton.visibility = View.VISIBLE

            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopIn)
        } else {
            moreLayout.clearAnimation()
            moreLayout.startAnimation(animTopOut)
        }
    }

    override fun initToolbar(fragment: MeaFragment) {
        val currentConventionString = GlobalPreferences.getInstance().currentConventionString
        // With no current convention the menu button is disabled and the drop-down is wired; the
        // left button shows the profile for a logged-in user when either login flag is set, and
        // back otherwise.
        if (currentConventionString.isEmpty()) {
            fragment.disableMenuButton()
            insertDropdown()

            if (UserManager.isLoggedIn()) {
                if (globalPreferences.loginEnabled) {
                    enableProfileButton(fragment)
                } else if (globalPreferences.loginProvider) {
                    enableProfileButton(fragment)
                } else {
                    fragment.enableLeftMultiPurposeButton(R.drawable.back_icon
                    ) { viewListener?.onBackClicked() }
                }
            } else {
                fragment.enableLeftMultiPurposeButton(R.drawable.back_icon
                ) { viewListener?.onBackClicked() }
            }
        } else {
            fragment.enableMenuButton()
        }
    }

    override fun initPager(pagerTabs: List<Int>, conventionIds: String, reloadListener: ConventionOverviewFragment.IReloadConventionsListener) {
        // The old adapter is detached before the new one is attached.
        conventionViewPager.adapter = null
        pagerAdapter = ConventionPagerAdapter(fragmentManager!!, pagerTabs, conventionIds, reloadListener)
        conventionViewPager.adapter = pagerAdapter
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun initTabs() {
        conventionTabBar.visibility = View.VISIBLE
        conventionTabBar.setBackgroundColor(colors.lighterBackgroundColor)
        conventionTabBar.setDistributeEvenly(true)
        // Binds the tabs to the pager, so the pager should already have an adapter from initPager.
        conventionTabBar.setViewPager(conventionViewPager)
        conventionTabBar.setDividerColors(colors.separatorColor)
        conventionTabBar.setSelectedIndicatorColors(colors.corporateBackgroundColor)
        conventionTabBar.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Highlights the new tab, then reports its index and title to the listener.
                changeTextColor(conventionTabBar, position)

                viewListener?.onPageSelected(position, getPagerTitle(position))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // assign first tab
        changeTextColor(conventionTabBar, 0)
        // Clicking the first tab selects it; the first tab is coloured as selected both before and
        // after the click.
        conventionTabBar.getTabAt(0).callOnClick()

        changeTextColor(conventionTabBar, 0)

        SmartTabUtil.setTypeface(conventionTabBar)
    }

    override fun hideTabs() {
        conventionTabBar.visibility = View.GONE
    }

    override fun getPagerTitle(position: Int): String {
        // Throws if initPager has not set an adapter or the title is null.
        return pagerAdapter?.getPageTitle(position)!!.toString()
    }

    override fun enableProfileButton(fragment: MeaFragment) {
        fragment.enableLeftMultiPurposeButton(R.drawable.profile
        ) { viewListener?.onProfileClicked() }
    }

    override fun disableProfileButton(fragment: MeaFragment) {
        // Keeps the profile icon but gives it an empty click action.
        fragment.enableLeftMultiPurposeButton(R.drawable.profile
        ) {}
    }

    /** Animator creation */
    private fun createAnimators() {
        // create dropdown animator
        var speed = 0.5f
        // The slide distance is a fraction of the parent's height: it starts at 0.5 and drops by
        // 0.1 for each hidden entry. With terms and cookies both empty it is 0.5 − 0.1 − 0.1 =
        // 0.3.
        val terms = globalPreferences.terms
        if(Utils.prepareContent(terms).toString().length == 0){
            speed-=0.1f
        }

        val cookie = globalPreferences.cookie
        if(Utils.prepareContent(cookie).toString().length == 0){
            speed-=0.1f
        }

        // Slides in from -speed × parent height to its resting place. For example, with a 1000 px
        // parent and both entries shown, it starts 500 px above.
        animTopIn = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, -speed, Animation.RELATIVE_TO_PARENT, 0f)
        animTopIn?.duration = 300
        // The reverse of animTopIn, ending -speed × parent height above its resting place.
        animTopOut = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -speed)
        animTopOut?.duration = 300
        animTopOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // Hiding is done only after the slide-out ends, so the menu stays visible while it
            // moves.
            override fun onAnimationEnd(animation: Animation) {
                moreLayout.visibility = View.GONE
                clickToHideMoreButton.visibility = View.GONE
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /** Utils */

    private fun changeTextColor(tabStrip: SmartTabLayout, position: Int) {
        // Expects the tab bar's first child to be a LinearLayout of TextView tabs; any other child
        // type makes the casts throw.
        val tabStripPlain = tabStrip.getChildAt(0) as LinearLayout
        val tabCount = tabStripPlain.childCount
        for (i in 0 until tabCount) {
            val tab = tabStripPlain.getChildAt(i) as TextView
            if (i == position) {
                tab.setTextColor(colors.fontColor)
            } else {
                // Unselected tabs use the font colour passed through changeColorSaturation with
                // 0.25.
                tab.setTextColor(colors.changeColorSaturation(colors.fontColor, 0.25f))
            }
        }
    }

    companion object

}
