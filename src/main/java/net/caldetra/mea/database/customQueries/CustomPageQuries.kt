/*
 * Looks up one stored custom page by its page id.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.model.greenDao.CustomPage
import net.caldetra.mea.model.greenDao.CustomPageDao

object CustomPageQuries : BaseQueries() {

    fun getCustomPageForId(customPageId: String): CustomPage? {
        // unique() returns null when no row matches and throws when several do.
        return daoSession.customPageDao.queryBuilder().where(CustomPageDao.Properties.Page_id.eq(customPageId)).build().unique()
    }
}
