/*
 * Shows tags as a plain divided list instead of bubbles, for use when accessibility is enabled.
 * initializeView must run before setTags, because it creates the adapter that setTags fills. A tap
 * on a row passes that tag's id to viewListener.
 */
package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_matchmaking_bubble_accessibility.view.*
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.matchmaking.bubble.adapter.TagDistributionAdapter

class MatchMakingBubbleAccessibilityViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), IMatchMakingBubbleView {

    private var adapter : TagDistributionAdapter? = null;
    /**
     * The fragment returns this value from onCreateView, so the layout itself is the displayed
     * view.
     */
    override var viewImpl: View = this
    override var viewListener: IMatchMakingBubbleView.MatchMakingBubbleViewListener? = null

    override fun initializeView() {
        adapter = TagDistributionAdapter(context);
        adapter!!.onItemClicked {
            // If no listener has been set yet, the tap has no effect.
            viewListener?.onTagSelected(it.id);
        }

        tagList.setLayoutManager(LinearLayoutManager(context));
        tagList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        tagList.setAdapter(adapter);
        setBackgroundColor(MeaColor.getInstance().lighterBackgroundColor);
    }

    /**
     * maxCounter is not used here. The adapter gets the whole map, and if initializeView has not
     * run, the adapter is null and the tags are not shown.
     */
    override fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long) {
        adapter?.tagsMap = tags
    }

    companion object {}

    override fun onPause() {}

    override fun onResume() {}
}
