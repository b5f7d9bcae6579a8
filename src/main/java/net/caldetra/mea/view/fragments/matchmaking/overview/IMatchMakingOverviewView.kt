/*
 * A matchmaking overview view; setPages takes the page names, persons, nullable group ids and a
 * child fragment manager, and the listener interface declares no methods.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import androidx.fragment.app.FragmentManager

import net.caldetra.mea.model.greenDao.Person

interface IMatchMakingOverviewView {
    var viewListener: MatchMakingOverviewViewListener?

    fun initializeView()
    fun setPages(pages: List<String>, persons: List<Person>, groupIds: Array<String>?, childFragmentManager: FragmentManager)

    interface MatchMakingOverviewViewListener
}
