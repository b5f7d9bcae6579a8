/*
 * A lazily created singleton that reads and updates the news rows of a convention, mostly limited
 * to news visible to the user's groups. Visibility relies on a LEFT JOIN to News_have_UserGroup.
 * An item matches when it has no group link (a NULL join column) or a link to one of the groups
 * listed by getUserGroupsForQueries. DISTINCT collapses the several join rows one item can
 * produce. Lists first select ids with raw SQL and then load each full entity with queryDeep. Read
 * state lives in two columns, IsRead and NeedSync, which the two mark methods set with UPDATE
 * statements.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroupDao;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class NewsQueries extends BaseQueries {

    private final static String TAG = NewsQueries.class.getSimpleName();

    private static NewsQueries sInstance;

    /**
     * This flag is set by the three-argument getNewsById and read by the two-argument one. Because
     * the instance is shared, a value of true stays in effect for any caller until a
     * group-restricted lookup resets it.
     */
    private boolean useGrpRestriction = false;

    public static NewsQueries getInstance() {
        if (sInstance == null) {
            sInstance = new NewsQueries();
        }
        return sInstance;
    }

    private NewsQueries() {
    }

    /**
     * Stores the flag first and then delegates, so checkForGroups decides which branch the
     * two-argument overload takes on this call.
     */
    public News getNewsById(String id, Long cnvID, boolean checkForGroups) {
        useGrpRestriction = checkForGroups;
        return getNewsById(id, cnvID);
    }

    /**
     * Without the flag, this is a plain lookup by id and convention that returns null when nothing
     * matches. With the flag, the raw join also returns null when the item is linked only to
     * groups outside the user's groups.
     */
    public News getNewsById(String id, Long cnvID) {
        if (!useGrpRestriction) {
            return DatabaseController.getDaoSession().getNewsDao().queryBuilder().where(NewsDao.Properties.Id.eq(id), NewsDao.Properties.Convention_id.eq(cnvID)).unique();
        } else {
            News news = null;
            String sql =  " SELECT DISTINCT news." + NewsDao.Properties.Id.columnName;
            sql += " FROM news";
            sql += " LEFT JOIN News_have_UserGroup";
            sql += " ON news." + NewsDao.Properties.Id.columnName;
            sql += " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName;
            sql += " WHERE news." + NewsDao.Properties.Id.columnName + " =? ";
            sql += " AND news." + NewsDao.Properties.Convention_id.columnName + " =? ";
            // The IS NULL branch keeps news that has no group link at all. The IN branch keeps
            // news linked to at least one of the user's groups.
            sql += " AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ";
            sql +=  " ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";
             Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, new String[]{id, String.valueOf(cnvID)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first id row is used. queryDeep reloads that entity together with
                    // its joined relations, and "T" is the alias greenDAO gives the news table in
                    // such queries.
                    news = DatabaseController.getDaoSession().getNewsDao().queryDeep("WHERE T." + NewsDao.Properties.Convention_id.columnName + " =? AND T." + NewsDao.Properties.Id.columnName + " =?", String.valueOf(cnvID), String.valueOf(cursor.getLong(0))).get(0);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Resetting the flag makes the next two-argument call a plain lookup unless the flag
            // is set again.
            useGrpRestriction = false;
            return news;
        }

    }

    /**
     * Returns 0 on success or for an empty list (in which case nothing is run), and -1 when the
     * delete throws. executeDeleteWithoutDetachingEntities removes rows in the database only, so
     * News objects already cached by the DAO stay in memory.
     */
    public int deleteNewsByConventionIds(List<Long> ids) {
        int errCode = 0;
        QueryBuilder<News> qb = DatabaseController.getDaoSession().getNewsDao().queryBuilder();
        if (ids.isEmpty()) {
            return errCode;
        }
        qb.where(NewsDao.Properties.Convention_id.in(ids));
        DeleteQuery<News> bd = qb.buildDelete();
        try {
            bd.executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            errCode = -1;
            Log.d(TAG, e.toString());
            Log.ex(e);
        }
        return errCode;
    }

    /**
     * Runs the group-visible query for the current convention. The order is sticky items first,
     * then newest Unix_ts, then title. Loading each entity in cursor order keeps that order in the
     * returned list.
     */
    public List<News> getNewsList() {

        List<News> result = new ArrayList<>();

        String sql =  " SELECT DISTINCT news." + NewsDao.Properties.Id.columnName;
        sql += " FROM news";
        sql += " LEFT JOIN News_have_UserGroup";
        sql += " ON news." + NewsDao.Properties.Id.columnName;
        sql += " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName;
        sql += " WHERE news." + NewsDao.Properties.Convention_id.columnName + " =? ";
        sql += " AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ";
        sql += " ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, new String[]{mGlobalPrefs.getCurrentConventionString()});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // get(0) takes the single entity matching the id just read from the cursor.
                    result.add(DatabaseController.getDaoSession().getNewsDao().queryDeep("WHERE T." + NewsDao.Properties.Convention_id.columnName + " =? AND T." + NewsDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0))).get(0));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts distinct, group-visible, unread news (IsRead bound to "0") of the current convention.
     * Only the row count is used, so the ORDER BY does not affect the result.
     */
    public int getUnreadMessages() {

        String query = " SELECT DISTINCT news." + NewsDao.Properties.Id.columnName;
        query += " FROM news";
        query += " LEFT JOIN News_have_UserGroup";
        query += " ON news." + NewsDao.Properties.Id.columnName;
        query += " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName;
        query+= " WHERE news." + NewsDao.Properties.IsRead.columnName + " =? ";
        query+= " AND news." + NewsDao.Properties.Convention_id.columnName + " =? ";
        query+= " AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) ";
        query += " ORDER BY news." + NewsDao.Properties.IsSticky.columnName + " DESC, news." + NewsDao.Properties.Unix_ts.columnName + " DESC, news." + NewsDao.Properties.Title.columnName + " ASC";
         Cursor cursor =  DatabaseController.getDaoSession().getDatabase().rawQuery(query, new String[]{"0",mGlobalPrefs.getCurrentConventionString()});

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns ids that are read but still flagged NeedSync (both bound to "1") in the given
     * convention, with no group filter.
     */
    public List<Long> getReadNews(String cnvId) {

        List<Long> result = new ArrayList<>();
        String query = " SELECT " + NewsDao.Properties.Id.columnName + " FROM news" + " WHERE " + NewsDao.Properties.IsRead.columnName + " =? AND " + NewsDao.Properties.NeedSync.columnName + " =? AND " + NewsDao.Properties.Convention_id.columnName + " =?";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, new String[]{"1","1", cnvId});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Marks as read every unread, group-visible news item of the current convention whose Unix_ts
     * is below timeStamp; a null timeStamp does nothing. The ids go to markNewsAsNeedSyncAndRead,
     * which sets both IsRead and NeedSync to 1, so they later show up in getReadNews.
     */
    public void initialNewsReadStatus(String timeStamp){
        if (timeStamp == null) {
            return;
        }

        String sql = "";
            sql += " SELECT DISTINCT news." + NewsDao.Properties.Id.columnName;
            sql += " FROM news";
            sql += " LEFT JOIN News_have_UserGroup";
            sql += " ON news." + NewsDao.Properties.Id.columnName;
            sql += " = News_have_UserGroup." + NewsHaveUserGroupDao.Properties.News_id.columnName;
            sql += " WHERE news." + NewsDao.Properties.IsRead.columnName + " =? ";
            sql += " AND news." + NewsDao.Properties.Unix_ts.columnName + " <? ";
            sql += " AND news." + NewsDao.Properties.Convention_id.columnName + " =? ";
            sql += " AND (News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ") OR News_have_UserGroup." + NewsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, new String[]{"0", timeStamp, mGlobalPrefs.getCurrentConventionString()});

        List<String> newsIdsToUpdate = new ArrayList<String>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Ids are read as strings because they are joined into the IN list of the
                    // update.
                    newsIdsToUpdate.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        //Now start the update process - and set all these news to have been read
        if(newsIdsToUpdate.size() > 0){
            markNewsAsNeedSyncAndRead(newsIdsToUpdate, mGlobalPrefs.getCurrentConventionString());
        }
    }

    /**
     * Joins the ids into a comma-separated list (["4","9"] gives "4,9") that is written directly
     * into the IN clause without quotes. It then sets IsRead to 1 and NeedSync to 0, so these
     * items are treated as read and not waiting to be synced.
     */
    public void markNewsAsRead(List<String> newsIds, long cnvId){
        String inVals = "";
        for (String id : newsIds){
            inVals += id + ",";
        }
        if(inVals.endsWith(",")){
            inVals = inVals.substring(0,inVals.length()-1);
        }

        String statement = " UPDATE news";
        statement += " SET " + NewsDao.Properties.NeedSync.columnName + "=?," + NewsDao.Properties.IsRead.columnName + "=?";
        statement += " WHERE " + NewsDao.Properties.Convention_id.columnName + "=? AND news." + NewsDao.Properties.Id.columnName + " IN (" + inVals + ")";

        // The UPDATE goes through rawQuery, which defers execution until the cursor is first
        // moved, so moveToFirst is what runs the statement before the cursor is closed.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(statement, new String[]{"0","1", String.valueOf(cnvId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Builds the same IN list as markNewsAsRead but sets NeedSync to 1 along with IsRead. This
     * leaves the items for getReadNews to report until something clears NeedSync.
     */
    public void markNewsAsNeedSyncAndRead(List<String> newsIds, String cnvId){
        String inVals = "";
        for (String id : newsIds){
            inVals += id + ",";
        }
        if(inVals.endsWith(",")){
            inVals = inVals.substring(0,inVals.length()-1);
        }

        String statement = " UPDATE news";
        statement += " SET " + NewsDao.Properties.NeedSync.columnName + "=?," + NewsDao.Properties.IsRead.columnName + "=?";
        statement += " WHERE " + NewsDao.Properties.Convention_id.columnName + "=? AND news." + NewsDao.Properties.Id.columnName + " IN (" + inVals + ")";

        // As in markNewsAsRead, moving the cursor below is what executes this UPDATE.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(statement, new String[]{"1","1", cnvId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
