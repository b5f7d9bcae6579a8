/*
 * A ConstraintLayout that is inflated as the like-list screen and shows persons in the
 * likeListPersons list through PersonsAdapter. initializeView must run before setPersons, so that
 * the list has its background and linear layout manager. Each setPersons call installs a new
 * adapter with the persons and the anonymous count, and routes item clicks to the current view
 * listener.
 */
package net.caldetra.mea.view.fragments.likelist

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_like_list.view.*

import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.fragments.persons.PersonsAdapter

class LikeListViewImpl @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), ILikeListView {
    /**
     * This is first assigned in setPersons, and any access before that throws.
     */
    private lateinit var adapter: PersonsAdapter
    private var viewListener: ILikeListView.ILikeListViewListener? = null

    override fun getViewListener(): ILikeListView.ILikeListViewListener? {
        return viewListener
    }

    override fun setViewListener(viewListener: ILikeListView.ILikeListViewListener?) {
        this.viewListener = viewListener
    }

    override fun initializeView() {
        likeListPersons.setBackgroundColor(MeaColor.getInstance().backgroundColor)

        // Init persons list
        likeListPersons!!.layoutManager = LinearLayoutManager(mContext)
    }

    override fun setPersons(persons: List<Person>, amountOfAnonymousPersons: Int) {
        // A new adapter is built on every call and replaces the previous one, rather than updating
        // it.
        adapter = PersonsAdapter()
        adapter.setPersonList(persons)
        adapter.setFromLikeList(true)
        adapter.setAnonymousLikes(amountOfAnonymousPersons)
        likeListPersons.adapter = adapter
        // The lambda reads viewListener at click time, so a listener set after setPersons still
        // receives clicks. While it is null, clicks are ignored.
        adapter.setPersonListener { person -> viewListener?.onPersonClicked(person) }
    }

    companion object
}
