/*
 * Reads conference days for the convention currently selected in the global preferences, through a
 * singleton created on first use. Some methods use greenDAO query builders on the DayDao, while
 * others run raw SQL against the days table and either return the id column or reload each Day by
 * id. Every query filters on the current convention id read at call time. The "today" string used
 * by getCurrentDay, getCurrentAndFollowingDays and getFollowingDays is formatted once, when the
 * singleton is constructed, so it keeps that date for as long as the instance lives.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class DayQueries extends BaseQueries {

    private static DayQueries sInstance;
    private DayDao mDayDao = DatabaseController.getDaoSession().getDayDao();
    /**
     * Today's date formatted with Format.DAY_FORMAT, compared as a string with the Day_date
     * column.
     */
    private String mToday;
    private final static String TAG = DayQueries.class.getSimpleName();

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * runs only then, so mToday is the date of that first call.
     */
    public static DayQueries getInstance() {
        if (sInstance == null) {
            sInstance = new DayQueries();
        }
        return sInstance;
    }

    private DayQueries() {
        super();
        mToday = Format.DAY_FORMAT.format(new Date());
    }

    public List<Long> getDayIdList() {
        List<Long> dayIdList = new ArrayList<>();

        // Selects only ids for the current convention, sorted by day date ascending; the
        // convention id is bound as a string parameter.
        String queryBaseSqlCopy = " SELECT " + DayDao.Properties.Id.columnName + " FROM " +
                                  "days" + " WHERE " + DayDao.Properties.Convention_id.columnName +
                                  " =? ORDER BY " + DayDao.Properties.Day_date.columnName + " ASC";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                mGlobalPrefs.getCurrentConventionString()
        });

        // A null, closed or empty cursor yields an empty list; otherwise the first column of every
        // row, the id, is appended in query order.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    dayIdList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        }
        return dayIdList;
    }

    public List<Day> getDayList() {
        List<Day> dayList = new ArrayList<>();
        dayList = mDayDao
                .queryBuilder()
                .where(DayDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()))
                .orderAsc(DayDao.Properties.Day_date)
                .list();
        return dayList;
    }

    public List<Day> getDayList(List<Long> dayIdList) {

        List<Day> dayList = new ArrayList<>();
        // Without a selected convention no query runs and the empty list is returned. Otherwise
        // only days whose id is in dayIdList and that belong to the current convention come back,
        // sorted by date, so ids from another convention are dropped.
        if(GlobalPreferences.getInstance().getCurrentConventionLong() == null){
            return dayList;
        }

        dayList = mDayDao
                .queryBuilder()
                .where(DayDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()), DayDao.Properties.Id.in(dayIdList))
                .orderAsc(DayDao.Properties.Day_date)
                .list();
        return dayList;
    }

    public Day getCurrentDay() {
        Day day = null;
        try {
            // Matches the day whose date string equals mToday in the current convention; with no
            // match it returns null, and any query error is logged and also yields null.
            day = mDayDao.queryBuilder().where(DayDao.Properties.Day_date.eq(mToday),
                    DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString())).limit(1).unique();
        } catch (Exception e) {
            Log.ex(e);
            Log.e(TAG, "error while select current day from db");
        }
        return day;
    }

    public Day getDay(long dayID) {
        Day day = null;
        // Returns null when the id exists but belongs to another convention.
        day = mDayDao
                .queryBuilder()
                .where(
                        DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()),
                        DayDao.Properties.Id.eq(dayID)
                )
                .build()
                .unique();
        return day;
    }

    public List<Day> getCurrentAndFollowingDays() {

        List<Day> daysList = new ArrayList<>();

        // The >= comparison includes today; rows are ordered by date and each id is then loaded as
        // a full Day through the DAO.
        String queryBaseSqlCopy = "SELECT " + DayDao.Properties.Id.columnName +
                "," + DayDao.Properties.Day_date.columnName + " FROM " + "days" +
                " WHERE " + DayDao.Properties.Convention_id.columnName +
                " =? AND " + DayDao.Properties.Day_date.columnName +
                " >= ? ORDER BY " + DayDao.Properties.Day_date.columnName;

        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                    mGlobalPrefs.getCurrentConventionString(),
                    mToday
            });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        daysList.add(mDayDao.load(cursor.getLong(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.ex(e);
            Log.e(TAG, "error while select current and following days from db");
        }
        return daysList;
    }

    public List<Long> getFollowingDays() {

        List<Long> daysList = new ArrayList<>();

        // Uses a strict > so today is excluded, and has no ORDER BY, so the ids come in whatever
        // order the database returns them.
        String queryBaseSqlCopy = "SELECT " + DayDao.Properties.Id.columnName +
                " FROM " + "days" +
                " WHERE " + DayDao.Properties.Convention_id.columnName +
                " =? AND " + DayDao.Properties.Day_date.columnName +
                " > ? ";

        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryBaseSqlCopy, new String[]{
                    mGlobalPrefs.getCurrentConventionString(),
                    mToday
            });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        daysList.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.ex(e);
            Log.e(TAG, "error while select current and following days from db");
        }
        return daysList;
    }

    public boolean dayExists(long dayId) {
        // True only when the id belongs to a day of the current convention.
        Day day = mDayDao
                .queryBuilder()
                .where(
                        DayDao.Properties.Id.eq(dayId),
                        DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString())
                )
                .unique();
        return day != null;
    }
}
