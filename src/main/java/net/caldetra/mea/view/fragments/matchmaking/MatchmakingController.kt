/*
 * Reads matchmaking data from the local database: whether the user's profile has search tags, the
 * persons matching tags in given groups, and how many persons in given groups carry each tag of
 * the current convention. loadTagList calls its handler once, at its end, with the per-tag counts
 * and the largest count.
 */
package net.caldetra.mea.view.fragments.matchmaking

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.MatchmakingQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

object MatchmakingController {
    private val personQueries = PersonQueries()

    fun userHasTags(): Boolean {
        // Returns false both when there is no profile and when its searchTags is null.
        return UserPreferences.getProfile()?.searchTags?.isNotEmpty() ?: false
    }

    fun getTeaserMatches(groupIds: ArrayList<Long>) : List<Person> {
        return personQueries.getPersonsWithMatchingTags(groupIds)
    }

    /**
     * Example: tag counts of 3, 7 and 0 give the handler all three entries and maxCount 7; with no
     * tags for the convention, it receives an empty map and 0.
     */
    fun loadTagList(groupIds : Array<String>, handler: (HashMap<Tag, Long>, Long) -> Unit) {
        val tagMap = hashMapOf<Tag, Long>()
        // Starting at 0 means the reported maximum is never below 0.
        var maxCount = 0L;

        val tags : MutableList<Tag> = DatabaseController.getDaoSession()
                .tagDao
                .queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
                .list();

        tags.forEach { tag ->
            val count = MatchmakingQueries.getTagCounterForPersonGroups(tag.id, groupIds.toList())
            tagMap[tag] = count;

            if(count > maxCount) {
                maxCount = count;
            }
        }

        handler(tagMap, maxCount);
    }
}
