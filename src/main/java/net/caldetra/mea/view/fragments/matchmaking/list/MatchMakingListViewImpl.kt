/*
 * Layout-backed view for the matches list. initializeView colors the recycler view and gives it a
 * vertical linear layout manager. setPersons then attaches a MatchMakingAdapter built over the
 * persons held in MatchmakingPageAdapter's companion. Call initializeView first, so the list
 * already has a layout manager when the adapter arrives.
 */
package net.caldetra.mea.view.fragments.matchmaking.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_matchmaking_list.view.*
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchmakingPageAdapter

class MatchMakingListViewImpl @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), IMatchMakingListView {

    companion object {}

    override var viewListener: IMatchMakingListView.MatchMakingListViewListener? = null
    private var adapter: MatchMakingAdapter? = null

    override fun initializeView() {
        matchmakingRecyclerView.setBackgroundColor(MeaColor.getInstance().backgroundColor)
        matchmakingRecyclerView.layoutManager = LinearLayoutManager(mContext)
    }

    override fun setPersons(childFragmentManager: FragmentManager) {
        // Reads whatever list the latest MatchmakingPageAdapter constructor stored. If no adapter
        // has been built yet, that is the empty default list.
        adapter = MatchMakingAdapter(MatchmakingPageAdapter.getPersons(), childFragmentManager)
        matchmakingRecyclerView.adapter = adapter
    }


}
