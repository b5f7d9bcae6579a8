/*
 * Supplies the imprint pager's pages and tab titles from a list of tab ids; the page and title at
 * a position depend only on the id stored there. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the visible page's fragment is resumed and the others stay started.
 */
package net.caldetra.mea.view.fragments.imprint.parent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.imprint.details.ImprintDetailsFragment
import net.caldetra.mea.view.fragments.imprint.libraries.parent.LibrariesFragment

class ImprintPagerAdapter(fm: FragmentManager, tabs: MutableList<Int>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var navigationTabs: MutableList<Int> = tabs

    override fun getCount(): Int {
        return navigationTabs.size
    }

    // Tab id 5 is the libraries page, every other id is a details page
    override fun getItem(position: Int): Fragment {
        return if (navigationTabs[position] == 5)
            LibrariesFragment.newInstance()
        else
            ImprintDetailsFragment.newInstance(navigationTabs[position])
    }

    /**
     * Ids 0 to 5 have localized titles; any other id gets an empty title but still gets a details
     * page from getItem.
     */
    override fun getPageTitle(position: Int): CharSequence = when (navigationTabs[position]) {
        0 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT);
        1 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY);
        2 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS);
        3 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES);
        4 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION);
        5 -> L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_LIBRARIES);

        else -> ""
    }

}
