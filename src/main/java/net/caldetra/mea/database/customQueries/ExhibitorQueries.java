/*
 * Reads and updates exhibitor data in the greenDAO database for the convention currently chosen in
 * the preferences, along with the goods groups and categories linked to exhibitors through two
 * link tables. One lazily created instance caches the ExhibitorDao in a static field; some methods
 * use it, while others fetch DAOs from DatabaseController's session on each call. Lists are built
 * either with greenDAO query builders and joins or with raw SQL whose arguments are bound in the
 * same order as their placeholders. The favorite methods share the Favorite and NeedSync columns:
 * resetMyExhibitorFavs clears both, updateMyExhibitor calls it first and then marks the given ids,
 * and the two getters read rows still flagged NeedSync.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.fragments.exhibitors.filter.ExhibitorsFilterFragment;
import net.caldetra.mea.view.fragments.exhibitors.filter.data.ExhibitorsFilterData;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class ExhibitorQueries extends BaseQueries{

    private static String sTag = "ExhibitorQueries";
    private static ExhibitorQueries sInstance;
    /**
     * Set by the private constructor, so it is non-null only after getsInstance has run once;
     * getExhibitorForDash and deleteExhibitorsByConventionIds read it.
     */
    private static ExhibitorDao sExhibitorDao;

    /**
     * Creates the instance on the first call and returns the same one afterwards;
     * DatabaseController's session must already be available, since the constructor reads the DAO
     * from it.
     */
    public static ExhibitorQueries getsInstance(){
        if (sInstance == null) {
            sInstance = new ExhibitorQueries();
        }
        return sInstance;
    }

    private ExhibitorQueries(){
        sExhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
    }

    /**
     * Result of getExhibitorForDash: the exhibitors to show and how many more matched beyond the
     * limit. Because it is an inner, non-static class, it can only be created through an
     * ExhibitorQueries instance.
     */
    public class DashExhibitorData
    {
        public int remainingCount;
        public List<Exhibitor> exhibitorList;

        public DashExhibitorData(List<Exhibitor> list, int remains){
            this.remainingCount = remains;
            this.exhibitorList = list;
        }
    }

    /**
     * Free-text search combined with optional category and goods-group filters, scoped to the
     * current convention and sorted by name ignoring case. An empty filter skips the text search,
     * an empty categories array skips the category filter, and a null or 0 goodGroupId skips the
     * goods-group filter; filter and categories must not be null. The SQL selects only distinct
     * ids, and each id is then loaded as a full entity, so the result keeps the cursor's name
     * order.
     */
    public List<Exhibitor> getExhibitors(String filter, String[] categories, Long goodGroupId) {
        String sql = "SELECT DISTINCT "
                + "exhibitors" + "." + ExhibitorDao.Properties.Id.columnName
                + " FROM " + "exhibitors";
        String[] selectionArgs = null;
        String where = "";

        if (!filter.isEmpty()) {
            // the search text is bound as a parameter for each of the six LIKE clauses
            selectionArgs = new String[6];
            Arrays.fill(selectionArgs, "%" + filter + "%");
            // From here on, filter holds the placeholder, so the filter.isEmpty() checks below
            // read false and the joins added in this block are not appended a second time.
            filter = "?";
            // Left outer joins keep exhibitors that have no goods group or category, so a match on
            // the exhibitor's own columns still returns them.
            sql = sql + " LEFT OUTER JOIN " + "Exhibitor_have_GoodsGroups"
                    + " ON " + "exhibitors" + "." + ExhibitorDao.Properties.Id.columnName + " = " +
                    "Exhibitor_have_GoodsGroups" + "." + ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.columnName
                    + " LEFT OUTER JOIN " + "GOODS_GROUPS"
                    + " ON " + "Exhibitor_have_GoodsGroups" + "." + ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.columnName + " = " +
                    "GOODS_GROUPS" + "." + GoodsGroupsDao.Properties.Id.columnName;

            sql = sql + " LEFT OUTER JOIN " + "Exhibitor_have_ExhibitorCategory"
                    + " ON " + "exhibitors" + "." + ExhibitorDao.Properties.Id.columnName + " = " +
                    "Exhibitor_have_ExhibitorCategory" + "." + ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.columnName
                    + " LEFT OUTER JOIN " + "EXHIBITOR_CATEGORY"
                    + " ON " + "Exhibitor_have_ExhibitorCategory" + "." + ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.columnName + " = " +
                    "EXHIBITOR_CATEGORY" + "." + ExhibitorCategoryDao.Properties.Id.columnName;

            where = " WHERE (" + "exhibitors" + "." + ExhibitorDao.Properties.Name.columnName + " LIKE " + filter;
            where = where + " OR " + "exhibitors" + "." + ExhibitorDao.Properties.Description.columnName + " LIKE " + filter;
            where = where + " OR " + "exhibitors" + "." + ExhibitorDao.Properties.Address.columnName + " LIKE " + filter;
            where = where + " OR " + "exhibitors" + "." + ExhibitorDao.Properties.Goods.columnName + " LIKE " + filter;
            where = where + " OR " + "GOODS_GROUPS" + "." + GoodsGroupsDao.Properties.Name.columnName + " LIKE " + filter;
            where = where + " OR " + "EXHIBITOR_CATEGORY" + "." + ExhibitorCategoryDao.Properties.Name.columnName + " LIKE " + filter + ")";
        }


        if (categories.length > 0) {
            if (filter.isEmpty()) {
                sql = sql + " LEFT OUTER JOIN " + "Exhibitor_have_ExhibitorCategory"
                        + " ON " + "exhibitors" + "." + ExhibitorDao.Properties.Id.columnName + " = " +
                        "Exhibitor_have_ExhibitorCategory" + "." + ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.columnName;
            }

            // One placeholder per category id; for example, two ids give IN (?,?).
            String[] placeholders = new String[categories.length];
            Arrays.fill(placeholders, "?");
            where = where + (where.isEmpty() ? " WHERE (" : " AND (") + "Exhibitor_have_ExhibitorCategory" + "." + ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.columnName + " IN (" + String.join(",", placeholders) + "))";

            // Category ids go after the six LIKE values so the bound arguments follow placeholder
            // order. Example: filter "abc" with categories {"3","5"} gives eight arguments,
            // "%abc%" six times and then "3" and "5"; with no filter the array is just {"3","5"}.
            int offset = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[offset + categories.length];
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 0, offset);
            }
            System.arraycopy(categories, 0, args, offset, categories.length);
            selectionArgs = args;
        }

        // The goods group id is written into the SQL as a number rather than bound, so
        // selectionArgs stays in step with the ? placeholders above.
        if (goodGroupId != null && goodGroupId != 0) {
            if (filter.isEmpty()) {
                sql = sql + " LEFT OUTER JOIN " + "Exhibitor_have_GoodsGroups"
                        + " ON " + "exhibitors" + "." + ExhibitorDao.Properties.Id.columnName + " = " +
                        "Exhibitor_have_GoodsGroups" + "." + ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id.columnName;
            }
            where = where + (where.isEmpty() ? " WHERE (" : " AND (") + "Exhibitor_have_GoodsGroups" + "." + ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.columnName + " = " + goodGroupId + ")";
        }
        sql = sql + where;

        // Every clause built above ends with a closing parenthesis, so a trailing ")" means a
        // WHERE already exists and the convention condition is added with AND; otherwise the
        // condition opens the WHERE.
        if(sql.endsWith(")")){
            sql += " AND " + "exhibitors" + "." + ExhibitorDao.Properties.Convention_id.columnName + "=" + mGlobalPrefs.getCurrentConventionString();
        }else{
            sql += " WHERE " + "exhibitors" + "." + ExhibitorDao.Properties.Convention_id.columnName + "=" + mGlobalPrefs.getCurrentConventionString();
        }
        sql = sql + " ORDER BY lower(" + "exhibitors" + "." + ExhibitorDao.Properties.Name.columnName + ")";
        List<Exhibitor> list = new ArrayList<>();
        try {
            // selectionArgs is still null when neither a text filter nor categories were given,
            // matching SQL that has no placeholders.
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Loads the full exhibitor for each id with a deep query, in which T is the
                    // alias greenDAO gives the exhibitor table; one such query runs per cursor
                    // row.
                    List<Exhibitor> exhibitorList = DatabaseController.getDaoSession().getExhibitorDao().queryDeep("WHERE T." + ExhibitorDao.Properties.Id.columnName + " =?",String.valueOf(cursor.getLong(0)));
                    Exhibitor exhibitor = exhibitorList.get(0);

                    if (exhibitor != null) {
                        list.add(exhibitor);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            // A failure is only logged, and the exhibitors collected up to that point are
            // returned.
            Log.ex(ex);
        }
        return list;
    }

    /**
     * FAVORITE entries restrict the result to favorites, while GOODSGROUPS and CATEGORY entries
     * are gathered into id lists. Ids of one type are alternatives (IN), but the different types
     * must all hold, since each adds its own condition to the same query. An empty filterList
     * returns every exhibitor of the current convention, sorted by name ignoring case.
     */
    public List<Exhibitor> getFilteredExhibitors(List<ExhibitorsFilterData> filterList) {
        QueryBuilder<Exhibitor> queryBuilder = DatabaseController.getDaoSession().getExhibitorDao().queryBuilder();

        queryBuilder.where(ExhibitorDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        final List<Long> goodsGroups = new ArrayList<>();
        final List<Long> categories = new ArrayList<>();
        boolean favorite =  false;

        for (ExhibitorsFilterData filterData : filterList) {
            if(filterData.getType().equals(ExhibitorsFilterFragment.EType.FAVORITE)) favorite = true;
            if(filterData.getType().equals(ExhibitorsFilterFragment.EType.GOODSGROUPS)) goodsGroups.add(filterData.getId());
            if(filterData.getType().equals(ExhibitorsFilterFragment.EType.CATEGORY)) categories.add(filterData.getId());
        }

        if(favorite) queryBuilder.where(ExhibitorDao.Properties.Favorite.eq(true));

        // Each type gets a single join on its link table, so an exhibitor needs one link row whose
        // id is in the list.
        if(!goodsGroups.isEmpty()) {
            final Join join = queryBuilder.join(ExhibitorDao.Properties.Id
                , ExhibitorHaveGoodsGroups.class, ExhibitorHaveGoodsGroupsDao.Properties.Exhibitor_id);
            join.where(ExhibitorHaveGoodsGroupsDao.Properties.GoodsGroups_id.in(goodsGroups));
        }

        if(!categories.isEmpty()) {
            final Join join = queryBuilder.join(ExhibitorDao.Properties.Id
                , ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id);
            join.where(ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.in(categories));
        }

        // An exhibitor linked to several selected ids yields one joined row per link; for example,
        // links to selected goods groups 2 and 7 give two rows, which distinct collapses to one.
        queryBuilder.distinct();
        queryBuilder.orderRaw("lower(" + ExhibitorDao.Properties.Name.columnName + ")");
        return queryBuilder.build().list();
    }

    /**
     * A null or 0 id returns all goods groups of the current convention; any other id returns only
     * the group with that id there, or an empty list.
     */
    public List<GoodsGroups> getGoodsGroups(Long goodGroupId) {
        if (goodGroupId == null || goodGroupId == 0) {
            return DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder()
                    .where(GoodsGroupsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()))
                    .list();
        }
        return DatabaseController.getDaoSession().getGoodsGroupsDao().queryBuilder()
            .where(GoodsGroupsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()), GoodsGroupsDao.Properties.Id.eq(goodGroupId))
            .list();
    }

    /**
     * An empty array returns all categories of the current convention; otherwise only those whose
     * id is in the array are returned. Both branches sort by Position ascending.
     */
    public List<ExhibitorCategory> getExhibitorCategories(String[] categories) {

        if (categories.length == 0) {
            QueryBuilder<ExhibitorCategory> queryBuilder = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder()
                .where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            queryBuilder.orderAsc(ExhibitorCategoryDao.Properties.Position);
            return queryBuilder.list();
        } else {
            QueryBuilder<ExhibitorCategory> queryBuilder = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder()
                .where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()),
                        ExhibitorCategoryDao.Properties.Id.in(Arrays.asList(categories)));
            queryBuilder.orderAsc(ExhibitorCategoryDao.Properties.Position);
            return queryBuilder.list();
        }
    }

    /**
     * Joins categories to the link table from the category side and keeps the rows whose link
     * names exhibitorId, sorted by Position; distinct drops repeats if the same pair is linked
     * more than once.
     */
    public List<ExhibitorCategory> getExhibitorCategoriesForExhibitor(long exhibitorId) {
        QueryBuilder<ExhibitorCategory> queryBuilder = DatabaseController.getDaoSession().getExhibitorCategoryDao().queryBuilder();

        queryBuilder.where(ExhibitorCategoryDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()));

        final Join join = queryBuilder.join(ExhibitorCategoryDao.Properties.Id
                , ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id);
        join.where(ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.eq(exhibitorId));

        queryBuilder.distinct();
        queryBuilder.orderAsc(ExhibitorCategoryDao.Properties.Position);
        return queryBuilder.list();
    }

    /**
     * Returns at most count exhibitors of the current convention, optionally only favorites, only
     * those with a picture link, or only those in the given categories. remainingCount is how many
     * matches did not fit; a count of 0 or less means no limit and a remainingCount of 0.
     */
    public DashExhibitorData getExhibitorForDash(int count, String sort, boolean onlyFavorites, boolean imageRequired, String[] categories){
        QueryBuilder<Exhibitor> queryBuilder = sExhibitorDao.queryBuilder();
        queryBuilder.where(ExhibitorDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        if (imageRequired) {
            // A picture link must be present, non-empty and not the text "null" for the exhibitor
            // to count as having an image.
            queryBuilder.where(ExhibitorDao.Properties.Picturelink.isNotNull(), ExhibitorDao.Properties.Picturelink.notEq(""), ExhibitorDao.Properties.Picturelink.notEq("null"));
        }

        // Filter for Favorite
        if(onlyFavorites)
        {
            queryBuilder.where(ExhibitorDao.Properties.Favorite.eq(true));
        }

        // Filter Categories
        if (categories.length > 0) {
            final Join join = queryBuilder.join(ExhibitorDao.Properties.Id, ExhibitorHaveExhibitorCategory.class, ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id);
            join.where(ExhibitorHaveExhibitorCategoryDao.Properties.ExhibitorCategory_id.in(Arrays.asList(categories)));
        }

        // The full match count comes from running the query before the limit is set; setting the
        // limit first would cap the total at count. Example: 12 matches with count 5 give
        // remainingCount 7 and a list of 5.
        int totalExhibitors = queryBuilder.list().size();
        int remainingCount = 0;
        if(count > 0)
        {
            if(totalExhibitors > count)
            {
                if (queryBuilder.list().size() >= 0 ) {
                    remainingCount = totalExhibitors - count;
                }
            }
            queryBuilder.limit(count);
        }

        //Set Sort order
        switch(sort)
        {
            // Only "name" sorts by name ignoring case; any other value orders randomly, so when
            // the limit cuts the list, repeated calls may return different exhibitors.
            case "name":
                queryBuilder.orderRaw("lower(" + ExhibitorDao.Properties.Name.columnName + ")");
                break;
            default:
                queryBuilder.orderRaw("RANDOM()");
                break;
        }

        queryBuilder.distinct();

        return new DashExhibitorData(queryBuilder.list(), remainingCount);
    }

    /**
     * Deletes the exhibitors of all the given conventions in one statement. Returns 0 when the
     * list is empty or the delete ran, and -1 when it threw; the number of deleted rows is not
     * reported.
     */
    public int deleteExhibitorsByConventionIds(List<Long> conventionIds){
        sTag = sTag + " Delete";
        int res = 0;
        QueryBuilder<Exhibitor> queryBuilder = sExhibitorDao.queryBuilder();
        // An empty list deletes nothing.
        if (conventionIds.isEmpty())
        {
            return res;
        }
        queryBuilder.where(ExhibitorDao.Properties.Convention_id.in(conventionIds));
        DeleteQuery<Exhibitor> bd = queryBuilder.buildDelete();
        try{
            // Rows are removed in SQL only; exhibitor entities already loaded into the session's
            // identity scope are not detached.
            bd.executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            res = -1;
            Log.d(sTag, e.toString());
            Log.ex(e);
        }
        return res;
    }

    /**
     * Ids of exhibitors in the given convention with Favorite 1 and NeedSync 1, read as strings
     * from the first column. The arguments bind in placeholder order: Favorite, NeedSync,
     * convention id.
     */
    public List<String> getAddedExhibitorFavs(String conventionId) {
        String[] searchQuery = new String[3];
        searchQuery[0] = "1";
        searchQuery[1] = "1";
        searchQuery[2] = conventionId;

        List<String> list = new ArrayList<>();
        String query = "SELECT " + ExhibitorDao.Properties.Id.columnName + " FROM " + "exhibitors" + " WHERE " + ExhibitorDao.Properties.Favorite.columnName + " =? AND " + ExhibitorDao.Properties.NeedSync.columnName + " =?";
        query = query + " AND " + ExhibitorDao.Properties.Convention_id.columnName + " =?";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, searchQuery);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                list.add(id);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same as getAddedExhibitorFavs but with Favorite 0, giving ids still flagged NeedSync whose
     * favorite is cleared.
     */
    public List<String> getRemovedExhibitorFavs(String conventionId) {
        String[] searchQuery = new String[3];
        searchQuery[0] = "0";
        searchQuery[1] = "1";
        searchQuery[2] = conventionId;

        List<String> list = new ArrayList<>();
        String query = "SELECT " + ExhibitorDao.Properties.Id.columnName + " FROM " + "exhibitors" + " WHERE " + ExhibitorDao.Properties.Favorite.columnName + " =? AND " + ExhibitorDao.Properties.NeedSync.columnName + " =? AND " + ExhibitorDao.Properties.Convention_id.columnName + " =?";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, searchQuery);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                list.add(id);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * First clears Favorite and NeedSync on the exhibitors of the preference's current convention.
     * It then marks each listed id found in currentExhibitionId as a favorite with NeedSync false
     * and writes all of them in one transaction. Ids with no matching exhibitor are skipped.
     */
    public void updateMyExhibitor(List<String> exhiNumbers, long currentExhibitionId) {
        resetMyExhibitorFavs();
        // A null or empty list leaves the reset as the only change.
        if (exhiNumbers != null && !exhiNumbers.isEmpty()) {
            ExhibitorDao exDao = DatabaseController.getDaoSession().getExhibitorDao();
            List<Exhibitor> list = new ArrayList<>();
            for (String exhibitorNumber : exhiNumbers) {
                Exhibitor exhibitor = exDao.queryBuilder()
                        .where(ExhibitorDao.Properties.Id.eq(exhibitorNumber), ExhibitorDao.Properties.Convention_id.eq(currentExhibitionId)).unique();
                if(exhibitor != null) {
                    exhibitor.setNeedSync(false);
                    exhibitor.setFavorite(true);
                    list.add(exhibitor);
                }
            }
            if (!list.isEmpty()) {
                exDao.updateInTx(list);
            }
        }

    }

    /**
     * Sets NeedSync and Favorite to 0 for every exhibitor of the current convention; the three
     * values bind as NeedSync, Favorite, then convention id.
     */
    public void resetMyExhibitorFavs() {
        String[] newDates = new String[3];
        newDates[0] = "0";
        newDates[1] = "0";
        newDates[2] = GlobalPreferences.getInstance().getCurrentConventionString();

        String query = "UPDATE " + "exhibitors" + " SET " + ExhibitorDao.Properties.NeedSync.columnName + "=?," + ExhibitorDao.Properties.Favorite.columnName + "=? WHERE " + ExhibitorDao.Properties.Convention_id.columnName + "=?";
        // the update runs when the cursor is stepped
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, newDates);
        if (cursor != null && cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Same update as resetMyExhibitorFavs but without the convention condition, so it clears both
     * flags on every exhibitor row.
     */
    public void resetAllMyExhibitorFavs() {
        String[] newDates = new String[2];
        newDates[0] = "0";
        newDates[1] = "0";

        String query = "UPDATE " + "exhibitors" + " SET " + ExhibitorDao.Properties.NeedSync.columnName + "=?," + ExhibitorDao.Properties.Favorite.columnName + "=?";
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, newDates);
        if (cursor != null && cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
