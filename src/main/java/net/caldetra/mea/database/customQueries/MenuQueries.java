/*
 * Reads a convention's menu from the local database with hand-built SQL, and removes a
 * convention's menu on request. getBaseQueryCursor is the one query path for reading. It filters
 * menu_items by convention, parent and visibility, and by the user's groups through a left join
 * with the item-to-group table, choosing the visibility values by login state. getMenu and the
 * three label lookups then read its rows by column position. For agenda items, deep link matching
 * rebuilds a path from each item's JSON with the three private deeplink helpers, while counting
 * and deleting use greenDAO query builders instead of raw SQL.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.greenDao.MenuItemsDao;
import net.caldetra.mea.model.greenDao.MenuItemsHaveUserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuQueries extends BaseQueries {

    private final static String TAG = "MenuQueries";

    /**
     * Sentinel parent ids for getBaseQueryCursor: -1 limits results to top-level items whose
     * parent column IS NULL, 0 drops the parent filter entirely, and any other value is bound as
     * an exact parent id, so a real parent id of -1 or 0 cannot be requested.
     */
    private long NO_PARNET = -1, ANY_PARENT = 0;

    private static MenuQueries sInstance = null;

    /**
     * Lazily creates the shared instance on first call; the DAO fields below are resolved at that
     * moment, so DatabaseController must already hold a session by then.
     */
    public static MenuQueries getInstance() {
        if (MenuQueries.sInstance == null) {
            MenuQueries.sInstance = new MenuQueries();
        }
        return MenuQueries.sInstance;
    }

    /**
     * Captured once when the singleton is built; every raw query and greenDAO builder in this
     * class goes through this session.
     */
    private DaoSession mDaoSession = DatabaseController.getDaoSession();

    private MenuItemsDao mMenuItemsDao = mDaoSession.getMenuItemsDao();

    private MenuItemsHaveUserGroupDao mMenuItemsHaveUserGroupDao = mDaoSession.getMenuItemsHaveUserGroupDao();

    /**
     * Builds and runs the filtered menu query and returns an open cursor that the caller must
     * close. Rows come from SELECT * over the join, so menu_items columns come first and callers
     * read them by index. The visibility values bound are 0, 2 and 3 for a logged-in user and 0
     * and 1 otherwise.
     */
    private Cursor getBaseQueryCursor(long pConventionId, long pParentId) {
        String lQuery;
        String[] lArguments;

        List<Long> lUserGroups = new ArrayList<>();
        // The groups are copied into a local list whose size fixes the length of the argument
        // array in both branches.
        lUserGroups.addAll(getUserGroupsLong());

        Cursor lCursor;

        //check if user is logged in
        if (UserManager.INSTANCE.isLoggedIn()) {

            // The left outer join keeps items with no group mapping; their group column comes back
            // NULL and is admitted by the IS NULL clause added after the IN list.
            lQuery = " SELECT * FROM menu_items LEFT OUTER JOIN MenuItems_have_UserGroup"
                    + " ON menu_items." + MenuItemsDao.Properties.MenuItemId.columnName + " = MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.MenuItems_id.columnName;
            lQuery += " WHERE menu_items." + MenuItemsDao.Properties.Convention_id.columnName + " =? ";

            // Parent clause: only a real id adds a placeholder, -1 adds IS NULL with no argument,
            // and 0 adds nothing, which is why the argument layout below branches on the same
            // test.
            if (pParentId != NO_PARNET && pParentId != ANY_PARENT)
                lQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " =? ";
            else if (pParentId == NO_PARNET)
                lQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " IS NULL";

            // Three placeholders, matched by the values 0, 2 and 3 placed in the argument arrays
            // below.
            lQuery += " AND (menu_items." + MenuItemsDao.Properties.Visibility.columnName + " =?  OR menu_items." + MenuItemsDao.Properties.Visibility.columnName + " =? OR menu_items." + MenuItemsDao.Properties.Visibility.columnName + "=?) ";

            lQuery += " AND (MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (";

            // Arguments bind by position, so their order must follow the placeholders: convention,
            // optional parent, three visibility values, then the group list. Inside the IN list
            // "-1" takes the first slot and the groups the rest, which works because IN ignores
            // order. Example with parent 7 and groups [4, 9]: arguments are the convention id,
            // "7", "0", "2", "3", "-1", "4", "9", and the list becomes IN (?,?,?).
            if (pParentId != NO_PARNET && pParentId != ANY_PARENT) {

                //visibility values 0, 2 and 3, then -1 for the user group list
                lArguments = new String[6 + lUserGroups.size()];
                lArguments[0] = String.valueOf(pConventionId);
                lArguments[1] = String.valueOf(pParentId);
                lArguments[2] = String.valueOf(0);
                lArguments[3] = String.valueOf(2);
                lArguments[4] = String.valueOf(3);
                lArguments[5] = "-1";

                //count for users user_groups
                int i = 0;
                // Adds one "?," per non-null group and stores its value at the offset just past
                // the fixed arguments.
                while (i < lUserGroups.size()) {
                    if (lUserGroups.get(i) != null) {
                        lQuery += "?,";
                        lArguments[i + 6] = String.valueOf(lUserGroups.get(i));
                    }
                    i++;
                }
            } else {
                //no parent argument here
                lArguments = new String[5 + lUserGroups.size()];
                // Same layout without the parent value, so the groups start at index 5 instead of
                // 6.
                lArguments[0] = String.valueOf(pConventionId);
                lArguments[1] = String.valueOf(0);
                lArguments[2] = String.valueOf(2);
                lArguments[3] = String.valueOf(3);
                lArguments[4] = "-1";

                //count for users user_groups
                int i = 0;
                while (i < lUserGroups.size()) {
                    if (lUserGroups.get(i) != null) {
                        lQuery += "?,";
                        lArguments[i + 5] = String.valueOf(lUserGroups.get(i));
                    }
                    i++;
                }
            }
            //one more placeholder for the -1 argument
            lQuery += "?";
            //drop a trailing comma
            if (lQuery.endsWith(",")) {
                lQuery = lQuery.substring(0, lQuery.length() - 1);
            }

            //ADD BRACKET FOR LEFT OUTER JOIN CASE user_group = null
            lQuery += ") OR MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL)";

            // The join yields one row per item-group pair, so grouping by item id collapses an
            // item mapped to several of the user's groups into a single row.
            lQuery += " GROUP BY menu_items." + MenuItemsDao.Properties.MenuItemId.columnName;

            // Items come back in ascending sort value, which the label lookups rely on when they
            // take the first match.
            lQuery += " ORDER BY " + MenuItemsDao.Properties.Sort.columnName;


            lCursor = mDaoSession.getDatabase().rawQuery(lQuery, lArguments);


        } else {
            //determine length of lArguments
            if (pParentId != NO_PARNET && pParentId != ANY_PARENT)
                lArguments = new String[3 + 1 + lUserGroups.size()];
            else
                lArguments = new String[2 + 1 + lUserGroups.size()];

            //add entries to arguments array
            int i = 0;

            // The guest branch fills the array with a running index: convention, optional parent,
            // visibility 0 and 1, then the groups. Example without a parent and with groups [4]:
            // the convention id, "0", "1", "4", for IN (?,?) and IN (?).
            lArguments[i] = String.valueOf(pConventionId);
            i++;

            if (pParentId != NO_PARNET && pParentId != ANY_PARENT) {
                lArguments[i] = String.valueOf(pParentId);
                i++;
            }

            lArguments[i] = String.valueOf(0);
            i++;

            lArguments[i] = String.valueOf(1);
            i++;

            //add the user groups
            int j = 0;
            // Walks the remaining slots; j advances only when a non-null group has been stored.
            while (i < lArguments.length) {
                if (j < lUserGroups.size() && lUserGroups.get(j) != null) {
                    lArguments[i] = String.valueOf(lUserGroups.get(j));
                    j++;
                }
                i++;
            }

            //OUTER JOIN
            lQuery = " SELECT * FROM menu_items LEFT OUTER JOIN MenuItems_have_UserGroup"
                    + " ON menu_items." + MenuItemsDao.Properties.MenuItemId.columnName + " = MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.MenuItems_id.columnName;
            lQuery += " WHERE menu_items." + MenuItemsDao.Properties.Convention_id.columnName + " =? ";

            if (pParentId != NO_PARNET && pParentId != ANY_PARENT)
                lQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " =? ";
            else if (pParentId == NO_PARNET)
                lQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " IS NULL";

            // The two placeholders here take the visibility values 0 and 1 set above.
            lQuery += " AND " + MenuItemsDao.Properties.Visibility.columnName + " IN (?,?)";

            lQuery += " AND (MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (";

            //add ? to query
            for (Long lUserGroup : lUserGroups) {
                // Unlike the logged-in branch, no extra "-1" placeholder follows, so the IN list
                // holds exactly one placeholder per group.
                lQuery += "?,";
            }
            //drop a trailing comma
            if (lQuery.endsWith(",")) {
                // Removes the comma left by the last "?," before the closing bracket is added.
                lQuery = lQuery.substring(0, lQuery.length() - 1);
            }

            //ADD BRACKET FOR LEFT OUTER JOIN CASE user_group = null
            lQuery += ") OR MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL)";

            lQuery += " GROUP BY menu_items." + MenuItemsDao.Properties.MenuItemId.columnName;

            lQuery += " ORDER BY " + MenuItemsDao.Properties.Sort.columnName;

            //execute query to cursor
            lCursor = mDaoSession.getDatabase().rawQuery(lQuery, lArguments);
        }

        return lCursor;
    }

    /**
     * Returns the visible items of a convention under the given parent, or under the sentinels
     * described at the fields, as new MenuItems objects in sort order; the list is empty when no
     * row matches.
     */
    public List<MenuItems> getMenu(long pConventionId, long pParentId) {
        Cursor lCursor = this.getBaseQueryCursor(pConventionId, pParentId);

        //create returnlist
        List<MenuItems> lMItemList = new ArrayList<MenuItems>();

        if (lCursor.moveToFirst()) {
            do {
                MenuItems lMItems = new MenuItems();
                // Columns are read by index, which assumes the column order of the menu_items
                // table; the joined table's columns, which come after these, are not read.
                lMItems.setMenuItemId(lCursor.getLong(0));
                lMItems.setSort(lCursor.getInt(1));
                lMItems.setKey(lCursor.getString(2));
                lMItems.setType(lCursor.getString(3));
                lMItems.setLabel(lCursor.getString(4));
                lMItems.setVisibility(lCursor.getInt(5));
                lMItems.setSrc(lCursor.getString(6));
                lMItems.setExtern(lCursor.getString(7));
                lMItems.setSession(lCursor.getString(8));
                lMItems.setUrl(lCursor.getString(9));
                lMItems.setIcon(lCursor.getString(10));
                lMItems.setRelatedId(lCursor.getLong(11));
                lMItems.setMultipleRelatedIds(lCursor.getString(12));
                lMItems.setDisplay(lCursor.getString(13));
                lMItems.setParentId(lCursor.getLong(14));
                lMItems.setJson(lCursor.getString(15));
                lMItemList.add(lMItems);
            } while (lCursor.moveToNext());
        }

        // Releases the cursor opened by getBaseQueryCursor once all rows are copied.
        lCursor.close();

        return lMItemList;
    }

    /**
     * Returns the label of the first top-level item, in sort order, whose key equals pKey, or an
     * empty string when none matches.
     */
    public String getMenuItemNameByKey(String pKey) {

        // Only top-level items (parent IS NULL) of the current convention are searched.
        Cursor lCursor = this.getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), NO_PARNET);

        //create returnlist
        List<MenuItems> lMItemList = new ArrayList<MenuItems>();

        if (lCursor.moveToFirst()) {
            do {

                // Exact key match; rows with a NULL key are skipped before comparing.
                if (lCursor.getString(2) != null && lCursor.getString(2).equals(pKey)) {
                    MenuItems lMItems = new MenuItems();
                    lMItems.setMenuItemId(lCursor.getLong(0));
                    lMItems.setSort(lCursor.getInt(1));
                    lMItems.setKey(lCursor.getString(2));
                    lMItems.setType(lCursor.getString(3));
                    lMItems.setLabel(lCursor.getString(4));
                    lMItems.setVisibility(lCursor.getInt(5));
                    lMItems.setSrc(lCursor.getString(6));
                    lMItems.setExtern(lCursor.getString(7));
                    lMItems.setSession(lCursor.getString(8));
                    lMItems.setUrl(lCursor.getString(9));
                    lMItems.setIcon(lCursor.getString(10));
                    lMItems.setRelatedId(lCursor.getLong(11));
                    lMItems.setParentId(lCursor.getLong(13));
                    lMItems.setMultipleRelatedIds(lCursor.getString(12));
                    lMItems.setJson(lCursor.getString(14));
                    lMItemList.add(lMItems);
                }


            } while (lCursor.moveToNext());
        }

        lCursor.close();

        if (lMItemList.size() > 0)
            return lMItemList.get(0).getLabel();
        else return "";
    }

    /**
     * Finds a label for a deep link among all items of the current convention, at any depth.
     * Candidates are rows whose key occurs anywhere inside pDeeplink. An agenda item whose JSON
     * rebuilds to exactly pDeeplink wins at once; otherwise the first candidate in sort order is
     * used, and "" when there is none.
     */
    public String getMenuItemNameByDeeplink(String pDeeplink) {
        Cursor lCursor;
        lCursor = this.getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), ANY_PARENT);

        try {
            List<MenuItems> lMenuItemsList = new ArrayList<>();

            if (lCursor.moveToFirst()) {
                do {
                    // Substring match, so a row with key "agenda" is a candidate for
                    // "agenda/1-2/all/0/0/0/0/0".
                    if (lCursor.getString(2) != null && pDeeplink.contains(lCursor.getString(2))) {
                        MenuItems lMItems = new MenuItems();
                        lMItems.setMenuItemId(lCursor.getLong(0));
                        lMItems.setSort(lCursor.getInt(1));
                        lMItems.setKey(lCursor.getString(2));
                        lMItems.setType(lCursor.getString(3));
                        lMItems.setLabel(lCursor.getString(4));
                        lMItems.setVisibility(lCursor.getInt(5));
                        lMItems.setSrc(lCursor.getString(6));
                        lMItems.setExtern(lCursor.getString(7));
                        lMItems.setSession(lCursor.getString(8));
                        lMItems.setUrl(lCursor.getString(9));
                        lMItems.setIcon(lCursor.getString(10));
                        lMItems.setRelatedId(lCursor.getLong(11));
                        lMItems.setParentId(lCursor.getLong(13));
                        lMItems.setMultipleRelatedIds(lCursor.getString(12));
                        // The Json column is located through the generated property's ordinal
                        // rather than a literal index.
                        lMItems.setJson(lCursor.getString(MenuItemsDao.Properties.Json.ordinal));
                        if (lMItems.getType().equals("agenda")) {
                            String lJSONString = lMItems.getJson();
                            if (lJSONString != null) {
                                JSONObject lObj;

                                try {
                                    // A parse failure is only logged, and the item still counts as
                                    // an ordinary candidate below.
                                    lObj = new JSONObject(String.valueOf(lJSONString));
                                    String lDeeplink = buildAgendaDeeplinkFromJSON(lObj);
                                    // Returning from inside the try still runs the finally block,
                                    // so the cursor is closed on this path too.
                                    if (pDeeplink.equals(lDeeplink)) {
                                        return lMItems.getLabel();
                                    }
                                } catch (JSONException e) {
                                    Log.ex(e);
                                }
                            }
                        }
                        // Agenda items whose rebuilt link differs stay candidates like any other
                        // key match.
                        lMenuItemsList.add(lMItems);
                    }
                } while (lCursor.moveToNext());
            }

            if (lMenuItemsList.size() > 0)
                return lMenuItemsList.get(0).getLabel();
            else return "";
        } finally {
            lCursor.close();
        }
    }

    /**
     * Rebuilds an agenda deep link from an item's JSON as
     * agenda/days/categories/planner/filter/appointment/booking/subsessions. Example:
     * {"days":["1","2"],"planner":"yes"} gives "agenda/1-2/all/1/0/0/0/0".
     */
    private String buildAgendaDeeplinkFromJSON(JSONObject json) {
        JSONArray lCategoriesArray = json.optJSONArray("categories");
        JSONArray lDaysArray = json.optJSONArray("days");

        String lCategoriesString = getAgendaDeeplinkArray(lCategoriesArray);
        String lDaysString = getAgendaDeeplinkArray(lDaysArray);

        String lDeeplinkTemplate = "agenda/%s/%s/%d/%d/%d/%d/%d";
        return String.format(lDeeplinkTemplate,
                lDaysString,
                lCategoriesString,
                getDeeplinkValue(json, "planner"),
                getDeeplinkValue(json, "filter"),
                getDeeplinkValue(json, "appointment"),
                getDeeplinkValue(json, "booking"),
                getDeeplinkValue(json, "subsessions")
        );

    }

    /**
     * Joins the array's string values with "-"; a missing or empty array yields "all", so the link
     * segment is never empty.
     */
    private String getAgendaDeeplinkArray(JSONArray pJsonArray) {
        ArrayList<String> lStringList = new ArrayList<>();

        if (pJsonArray != null) {
            for (int i = 0; i < pJsonArray.length(); i++) {
                String lStringVal = pJsonArray.optString(i);
                if (lStringVal != null) {
                    lStringList.add(lStringVal);
                }
            }
        }
        if (lStringList.isEmpty()) return "all";
        return String.join("-", lStringList);
    }

    /**
     * Maps a key to a 0/1 flag for the link: an absent key or the string "no" gives 0, and any
     * other value gives 1.
     */
    private Integer getDeeplinkValue(JSONObject pJSONObject, String pDeeplinkValue) {
        String lValue = pJSONObject.optString(pDeeplinkValue, "no");

        if (lValue.equals("no")) return 0;

        return 1;
    }

    /**
     * Like getMenuItemNameByKey but searches at any depth, and the row must also have its related
     * id (column 11) equal to lGrpId; returns the first such label in sort order, or "".
     */
    public String getMenuItemNameByKeyAndId(String pKey, long lGrpId) {

        Cursor lCursor = this.getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), ANY_PARENT);

        //create returnlist
        List<MenuItems> lMItemList = new ArrayList<MenuItems>();

        if (lCursor.moveToFirst()) {
            do {

                if (lCursor.getString(2) != null && lCursor.getString(2).equals(pKey) && lCursor.getLong(11) == lGrpId) {
                    MenuItems lMItems = new MenuItems();
                    lMItems.setMenuItemId(lCursor.getLong(0));
                    lMItems.setSort(lCursor.getInt(1));
                    lMItems.setKey(lCursor.getString(2));
                    lMItems.setType(lCursor.getString(3));
                    lMItems.setLabel(lCursor.getString(4));
                    lMItems.setVisibility(lCursor.getInt(5));
                    lMItems.setSrc(lCursor.getString(6));
                    lMItems.setExtern(lCursor.getString(7));
                    lMItems.setSession(lCursor.getString(8));
                    lMItems.setUrl(lCursor.getString(9));
                    lMItems.setIcon(lCursor.getString(10));
                    lMItems.setRelatedId(lCursor.getLong(11));
                    lMItems.setParentId(lCursor.getLong(13));
                    lMItems.setMultipleRelatedIds(lCursor.getString(12));
                    lMItems.setJson(lCursor.getString(14));
                    lMItemList.add(lMItems);
                }


            } while (lCursor.moveToNext());
        }

        lCursor.close();

        if (lMItemList.size() > 0)
            return lMItemList.get(0).getLabel();
        else return "";
    }

    /**
     * Counts every stored item of a convention, ignoring visibility and groups, by loading them
     * through greenDAO and taking the list size.
     */
    public int getMenuItemCount(long pConventionId) {
        List<MenuItems> lCitems = mMenuItemsDao.queryBuilder()
                .where(MenuItemsDao.Properties.Convention_id.eq(pConventionId))
                .build().list();
        return lCitems.size();
    }

    private boolean isMenuDataAvailable(long pConventionId) {
        return getMenuItemCount(pConventionId) != 0;
    }

    /**
     * Deletes a convention's menu only when it has at least one item, so with a count of 0 any
     * mapping rows for that convention are left in place. Group mappings are removed first, then
     * the items, both selected by convention id; the deletes run in the database without detaching
     * entities already cached in the session.
     */
    public void deleteMenuItemsForConvention(long pConventionId) {
        if (isMenuDataAvailable(pConventionId)) {
            Log.logDebug(TAG, "delete existing menu");
            mMenuItemsHaveUserGroupDao.queryBuilder()
                    .where(MenuItemsHaveUserGroupDao.Properties.Convention_id.eq(pConventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            mMenuItemsDao.queryBuilder()
                    .where(MenuItemsDao.Properties.Convention_id.eq(pConventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }
}
