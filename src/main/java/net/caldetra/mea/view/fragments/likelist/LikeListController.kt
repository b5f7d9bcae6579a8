/*
 * Loads the likes of one post on a wall for the current convention. It splits them into likes that
 * carry a person id and anonymous ones, then passes the persons, sorted by last name, and the
 * anonymous count to a callback. Every step runs synchronously inside loadData.
 */
package net.caldetra.mea.view.fragments.likelist

import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.WoiQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.WoiLike
import net.caldetra.mea.settings.GlobalPreferences

object LikeListController {
    /**
     * The handler is called once, on the calling thread, before loadData returns. For example,
     * three likes where one has a null personId give at most two persons and a count of 1.
     */
    fun loadData(wallId: Long, postId: Long, handler: (List<Person>, Int) -> Unit) {
        loadLikeList(wallId, postId).let { likeList ->
            handler(loadPersons(filterLikes(likeList)).sortedBy { it.lastname }, countAmountOfAnonymousLikes(likeList))
        }
    }

    private fun loadLikeList(wallId: Long, postId: Long): List<WoiLike> {
        return WoiQueries.getInstance().getLikesForPost(wallId, postId,
                GlobalPreferences.getInstance().currentConventionLong)
    }

    private fun loadPersons(likes: List<WoiLike>): List<Person> {
        val personList: MutableList<Person> = ArrayList()
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        likes.forEach {
            // A person the lookup does not return is dropped. The list can then be shorter than
            // the named likes, and that like is not counted as anonymous either.
            PersonQueries().getPersonById(it.personId, conventionId, false, true)?.let { person -> personList.add(person) }
        }
        return personList
    }

    private fun filterLikes(likes: List<WoiLike>): List<WoiLike> {
        return likes.filter { it.personId != null }
    }

    private fun countAmountOfAnonymousLikes(likes: List<WoiLike>): Int {
        return likes.filter { it.personId == null }.size
    }
}
