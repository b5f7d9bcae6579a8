/*
 * A matchmaking list view, filled through a child fragment manager; its listener interface
 * declares no methods.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import androidx.fragment.app.FragmentManager

interface IMatchMakingListView {
    var viewListener: MatchMakingListViewListener?

    fun initializeView()
    fun setPersons(childFragmentManager: FragmentManager)

    interface MatchMakingListViewListener
}
