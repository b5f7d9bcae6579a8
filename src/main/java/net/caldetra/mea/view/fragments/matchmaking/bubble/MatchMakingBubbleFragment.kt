/*
 * Shows how the current convention's tags are spread over the persons of some groups, and opens a
 * person list for the tag the user picks. The group ids are stored as strings in the arguments by
 * newInstance and read back in onCreate. They are then used to load tags in onViewCreated, once
 * the view exists. onCreateView picks the accessibility list or the bubble layout, initializes it
 * and attaches the listener. Pause and resume are passed on to that view.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.view.fragments.MeaFragment
import net.caldetra.mea.view.fragments.matchmaking.MatchmakingController
import net.caldetra.mea.view.fragments.persons.PersonListFragment

class MatchMakingBubbleFragment : MeaFragment() {

    private var groupIds: Array<String>? = null;
    override fun getName(): String = ""
    override fun setName(mName: String?) {}
    private var view: IMatchMakingBubbleView? = null;

    private val viewListener = object : IMatchMakingBubbleView.MatchMakingBubbleViewListener {
        override fun onTagSelected(tagId: Long) {
            // Converts the string ids to Long. This throws if groupIds was never supplied or if an
            // id is not numeric.
            ViewController.getInstance().changeFragment(PersonListFragment(groupIds!!.map { it.toLong() }, tagId), true, false);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupIds = it.getStringArray(ARG_GROUP_IDS);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val isAccessibilityEnabled = AccessibilityHelper.isAccessibilityEnabled(context);
        val layout = if(isAccessibilityEnabled) R.layout.fragment_matchmaking_bubble_accessibility else R.layout.fragment_matchmaking_bubble;

        val newView = inflater.inflate(
                layout, container, false);

        // Each layout's root is cast to the matching view class, so the two layouts must have
        // these classes as their roots, or this line throws.
        view = if(isAccessibilityEnabled) newView as MatchMakingBubbleAccessibilityViewImpl else newView as MatchMakingBubbleViewImpl;
        view?.initializeView();
        // The listener is set after initializeView, so taps can only happen once the adapter
        // exists.
        view!!.viewListener = viewListener;
        return view!!.viewImpl;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tags are loaded only when group ids were passed in. Otherwise the view gets no tags.
        groupIds?.let { groupIds ->
            MatchmakingController.loadTagList(groupIds) { tagMap, maxCount ->
                this.view?.setTags(tagMap, maxCount);
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view?.onResume();
    }

    override fun onPause() {
        super.onPause()
        view?.onPause();
    }

    companion object {

        /**
         * The same key is used to write the ids in newInstance and to read them in onCreate.
         */
        private const val ARG_GROUP_IDS = "args.groupIds";

        @JvmStatic
        fun newInstance(groupIds: Array<String>) =
                MatchMakingBubbleFragment().apply {
                    arguments = Bundle().apply {
                        putStringArray(ARG_GROUP_IDS, groupIds)
                    }
                }
    }
}
