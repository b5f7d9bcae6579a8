/*
 * Answers two matchmaking questions, both limited to the current convention read from
 * GlobalPreferences. getGroupIdsForMatchmakingList collects the user group ids linked to one
 * matching list and returns them as strings, the form getTagCounterForPersonGroups takes for its
 * group filter. getTagCounterForPersonGroups counts how often one tag is held as ownTag by persons
 * in any of the given groups. Neither method keeps state between calls.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao
import net.caldetra.mea.model.greenDao.PersonHasGroups
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao
import net.caldetra.mea.model.greenDao.PersonHasTags
import net.caldetra.mea.model.greenDao.PersonHasTagsDao
import net.caldetra.mea.settings.GlobalPreferences

import org.greenrobot.greendao.query.QueryBuilder

object MatchmakingQueries : BaseQueries() {

    fun getGroupIdsForMatchmakingList(id: String): Array<String> {

        // Both the convention and the list id must match, so an unknown id gives an empty array.
        return DatabaseController.getDaoSession().matchingListHaveUserGroupDao
                .queryBuilder()
                .where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                        MatchingListHaveUserGroupDao.Properties.MatchingList_id.eq(id))
                .build()
                .list().map {
                    it.userGroup_id.toString()
                }.toTypedArray()
    }

    fun getTagCounterForPersonGroups(tagId: Long, groupIds: List<String>): Long {
        // Only ownTag rows of this tag in the current convention are candidates before the group
        // join narrows them.
        val query: QueryBuilder<PersonHasTags> = DatabaseController.getDaoSession().personHasTagsDao.queryBuilder()
                .where(PersonHasTagsDao.Properties.Tag_id.eq(tagId),
                        PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()),
                        PersonHasTagsDao.Properties.Tag_type.eq("ownTag"))

        // The join keeps only persons with a group row in groupIds. A person in several of those
        // groups is joined once per group, so the rows are made distinct before counting.
        query.join(PersonHasTagsDao.Properties.Person_id, PersonHasGroups::class.java, PersonHasGroupsDao.Properties.Person_id)
                .where(PersonHasGroupsDao.Properties.Group_id.`in`(groupIds))

        // The count is the size of the loaded list. Example: A and B both hold tag 7 as ownTag and
        // only A is in group "2", so groupIds ["2"] gives 1.
        return query.distinct().list().size.toLong()
    }
}
