/*
 * Fragment pager adapter for the overview tabs, driven by a list of page keys. The constructor
 * also writes the persons into a companion-level list. MatchMakingListViewImpl reads that list
 * through getPersons, and getPageTitle uses it for the match count, so the most recently
 * constructed adapter decides what they show. getItem builds a list fragment for "mmList" and a
 * bubble fragment carrying the group ids for any other key.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.matchmaking.bubble.MatchMakingBubbleFragment
import net.caldetra.mea.view.fragments.matchmaking.list.MatchMakingListFragment

class MatchmakingPageAdapter : FragmentPagerAdapter {

    companion object {
        /**
         * Shared by all instances and replaced on each construction.
         */
        var personList: List<Person> = ArrayList()
        fun getPersons(): List<Person> {
            return personList
        }
    }

    private var mTabbedNavigation: List<String> = ArrayList()
    private var groupIds: Array<String>

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach the resumed
     * state, while the others stay started.
     */
    constructor(pages: List<String>, persons: List<Person>, groupIds: Array<String>, fm: FragmentManager) : super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        this.mTabbedNavigation = pages
        this.groupIds = groupIds
        personList = persons
    }

    override fun getCount(): Int {
        return mTabbedNavigation.size
    }

    override fun getItem(position: Int): Fragment {
        if (mTabbedNavigation[position] == "mmList") {
            return MatchMakingListFragment()
        }else{
            return MatchMakingBubbleFragment.newInstance(groupIds)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Example: with 12 persons the list tab reads the matches label followed by (12). Unknown
        // keys get an empty title.
        return when (mTabbedNavigation[position]) {
            "mmList" -> "${L.get(LKey.MATCHMAKING_LBL_MATCHES)} (${personList.size})"
            "mmTag" -> L.get(LKey.MATCHMAKING_LBL_DISTRIBUTION)
            else -> ""
        }
    }
}
