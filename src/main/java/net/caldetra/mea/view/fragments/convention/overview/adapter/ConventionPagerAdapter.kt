/*
 * Supplies the convention overview's tab pages from a list of integer codes, one page per entry.
 * Code 1 builds a ConventionListFragment given the convention ids, and any other code builds one
 * without them. The same codes choose each tab title: code 0 gets the community label, while every
 * other code, or an empty list, gets the convention label.
 */
package net.caldetra.mea.view.fragments.convention.overview.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.convention.detail.ConventionListFragment
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
class ConventionPagerAdapter(fm: FragmentManager, list: List<Int>, private val conventionIds: String, private var reloadListener: ConventionOverviewFragment.IReloadConventionsListener) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var tabbedNavigation = list

    override fun getCount(): Int {
        return tabbedNavigation.size
    }

    override fun getItem(position: Int): Fragment {
        // getCount is the list size, so an empty list yields no pages. With [0, 1], position 1
        // gets the list built with conventionIds.
        return if (tabbedNavigation.isNotEmpty() && tabbedNavigation[position] == 1) {
            ConventionListFragment(conventionIds, reloadListener)
        } else {
            ConventionListFragment(reloadListener)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when {
            tabbedNavigation.isEmpty() -> {
                L.get(LKey.GENERAL_LBL_CONVENTION)
            }
            else -> {
                when (tabbedNavigation[position]) {
                    0 -> {
                        L.get(LKey.GENERAL_LBL_COMMUNITY)
                    }
                    1 -> {
                        L.get(LKey.GENERAL_LBL_CONVENTION)
                    }
                    else -> {
                        L.get(LKey.GENERAL_LBL_CONVENTION)
                    }
                }
            }
        }
    }

}
