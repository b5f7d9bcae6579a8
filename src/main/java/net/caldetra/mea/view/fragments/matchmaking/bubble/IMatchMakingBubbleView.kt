package net.caldetra.mea.view.fragments.matchmaking.bubble

import android.view.View

import net.caldetra.mea.model.greenDao.Tag

interface IMatchMakingBubbleView {
    var viewImpl: View
    var viewListener: MatchMakingBubbleViewListener?

    fun initializeView()
    // Each tag is mapped to the number of persons that hold it; maxCounter is the highest number.
    fun setTags(tags: HashMap<Tag, Long>, maxCounter: Long)
    fun onResume()
    fun onPause()

    interface MatchMakingBubbleViewListener {
        fun onTagSelected(tagId: Long)
    }
}
