/*
 * Reads sponsor categories and sponsors of the current convention from the greenDAO database. The
 * singleton holds a sort mode, changed through setSort, that only getSponsorsByCategories reads.
 * The category lookups fall back to the full category list when given no ids, or ids that match
 * nothing. getSponsorsByCategories builds raw SQL with one placeholder per category id and maps
 * each cursor row to a Sponsor by column position.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.SponsorCategoryDao;
import net.caldetra.mea.model.greenDao.SponsorDao;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class SponsorQueries extends BaseQueries {

    private static final String TAG = "SponsorQueries";

    private static SponsorQueries sInstance;

    public enum eSponsorSort{
        position, random,
    }

    /**
     * Defaults to position; since the singleton is shared, a setSort call affects every later
     * caller.
     */
    private SponsorQueries.eSponsorSort mSort = SponsorQueries.eSponsorSort.position;

    public void setSort(SponsorQueries.eSponsorSort sort){
        mSort = sort;
    }

    public SponsorQueries.eSponsorSort getSort(){
        return mSort;
    }

    public static SponsorQueries getInstance(){
        if(sInstance == null){
            sInstance = new SponsorQueries();
        }
        return sInstance;
    }

    private SponsorQueries(){
    }

    public List<SponsorCategory> getSponsorCategories(){
        DaoSession session = DatabaseController.getDaoSession();
        QueryBuilder<SponsorCategory> qb = session.getSponsorCategoryDao().queryBuilder();
        qb.where(SponsorCategoryDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .orderAsc(SponsorCategoryDao.Properties.CategoryPosition);
        return qb.list();
    }

    public List<SponsorCategory> getSponsorCategoriesByIds(List<Long> ids){

        // Null or empty ids mean all categories of the convention.
        if(ids == null || ids.isEmpty()){
            return getSponsorCategories();
        } else {
            DaoSession session = DatabaseController.getDaoSession();
            QueryBuilder<SponsorCategory> qb = session.getSponsorCategoryDao().queryBuilder();
            qb.where(SponsorCategoryDao.Properties.Id.in(ids),
                    SponsorCategoryDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                    .orderAsc(SponsorCategoryDao.Properties.CategoryPosition);

            List<SponsorCategory> list = qb.list();

            // Ids that match nothing also yield all categories, so callers never get an empty
            // result while categories exist.
            if(list == null || list.isEmpty()){
                return getSponsorCategories();
            } else {
                return list;
            }
        }
    }

    public List<Sponsor> getSponsorByCategoryId(Long id){
        DaoSession session = DatabaseController.getDaoSession();
        QueryBuilder<Sponsor> qb = session.getSponsorDao().queryBuilder();
        // The category filter is placed on the joined table and is added only for a non-null id; a
        // null id returns sponsors of the convention across categories, ordered by Sort.
        Join<Sponsor, SponsorCategory> join = qb.join(SponsorDao.Properties.SponsorCategory_id, SponsorCategory.class, SponsorCategoryDao.Properties.Id);
        qb.where(SponsorDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));

        if(id != null){
            join.where(SponsorCategoryDao.Properties.Id.eq(id));
        }

        qb.orderAsc(SponsorDao.Properties.Sort);
        return qb.list();
    }

    public List<Sponsor> getSponsorsByCategories(List<Long> catIds){
        List<Sponsor> sponsorList = new ArrayList<Sponsor>();

        String[] args;

        if(catIds != null && !catIds.isEmpty()){
            // Two convention placeholders plus one per category id: for [5, 9] the array becomes
            // {con, con, "5", "9"}.
            args = new String[catIds.size() + 2];
        } else {
            args = new String[2];
        }

        args[0] = mGlobalPrefs.getCurrentConventionString();
        args[1] = args[0];
        // Ids are copied from index 2 onward, after the two convention values.
        for (int i = 0, b = 2; catIds != null && i < catIds.size() && args.length > 2 && b < args.length; i++, b++) {
            args[b] = String.valueOf(catIds.get(i));
        }

        // Although the join is LEFT OUTER, the WHERE test on the category's convention drops
        // sponsors without a category, since NULL =? is never true.
        String query = "SELECT DISTINCT * FROM " +
                "sponsors LEFT OUTER JOIN sponsorcategory ON " +
                "sponsors." + SponsorDao.Properties.SponsorCategory_id.columnName + " = " +
                "sponsorcategory." + SponsorCategoryDao.Properties.Id.columnName +
                " WHERE sponsors." + SponsorDao.Properties.Convention_id.columnName + " =?" +
                " AND sponsorcategory." + SponsorCategoryDao.Properties.Convention_id.columnName + " =?";

        // The array is longer than two only when catIds is non-empty, so catIds is non-null inside
        // this block.
        if(args.length > 2) {
            query += " AND sponsorcategory." + SponsorCategoryDao.Properties.Id.columnName + " IN (";
            // One placeholder per id; two ids give "IN (?,?" and the trailing comma is then cut
            // before closing the bracket.
            for(int i = 0; i < catIds.size(); i++){
                query += "?,";
            }
            if (query.endsWith(",")) {
                query = query.substring(0, query.length() - 1);
            }
            query += ")";
        }

        // Grouping by sponsor id leaves one row per sponsor.
        query += " GROUP BY sponsors." + SponsorDao.Properties.Id.columnName;

        if(mSort == eSponsorSort.random){
            // Random order produces a different sequence on each call.
            query += " ORDER BY RANDOM()";
        } else {
            query += " ORDER BY " +
                    "sponsorcategory." + SponsorCategoryDao.Properties.CategoryPosition.columnName + " ASC," +
                    "sponsors." + SponsorDao.Properties.Sort.columnName + " ASC";
        }

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(query, args);
        if(c != null){
            if(c.moveToFirst()){
                do {
                    // With SELECT * the sponsors columns come first, so the first seven columns
                    // must line up with this constructor's parameter order; changing the sponsors
                    // table means updating these indices.
                    sponsorList.add(new Sponsor(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4), c.getLong(5), c.getLong(6)));
                } while(c.moveToNext());
            }
            c.close();
        }

        return sponsorList;
    }
}
