/*
 * Shows the matchmaking overview for a set of group ids. newInstance stores the ids in the
 * arguments bundle, and onCreate reads them back. onViewCreated loads the persons whose tags match
 * those ids and hands pages, persons and ids to the view, which builds two tabs. onStart enables
 * the menu button and sets the localized title each time the fragment starts.
 */
package net.caldetra.mea.view.fragments.matchmaking.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.MeaFragment

class MatchMakingOverviewFragment() : MeaFragment() {

    private var view: IMatchMakingOverviewView? = null
    private val viewListener = object : IMatchMakingOverviewView.MatchMakingOverviewViewListener {}
    /**
     * Stays null until onCreate finds arguments. A fragment created without newInstance keeps it
     * null, and onViewCreated then throws at the !! operator.
     */
    private var groupIds: Array<String>? = null

    /**
     * Starts empty. setName fills it and getName returns it.
     */
    private var name: String = ""

    companion object {
        private const val ARG_GROUP_IDS: String = "args.groupIds"

        @JvmStatic
        fun newInstance(groupIds: Array<String>): MatchMakingOverviewFragment {
            val fragment = MatchMakingOverviewFragment()
            val args = Bundle()
            args.putStringArray(ARG_GROUP_IDS, groupIds)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupIds = it.getStringArray(ARG_GROUP_IDS)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.fragment_matchmaking_overview, container, false) as MatchMakingOverviewViewImpl
        view?.initializeView()
        view?.viewListener = viewListener

        return view as MatchMakingOverviewViewImpl
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(createdView, savedInstanceState)

        // These keys select the tabs in MatchmakingPageAdapter: "mmList" gives the list tab, and
        // any other key gives the bubble tab.
        val pages: ArrayList<String> = arrayListOf("mmList", "mmTag")
        // Each id is parsed with toLong, so a non-numeric id throws a NumberFormatException.
        val persons = PersonQueries().getPersonsWithMatchingTags(groupIds!!.map { id -> id.toLong()})

        view?.setPages(pages, persons, groupIds, childFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        enableMenuButton()
        setTitle(L.get(LKey.SETUP_NAV_ITEM_TITLE_MATCHMAKING))
    }

    override fun getName(): String {
        return name
    }

    override fun setName(name: String?) {
        // A null name throws here.
        this.name = name!!
    }
}
