/*
 * Defines the contract between the convention overview fragment and its view. The fragment calls
 * the setup methods (initializeView, initPager, initTabs, toolbar and profile button control), and
 * the view reports taps and page changes back through the nested listener.
 */
package net.caldetra.mea.view.fragments.convention.overview

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.view.fragments.MeaFragment

interface IConventionOverviewView {
    fun initializeView(manager: FragmentManager)
    fun insertDropdown()
    fun toggleDropdownAnimation()
    fun initToolbar(fragment: MeaFragment)
    fun initPager(pagerTabs: List<Int>, conventionIds: String, reloadListener: ConventionOverviewFragment.IReloadConventionsListener)
    fun initTabs()
    fun hideTabs()
    fun getPagerTitle(position: Int): String
    fun enableProfileButton(fragment: MeaFragment)
    fun disableProfileButton(fragment: MeaFragment)

    /**
     * Receives the view's click and page-selection events; a null value drops them.
     */
    var viewListener: IConventionOverviewViewListener?

    interface IConventionOverviewViewListener {
        fun onProfileClicked()
        fun onImprintClicked()
        fun onTermsClicked()
        fun onCookieClicked()
        fun onPrivacyClicked()
        fun onSettingsClicked()
        fun onBackClicked()
        fun onPageSelected(position: Int, pageTitle: String)
    }
}
