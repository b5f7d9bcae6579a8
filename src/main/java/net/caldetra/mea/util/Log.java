/*
 * Static logging helpers: b and ee forward tag and message to android.util.Log at debug and error
 * level. The other methods have empty bodies and discard what they receive.
 */
package net.caldetra.mea.util;

public class Log {


    public static void ex(Exception e) {

    }

    public static void ex(Throwable t) {

    }

    public static void e(String TAG, String msg) {

    }

    public static void w(String TAG, String msg) {

    }

    public static void i(String TAG, String msg) {

    }

    public static void d(String TAG, String msg) {

    }

    public static void logDebug(String TAG, String msg) {

    }


    public static void b(String TAG, String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void ee(String TAG, String msg) {
        android.util.Log.e(TAG, msg);
    }

}
