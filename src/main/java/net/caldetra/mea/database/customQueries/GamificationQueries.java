/*
 * Reads and resets the gamification standings of the current convention, which live as score and
 * rank columns on convention_profile rows. getLeaderboard lets raw SQL decide which profiles
 * appear and in what order, then loads each full profile through the DAO in that order.
 * resetGamification zeroes score and rank for every profile of the current convention and also
 * clears the points and rank cached on the logged-in user's profile. Both methods take the
 * convention id from the inherited mGlobalPrefs.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

public class GamificationQueries extends BaseQueries{

    /**
     * Lazily created on the first getInstance call and then reused.
     */
    private static GamificationQueries sIntance;
    private static String TAG = GamificationQueries.class.getSimpleName();

    public static GamificationQueries getInstance(){
        if(sIntance == null)
            sIntance = new GamificationQueries();

        return sIntance;
    }

    /**
     * Lists the ranked profiles of the current convention, lowest rank number first, with ties
     * sorted by the person's comparator last name and then first name. The LEFT JOIN keeps
     * profiles that have no matching person row; their name columns are null, and SQLite sorts
     * nulls first in ascending order.
     */
    public List<ConventionProfile> getLeaderboard() {
        List<ConventionProfile> conventionProfileList = new ArrayList<>();

        String query = "SELECT DISTINCT convention_profile.";
        query += ConventionProfileDao.Properties.Id.columnName ;
        query += " FROM convention_profile LEFT JOIN person ON convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " = person."+ PersonDao.Properties.ID.columnName;
        query += " WHERE convention_profile." + ConventionProfileDao.Properties.Rank.columnName + " >? AND ";
        query += "convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + " =? ";
        query += " ORDER BY convention_profile."+ConventionProfileDao.Properties.Rank.columnName+" ASC, ";
        query += "person."+PersonDao.Properties.ComperatorLastname.columnName+" ASC, ";
        query += "person."+PersonDao.Properties.ComperatorFirstname.columnName+" ASC";

        // The first bound value, "0", fills the rank threshold, so profiles still at rank 0
        // (unranked, as after a reset) are left out.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, new String[]{  "0", mGlobalPrefs.getCurrentConventionString() });

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The SQL only yields ids in the wanted order, so each row costs one more DAO
                // lookup to get the full profile, appended in cursor order.
                conventionProfileList.add(DatabaseController.getDaoSession().getConventionProfileDao().load(cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return conventionProfileList;
    }

    /**
     * The SQL and the local profile update are two separate steps, so the zeroed rows and the
     * cached user values only agree once both have run.
     */
    public void resetGamification(){

        String whereAnd="";
        whereAnd += ConventionProfileDao.Properties.Convention_id.columnName + " =? ";

        String query = "UPDATE convention_profile SET ";
        query += ConventionProfileDao.Properties.Score.columnName +" =0, ";
        query += ConventionProfileDao.Properties.Rank.columnName +" =0 ";
        query += "WHERE "+whereAnd;

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, new String[]{mGlobalPrefs.getCurrentConventionString()});
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    // the rawQuery update only runs once the cursor is stepped through
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Keeps the in-memory profile in line with the zeroed rows; without a logged-in user only
        // the database changes.
        if(UserManager.INSTANCE.isLoggedIn()){
            UserPreferences.INSTANCE.getProfile().setMemberPoints(0);
            UserPreferences.INSTANCE.getProfile().setMemberRank(0);
        }
    }
}
