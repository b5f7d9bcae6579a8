/*
 * Builds the ordered dashboard for the current convention from raw SQL. Items the user may not see
 * keep their place but get type "empty", and pairs of adjacent empty items are then dropped.
 * Logged-in users are checked against each item's user-group links, using group ids from the
 * inherited getUserGroupsLong. Logged-out users are filtered only by the visibility code. Two
 * older methods list sponsors and gallery photos for the current convention; each instance
 * captures the session, DAOs and preferences at construction.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.DashboardItemsDao;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroup;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;

import org.greenrobot.greendao.query.QueryBuilder;

public class DashboardQueries extends BaseQueries {

    private static final String TAG = "DashboardQueries";
    private DaoSession mDaoSession;
    private DashboardItemsDao mDashboardItemsDao;
    private DashboardItemsHaveUserGroupDao mDashboardItemsHaveUserGroupDao;

    private GlobalPreferences mGlobalPreferences;

    private static DashboardQueries sInstance;

    public static DashboardQueries getInstance() {

        if (sInstance == null) {
            sInstance = new DashboardQueries();
        }

        return sInstance;
    }

    /**
     * The constructor is public as well as used by getInstance, so callers may create separate
     * instances, each bound to the session current at its construction.
     */
    public DashboardQueries() {
        mDaoSession = DatabaseController.getDaoSession();
        mDashboardItemsDao = mDaoSession.getDashboardItemsDao();
        mDashboardItemsHaveUserGroupDao = mDaoSession.getDashboardItemsHaveUserGroupDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
    }

    /**
     * Visibility codes decide what is shown. Logged in, codes 0, 2 and 3 show the item if it has
     * no group links or shares a group with the user. Logged out, codes 0 and 1 show it. Any other
     * code gives type "empty"; for example, code 1 shows for guests but is empty for logged-in
     * users.
     */
    public List<DashboardItems> getDashboard(){

        List<DashboardItems> dashboardItems = new ArrayList<>();

        if(UserManager.INSTANCE.isLoggedIn()){

            List<Long> allGroups = new ArrayList<>();
            allGroups.addAll(getUserGroupsLong());
            // The LEFT JOIN keeps items without group links, and GROUP BY the item id folds the
            // rows the join multiplies, so each item appears once. Columns are read by position,
            // relying on SELECT * listing dashboard_items' own columns first: 0 id, 1 sort, 2
            // type, 3 visibility, 4 data, 5 convention id.
            String sql = "SELECT * FROM dashboard_items LEFT OUTER JOIN DashboardItems_have_UserGroup ON dashboard_items." +DashboardItemsDao.Properties.DashboardItemId.columnName +" = DashboardItems_have_UserGroup."+DashboardItemsHaveUserGroupDao.Properties.DashboardItems_id.columnName;
            sql = sql + " WHERE dashboard_items."+ DashboardItemsDao.Properties.Convention_id.columnName + " =? ";
            sql = sql + " GROUP BY dashboard_items." +DashboardItemsDao.Properties.DashboardItemId.columnName;
            sql= sql + " ORDER BY "+ DashboardItemsDao.Properties.Sort.columnName;

            String[] bindings = new String[1];
            bindings[0] = mGlobalPreferences.getCurrentConventionString();

            Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, bindings);

            if (cursor.moveToFirst()) {
                do  {
                    DashboardItems dashboardItem = new DashboardItems();
                    dashboardItem.setDashboardItemId(cursor.getLong(0)); // => 0
                    dashboardItem.setSort(cursor.getInt(1)); // => 1
                    if(cursor.getInt(3) == 0 || cursor.getInt(3) == 2 || cursor.getInt(3) == 3){
                        // The to-many getter needs a session to load this item's group links by
                        // its id.
                        dashboardItem.__setDaoSession(mDaoSession);
                        if(dashboardItem.getHaveUserGroup() == null || dashboardItem.getHaveUserGroup().isEmpty()){
                            //good to go
                            dashboardItem.setType(cursor.getString(2)); // => 2
                        }else{
                            //there are UserGroups that are linked to our dashboard item
                            if(checkGroupsRestriction(dashboardItem.getHaveUserGroup(), allGroups)){
                                dashboardItem.setType(cursor.getString(2)); // => 2
                            } else {
                                dashboardItem.setType("empty");
                            }
                        }
                    } else {
                        dashboardItem.setType("empty");
                    }
                    // Empty items keep their id, sort, visibility, data and convention id; only
                    // the type is replaced.
                    dashboardItem.setVisibility(cursor.getInt(3)); // => 3
                    dashboardItem.setData(cursor.getString(4)); // => 4
                    dashboardItem.setConvention_id(cursor.getLong(5)); // => 5

                    dashboardItems.add(dashboardItem);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {

            String[] bindings = new String[1];
            bindings[0] = mGlobalPreferences.getCurrentConventionString();

            //Not logged in: no user group restrictions apply
            String sql = "SELECT * FROM dashboard_items WHERE "+ DashboardItemsDao.Properties.Convention_id.columnName + " =? " + "ORDER BY "+ DashboardItemsDao.Properties.Sort.columnName;
            Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, bindings);

            if (cursor.moveToFirst()) {
                do  {
                    DashboardItems dashboardItem = new DashboardItems();
                    dashboardItem.setDashboardItemId(cursor.getLong(0)); // => 0
                    dashboardItem.setSort(cursor.getInt(1)); // => 1
                    dashboardItem.setVisibility(cursor.getInt(3)); // => 3

                    // Guests see codes 0 and 1; any other code becomes an empty item.
                    if(dashboardItem.getVisibility() == 0 || dashboardItem.getVisibility() == 1){
                        dashboardItem.setType(cursor.getString(2)); // => 2
                    } else {
                        dashboardItem.setType("empty");
                    }
                    dashboardItem.setData(cursor.getString(4)); // => 4
                    dashboardItem.setConvention_id(cursor.getLong(5)); // => 5

                    dashboardItems.add(dashboardItem);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        // The first and last items are always kept. For each other index, an empty item followed
        // by an empty item with exactly the next sort value causes both to be skipped, and
        // scanning resumes after the pair. Example: [A, E(4), E(5), E(6), B] gives [A, E(6), B].
        List<DashboardItems> filteredDashboardItems = new ArrayList<>();

        if (!dashboardItems.isEmpty()) {
            filteredDashboardItems.add(dashboardItems.get(0));
            for(int i = 1; i< dashboardItems.size(); i++){
                //collapse adjacent empty elements into one; the last element has no successor
                if(i + 1 != dashboardItems.size()){
                    if(dashboardItems.get(i).getType().equals("empty")){
                        if(dashboardItems.get(i + 1).getType().equals("empty")){
                            if(dashboardItems.get(i).getSort() + 1 == dashboardItems.get(i+1).getSort()){
                                //Dont add anything because we already have one empty view
                                i = i + 1;
                                continue;
                            }
                        }
                    }
                }
                filteredDashboardItems.add(dashboardItems.get(i));
            }
        }

        return filteredDashboardItems;
    }

    /**
     * Returns true at the first linked group id found among the user's groups. An empty link list
     * gives false, but getDashboard checks for emptiness before calling.
     */
    private boolean checkGroupsRestriction(List<DashboardItemsHaveUserGroup> restrictedDashboardItem, List<Long> userGroups){

        boolean hasAccess = false;

        for (DashboardItemsHaveUserGroup userGroup : restrictedDashboardItem) {
            if(userGroups.contains(userGroup.getUserGroup_id())){
                //User is in Group which should be able to see DashboardItem
                hasAccess = true;
                break;
            }
        }

        return hasAccess;
    }

    /**
     * Sponsors of the current convention whose picture is not the text "null". The category filter
     * applies unless categoryId is the text "null". Order "position" sorts by Sort ascending,
     * "random" shuffles in SQL, and any other value leaves database order.
     */
    @Deprecated
    public List<Sponsor> getSponsorList(String categoryId, String order) {
        List<Sponsor> sponsorList = new ArrayList<>();
        QueryBuilder<Sponsor> sponsorQueryBuilder = mDaoSession.getSponsorDao().queryBuilder();
        //When category is not set dismiss it and bring just sponsors in
        if (!categoryId.equals("null")) {
            sponsorQueryBuilder.where(SponsorDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), SponsorDao.Properties.SponsorCategory_id.eq(categoryId), SponsorDao.Properties.Pic.notEq("null"));
        } else {
            sponsorQueryBuilder.where(SponsorDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), SponsorDao.Properties.Pic.notEq("null"));
        }

        if (order.equals("position")) {
            sponsorQueryBuilder.orderAsc(SponsorDao.Properties.Sort);
        } else if (order.equals("random")) {
            sponsorQueryBuilder.orderRaw("RANDOM()");
        }

        sponsorList.addAll(sponsorQueryBuilder.list());

        return sponsorList;
    }

    //Return the gallery items in order we want
    @Deprecated
    public List<Photo> getGalleryList(String order) {

        // Photos of the current convention. "position" orders by id ascending, "random" uses SQL
        // RANDOM(), and anything else leaves database order.
        List<Photo> photoList = new ArrayList<>();
        QueryBuilder<Photo> photoQueryBuilder = mDaoSession.getPhotoDao().queryBuilder();

        photoQueryBuilder.where(PhotoDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()));
        if (order.equals("position")) {
            photoQueryBuilder.orderAsc(PhotoDao.Properties.Id);
        } else if (order.equals("random")) {
            photoQueryBuilder.orderRaw("RANDOM()");
        }
        photoList.addAll(photoQueryBuilder.list());

        return photoList;
    }


}
