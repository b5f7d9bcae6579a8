/*
 * Tracks which locations the user has visited in each convention through a visit timestamp and a
 * NeedSync flag on Locations rows. updateMyLocationVisits replaces a convention's whole visit set:
 * resetMyLocationVisits first clears every visit and sets NeedSync to 0 for that convention with
 * raw SQL, and then the listed ids are stamped. resetAllMyLocationVisits does the same clearing
 * across all conventions.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;

public class LocationsQueries extends BaseQueries{

    private static final String TAG = "NewsQueries";
    private static LocationsQueries sInstance;

    public static LocationsQueries getInstance(){
        if(sInstance == null)
            sInstance = new LocationsQueries();

        return sInstance;
    }

    private LocationsQueries(){}

    /**
     * A null or empty list just clears the convention's visits. Ids with no row in this convention
     * are skipped. Visit times are stored in seconds, so a clock of 1700000000123 ms is stored as
     * 1700000000.
     */
    public void updateMyLocationVisits(List<String> locationIds, long convId) {
        resetMyLocationVisits(convId);

        if (locationIds != null && !locationIds.isEmpty()) {
            List<Locations> locationsList = new ArrayList<>();

            for (String id : locationIds) {
                Locations tmp = DatabaseController.getDaoSession().getLocationsDao().queryBuilder().where(LocationsDao.Properties.Id.eq(id),LocationsDao.Properties.Convention_id.eq(convId)).unique();
                if (tmp != null) {
                    tmp.setVisited_ts(System.currentTimeMillis() / 1000);
                    locationsList.add(tmp);
                }
            }

            if (!locationsList.isEmpty()) {
                // The stamped rows are written together in one transaction.
                DatabaseController.getDaoSession().getLocationsDao().updateInTx(locationsList);
            }
        }
    }

    public void resetMyLocationVisits(long convId) {
        String query = "";
        query += "UPDATE ";
        query += "LOCATIONS SET ";
        query += LocationsDao.Properties.Visited_ts.columnName;
        query += "=null,";
        query += LocationsDao.Properties.NeedSync.columnName;
        query += "=? ";
        query += "WHERE ";
        query += LocationsDao.Properties.Convention_id.columnName;
        query += "=?";

        // NeedSync is bound as the string "0", and the convention id is bound as its decimal text.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query,new String[]{"0",String.valueOf(convId)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //dummy
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void resetAllMyLocationVisits() {
        String query = "";
        query += "UPDATE ";
        query += "LOCATIONS SET ";
        query += LocationsDao.Properties.Visited_ts.columnName;
        query += "=null,";
        query += LocationsDao.Properties.NeedSync.columnName;
        query += "=?";

        // Without a WHERE clause, every location of every convention is cleared.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query,new String[]{"0"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //dummy
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * Loads by primary key and returns null when there is no such row.
     */
    public Locations getLocationForId(long locationId) {
        return DatabaseController.getDaoSession().getLocationsDao().load(locationId);
    }
}
