package net.caldetra.mea.settings;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import org.greenrobot.greendao.database.Database;

import java.io.File;

/**
 * What the app learns about the device and its storage at run time; the controller and the
 * database helper fill it, everyone reads it.
 */
public class AppSettings {

    /** The app's database, set once the database helper has opened it. */
    public static Database db;
    /** The database of the marketplace. */
    public static SQLiteDatabase marketDb;

    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;
    /** The density bucket, e.g. "xhdpi", under which the server offers its images. */
    public static String densityName = "";
    /** The natural rotation of the device in degrees. */
    public static int defaultRotation;

    public static File rootDir;
    public static File externalRootDir;

    public static final int maxCores = Math.max(1, Runtime.getRuntime().availableProcessors());
    public static final boolean isBlackBerryOS = "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER) || "BlackBerry".equalsIgnoreCase(Build.BRAND);

    /**
     * True when a JUnit runner has loaded the app.
     */
    public boolean isRunningTest() {
        try {
            Class.forName("org.junit.Test");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
