/*
 * Saves the raw weather feed string for a convention in global preferences, keyed by the
 * convention id as text, and logs how long the write took.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.util.Log;

public class FeedData extends DatabaseController {
    private final static String TAG = "Database";

    /**
     * No parsing happens; the string is stored exactly as received.
     */
    public void insertWeatherFeed(String _data, Long convention_id) {
        Sentry.addBreadcrumb("Imports", "insert weather data " + convention_id);
        long startTime = System.currentTimeMillis();

        mGlobalPreferences.setLastWeatherData(_data, String.valueOf(convention_id));

        long endTime = System.currentTimeMillis();
        Log.d(TAG, "insertWeatherFeed ElapsedTime = " + (endTime - startTime));
    }
}
