/*
 * Hosts the matches tab. onCreateView inflates the list layout as MatchMakingListViewImpl,
 * prepares it and attaches an empty listener. onViewCreated then fills it with persons through the
 * child fragment manager.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.MeaFragment

class MatchMakingListFragment : MeaFragment() {

    private var view: IMatchMakingListView? = null
    private val viewListener = object : IMatchMakingListView.MatchMakingListViewListener {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.fragment_matchmaking_list, container, false) as MatchMakingListViewImpl
        view?.initializeView()
        view?.viewListener = viewListener
        return view as MatchMakingListViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // Runs after onCreateView has set the view. The persons come from the list last stored in
        // MatchmakingPageAdapter's companion.
        view?.setPersons(childFragmentManager)
    }

    override fun getName(): String {
        return ""
    }

    override fun setName(mName: String?) {

    }

}
