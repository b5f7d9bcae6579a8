/*
 * Loads one survey by its primary key, or returns null when none exists.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.model.greenDao.Survey

object VotingQuries : BaseQueries() {

    fun getVotingForId(votingId: Long): Survey? {
        return daoSession.surveyDao.load(votingId)
    }

}
