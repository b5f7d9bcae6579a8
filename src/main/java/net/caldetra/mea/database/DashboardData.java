/*
 * Imports dashboard entries for a convention into the database and reads display properties from
 * one dashboard entry. importDashboard flattens rows of entries into DashboardItems with random
 * ids, links items to user groups, and replaces every stored item of that convention. The getters
 * read keys from the JSONObject given to setData, converting colors, hex icon codes, seconds and
 * yes/no flags into values ready for use. setData must run before any getter, since mData starts
 * null. A lazily created shared instance uses a static DaoSession and Random that each constructor
 * call reassigns.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.DashboardItemsDao;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroup;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardData {
    private static final String TAG = "DashboardData";

    private static Random sRandom;

    /**
     * Lazily creates one shared instance; the constructor stays public, and every new instance
     * reassigns the static session and Random.
     */
    public static DashboardData getInstance() {
        if (sInstance == null) {
            sInstance = new DashboardData();
        }

        return sInstance;
    }

    private static DashboardData sInstance;

    /**
     * The entry the getters read; replaced by each setData call.
     */
    private JSONObject mData;
    private static DaoSession sDaoSession;

    public DashboardData() {
        sDaoSession = DatabaseController.getDaoSession();
        sRandom = new Random();
    }

    /**
     * Replaces all dashboard items of one convention with the entries of _data, an array of rows
     * each holding an "entries" array.
     */
    public void importDashboard(JSONArray _data, Long convention_id) {
        Sentry.addBreadcrumb("Imports", "import dashboard " + convention_id);
        try {
            List<DashboardItems> dashboardItems = new ArrayList();
            List<DashboardItemsHaveUserGroup> dashboardItemHasGroup = new ArrayList<>();

            for (int i = 0; i < _data.length(); i++) {
                JSONObject dashboardRow = _data.optJSONObject(i);
                JSONArray entries = dashboardRow.optJSONArray("entries");

                for (int k = 0; k < entries.length(); k++) {
                    JSONObject entry = entries.getJSONObject(k);

                    // Position key made by joining the row and entry indexes as digits. Example:
                    // row 2, entry 3 gives "23", stored as 23.
                    String itemId = String.valueOf(i) + String.valueOf(k);

                    DashboardItems dashboardItem = new DashboardItems(
                            generateLongId(dashboardItems),
                            Integer.valueOf(itemId),
                            entry.optString("type"),
                            entry.optInt("visibility"),
                            entry.toString(),
                            convention_id);

                    dashboardItems.add(dashboardItem);

                    // Groups are optional; each group id is read as text and parsed, so numbers
                    // and numeric strings both work, and each becomes a link row carrying the
                    // item's generated id and the convention id.
                    if (entry.has("groups") && !entry.isNull("groups")) {
                        JSONArray groups = entry.getJSONArray("groups");

                        for (int l = 0; l < groups.length(); l++) {
                            DashboardItemsHaveUserGroup dashboardItemsHaveUserGroup = new DashboardItemsHaveUserGroup();
                            dashboardItemsHaveUserGroup.setDashboardItems_id(dashboardItem.getDashboardItemId());
                            dashboardItemsHaveUserGroup.setUserGroup_id(Long.parseLong(groups.get(l).toString()));
                            dashboardItemsHaveUserGroup.setConvention_id(convention_id);
                            dashboardItemHasGroup.add(dashboardItemsHaveUserGroup);
                        }
                    }
                }
            }
            // delete without detaching entities
            sDaoSession.getDashboardItemsDao().queryBuilder()
                    .where(DashboardItemsDao.Properties.Convention_id.eq(convention_id)).buildDelete().executeDeleteWithoutDetachingEntities();

            // Runs after the delete above, so only this import's items remain for the convention;
            // items are written before the link rows that refer to their generated ids.
            sDaoSession.getDashboardItemsDao().insertOrReplaceInTx(dashboardItems);
            sDaoSession.getDashboardItemsHaveUserGroupDao().insertInTx(dashboardItemHasGroup);

            Log.d(TAG,"size of dashboardItems " + dashboardItems.size());
            Log.d(TAG,"size of dashboardItemHasGroups " + dashboardItemHasGroup.size());
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    public void setData(JSONObject _data) {
        mData = _data;
    }

    /**
     * Falls back to black when the string has fewer than 7 characters; the default "#00000000" has
     * 9 and so parses as transparent black. Example: "#fff" becomes "#000000". The same rule
     * applies to the three color getters below; Color.parseColor throws IllegalArgumentException
     * on a longer string it cannot parse.
     */
    public int getBackgroundColor() {
        String mColorString = mData.optString("bg_color", "#00000000");
        if (mColorString.length() < 7 ) {
            mColorString = "#000000";
        }
        return Color.parseColor(mColorString);
    }

    public int getTextColor() {
        String mColorString = mData.optString("text_color", "#00000000");
        if (mColorString.length() < 7 ) {
            mColorString = "#000000";
        }

        return Color.parseColor(mColorString);
    }

    public int getTitleColor() {
        String mColorString = mData.optString("title_color", "#00000000");
        if (mColorString.length() < 7 ) {
            mColorString = "#000000";
        }
        return Color.parseColor(mColorString);
    }

    public int getTitleBackgroundColor() {
        String mColorString = mData.optString("title_bg_color", "#00000000");
        if (mColorString.length() < 7 ) {
            mColorString = "#000000";
        }
        return Color.parseColor(mColorString);
    }

    /**
     * bg_img is either an object keyed by screen density name, from which the entry for
     * AppSettings.densityName is taken, or a plain string returned as is; a missing density key
     * yields an empty string.
     */
    public String getBackgroundImage() {
        JSONObject imgtags = mData.optJSONObject("bg_img");
        String bgUrl = "";
        if(imgtags != null){
            bgUrl = imgtags.optString(AppSettings.densityName);
        } else {
            bgUrl = mData.optString("bg_img");
        }

        return bgUrl;
    }

    public String getUrl() {
        return mData.optString("url");
    }

    public String getExtern() {
        return mData.optString("extern");
    }

    public String getSession() {
        return mData.optString("session");
    }

    public String getCountdownVisibility() {
        return mData.optString("countdown_visible");
    }

    public String getCountdownTitle() {
        return mData.optString("countdown_title");
    }

    public String getCountdownTarget() {
        return mData.optString("countdown_target");
    }

    /**
     * Converts seconds to milliseconds; a missing key gives 0. Example: 90 becomes 90000.
     */
    public Long getCountdownTargetUnix() {
        return mData.optLong("countdown_target_unix_ts") * 1000;
    }

    public String getOrientation() {
        return mData.optString("orientation", "left");
    }

    /**
     * Logged-in users get user_title with %%FIRSTNAME%% and %%LASTNAME%% replaced from the stored
     * profile; guests get guest_title unchanged.
     */
    public String getHeaderTitle() {
        if (UserManager.INSTANCE.isLoggedIn()) {
            String userTitle = mData.optString("user_title");

            if (Utils.hasContent(userTitle)) {
                if (userTitle.contains("%%FIRSTNAME%%")) {
                    userTitle = userTitle.replace("%%FIRSTNAME%%", UserPreferences.INSTANCE.getProfile().getFirstName());
                }

                if (userTitle.contains("%%LASTNAME%%")) {
                    userTitle = userTitle.replace("%%LASTNAME%%", UserPreferences.INSTANCE.getProfile().getLastName());
                }
            }

            return userTitle;
        } else {
            return mData.optString("guest_title");
        }
    }

    public String getTitle() {
        return mData.optString("title");
    }

    /**
     * icon holds a hexadecimal character code that becomes a one-character string. Example: "41"
     * parses to 65, giving "A". The char cast keeps only the low 16 bits, and a non-hex value
     * throws NumberFormatException.
     */
    public String getIcon() {
        String icon = mData.optString("icon");
        if (!icon.isEmpty()) {
            return String.valueOf((char) Integer.valueOf(Integer.parseInt(icon, 16)).intValue());
        }
        return icon;
    }

    public String getText() {
        return mData.optString("text");
    }

    public String getCategoryId() {
        return mData.optString("category_id");
    }

    public String getSort() {
        return mData.optString("sort");
    }

    /**
     * Seconds to milliseconds, so 5 becomes 5000; a missing key gives 0.
     */
    public int getDuration() {
        return mData.optInt("duration") * 1000;
    }

    public String getUseLink() {
        return mData.optString("use_link");
    }

    public int getLimit() {
        return mData.optInt("limit", 0);
    }

    /**
     * Only a non-empty value other than "no" is true; a missing key or "no" gives false.
     */
    public boolean getFavOnly() {
        String mFav = mData.optString("fav_only");
        if (mFav != null && !mFav.isEmpty()) {
            if (mFav.equals("no")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads no_img inverted: "no" means an image is required and gives true; any other value, or a
     * missing key, gives false.
     */
    public boolean getImgRequired() {
        String mImgReq = mData.optString("no_img");
        if (mImgReq != null && !mImgReq.isEmpty()) {
            if (mImgReq.equals("no")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A missing key or the text "null" both become -1; any other non-numeric value makes
     * Long.valueOf throw NumberFormatException.
     */
    public Long getGroupId() {
        String mGroupId = mData.optString("group_id", "-1");
        mGroupId = mGroupId.equals("null") ? "-1" : mGroupId;

        return Long.valueOf(mGroupId);
    }

    public String getDisplay() {
        return mData.optString("display", "name");
    }

    /**
     * Draws a random int and flips negatives to positive; because newId is a long, even
     * Integer.MIN_VALUE becomes 2147483648 instead of staying negative.
     */
    private long generateLongId(List<DashboardItems> dashboardItems) {
        long newId = sRandom.nextInt();
        if (newId < 0) {
            newId *= -1;
        }

        while (!checkDb(newId) && !checkList(newId, dashboardItems)) {
            newId = sRandom.nextInt();
            if (newId < 0) {
                newId *= -1;
            }
        }

        return newId;
    }

    /**
     * True when no stored dashboard item already uses this id.
     */
    private boolean checkDb(long newId) {
        return sDaoSession.getDashboardItemsDao().queryBuilder()
                .where(DashboardItemsDao.Properties.DashboardItemId.eq(newId))
                .build().list().size() == 0;
    }

    /**
     * True when none of the items built so far in this import uses this id.
     */
    private boolean checkList(long newId, List<DashboardItems> dashboardItems) {
        for (DashboardItems dashboardItem : dashboardItems) {
            if (dashboardItem.getDashboardItemId() == newId) {
                return false;
            }
        }
        return true;
    }

    public String getButtonTitle() {
        return mData.optString("button_text");
    }

    public String getMode() {
        return mData.optString("mode");
    }

    public JSONArray getVotings() {
        return mData.optJSONArray("votings");
    }

    public String getViewUrl() {
        return mData.optString("view_url");
    }

    public String getViewSesssion() {
        return mData.optString("view_session");
    }

    public String getAlternativeText() {
        return mData.optString("alt");
    }

    /**
     * A missing or empty ids array yields an empty array, never null.
     */
    public String[] getIds() {
        JSONArray ids = mData.optJSONArray("ids");

        if (ids != null && ids.length() > 0) {
            String[] idArray = new String[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                idArray[i] = ids.optString(i);
            }
            return idArray;
        } else {
            return new String[0];
        }
    }
}
