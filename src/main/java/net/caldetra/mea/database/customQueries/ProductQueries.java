/*
 * Stores a beacon-measured distance on every product of one beacon region using raw SQL on the
 * greenDAO database. The distance is rounded to two decimals before it is written, and a null
 * distance clears the column. It is a singleton with a private constructor.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.math.BigDecimal;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ProductDao;

public class ProductQueries extends BaseQueries {

    private static final String TAG = "ProductQueries";

    private static ProductQueries instance;

    public static ProductQueries getInstance(){
        if(instance == null){
            instance = new ProductQueries();
        }
        return instance;
    }

    private ProductQueries(){
    }

    public boolean updateProductDistanceOnBeaconRegion(long beaconRegionID, Float newDistance){
        if(newDistance != null){ // round to two decimals before comparing with the stored value
            BigDecimal bd = new BigDecimal(newDistance);
            // HALF_UP at scale 2 turns 3.14159 into 3.14, so small jitter below a hundredth does
            // not count as a change.
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            newDistance = bd.floatValue();
        }
        boolean returnBool = false;
        String query;

        // Without a distance the column is set to NULL directly, so only the region placeholder
        // exists and this array must hold exactly one value.
        String argsNoFloat[] = {String.valueOf(beaconRegionID)};

        // The order matches the placeholders: the new distance in SET, the region in WHERE, then
        // the distance again for the inequality test.
        String argsFloat[] = {String.valueOf(newDistance), String.valueOf(beaconRegionID), String.valueOf(newDistance)};

        String[] args = newDistance != null ? argsFloat : argsNoFloat;

        query = "UPDATE PRODUCT SET " + ProductDao.Properties.Distance.columnName + (newDistance != null ? " =? " : " = NULL ");
        query += " WHERE " + ProductDao.Properties.ProductRegionID.columnName + " =? ";
        // Rows already holding this value are skipped; IS NULL is needed because NULL != x is
        // never true in SQL, so unset rows would otherwise never receive a distance.
        if(newDistance != null) query += " AND (" + ProductDao.Properties.Distance.columnName + " !=? OR " + ProductDao.Properties.Distance.columnName + " IS NULL)";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, args);

        if(cursor != null && !cursor.isClosed()){
            // Android runs a rawQuery statement lazily when the cursor is first moved, so this
            // empty loop is what actually executes the UPDATE.
            while (cursor.moveToNext()){
            }
            cursor.close();
            // True only means a cursor was returned and drained, not that any row changed.
            returnBool = true;
        }

        return returnBool;
    }
}
