/*
 * Process-wide singleton that captures display metrics, holds the Application and the current
 * task-root activity, and prepares the app environment before other work runs. initialize must
 * come first, because initEnvironment and every version getter read the stored Application. The
 * version getters catch the failures that follow when it is missing. initEnvironment opens the
 * database, creates keys, sets storage roots, does first-start setup and may restore a login, in
 * that order. startUpdateHandler and stopUpdateHandler drive a ten-minute repeating UpdateManager
 * version check through the Handler and Runnable kept in fields.
 */
package net.caldetra.mea.controll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import com.joshdholtz.sentry.Sentry;

import java.io.File;
import java.util.Locale;

import net.caldetra.mea.controll.manager.UpdateListener;
import net.caldetra.mea.controll.manager.UpdateManager;
import net.caldetra.mea.database.DatabaseHelper;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.network.NetworkListenerImpl;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.ActivityCallback;
import net.caldetra.mea.util.KeyStoreHelper;
import net.caldetra.mea.util.KeyczarHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

import org.keyczar.exceptions.KeyczarException;

public class Controller {

    private static final String TAG = "Controller";

    // singleton

    private static volatile Controller sInstance;

    /**
     * Lazily creates the one Controller. The constructor builds the Handler field, so the first
     * call must come from a thread with a Looper, and that thread's queue then runs every update
     * check.
     */
    public static synchronized Controller getInstance() {

        if (sInstance == null) {
            synchronized (Controller.class) {
                if (sInstance == null) {
                    sInstance = new Controller();
                }
            }
        }

        return sInstance;
    }

    // endregion


    // region · Controller ·························································································

    private UpdateManager mUpdateManager = UpdateManager.INSTANCE;

    private static Application mApplication;
    /**
     * Static, and only task-root activities are stored here; see setCurrentActivity.
     */
    private static BasicActivity mCurrentActivity;

    private boolean mFolderCreated = false;
    private boolean multiLanguageUpdate = false;

    // endregion

    // private constructor
    private Controller() { }


    // region · Controller + SystemSettings ·········································································

    public void saveDisplayAttributes(Activity pCurrentActivity) {
        Display display = pCurrentActivity.getWindowManager().getDefaultDisplay();

        AppSettings.screenWidth  = display.getWidth();  // deprecated
        AppSettings.screenHeight = display.getHeight(); // deprecated
        AppSettings.density = pCurrentActivity.getResources().getDisplayMetrics().density;
        AppSettings.densityName = getDensityName(pCurrentActivity);

        // This text is only used in the log line below.
        String orientation = "";
        // For 90 and 270 the stored defaultRotation is the opposite direction (360 minus the
        // rotation), while the logged text keeps the raw value: ROTATION_90 stores 270 but logs
        // "90". 0 and 180 map to themselves, and any other value leaves defaultRotation unchanged
        // and logs an empty string.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                AppSettings.defaultRotation = 0;
                orientation = "0";
                break;
            case Surface.ROTATION_90:
                AppSettings.defaultRotation = 270;
                orientation = "90";
                break;
            case Surface.ROTATION_180:
                AppSettings.defaultRotation = 180;
                orientation = "180";
                break;
            case Surface.ROTATION_270:
                AppSettings.defaultRotation = 90;
                orientation = "270";
                break;
        }

        Log.d(TAG, "*** Default Orientation: " + orientation + " degrees ***");
    }

    /**
     * Buckets the display density by descending thresholds, so the first bound reached wins.
     * Density 2.625 fails 4.0 and 3.0 but passes 2.0, giving "xhdpi". Anything under 1.0, such as
     * 0.75, falls through to "ldpi".
     */
    private String getDensityName(Context context) {
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    // endregion


    // region · Controller + Application ···························································

    public void setCurrentActivity(Activity pCurrentActivity) {
        // Only an activity that is the root of its task is recorded and passed to the network
        // listener; others, and null, leave the previous one in place. The cast requires every
        // such activity to be a BasicActivity, otherwise it throws ClassCastException.
        if (pCurrentActivity != null && pCurrentActivity.isTaskRoot()) {
            mCurrentActivity = (BasicActivity) pCurrentActivity;
            NetworkListenerImpl.INSTANCE.onActivityChanged(mCurrentActivity);
        } else if (pCurrentActivity != null && !pCurrentActivity.isTaskRoot()) {
        }

    }

    public BasicActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public Application getCurrentApplication() {
        return mApplication;
    }

    /**
     * Returns the current app version, package name is used to get the information
     *
     * @return The current app version
     */
    public String getAppVersion() {
        String version;
        try {
            // The localized label goes through Utils.replaceInFormat with "%1s" before
            // String.format fills it with the package's versionName. Any exception on the way,
            // including one from a null mApplication when initialize has not run, yields the fixed
            // fallback text.
            version = L.get(LKey.GENERAL_LBL_APP_VERSION);
            version = Utils.replaceInFormat(version, "%1s");
            version = String.format(version, mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.ex(e);
            version = "Version not available";
        }
        return version;
    }

    /**
     * @return The full version name of the app
     */
    public String getFullVersion() {
        String version;
        try {
            version = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.ex(e);
            version = "Version not available";
        }
        return version;
    }

    /**
     * @return The version name of the app without its third part
     */
    public String getMajorAppVersion() {
        String version = "Version not available";
        try {
            version = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
            if(version.matches(".*\\..*\\..*")){//delete third part of version number when available
                version = version.substring(0, version.lastIndexOf("."));
            }
        } catch (Exception e) {
            Log.ex(e);
        }
        return version;
    }

    public void initialize(final Application pApplication) {
        // A null application is only logged: any previously stored one is kept and no lifecycle
        // callbacks are registered. The elapsed time covers just storing the application and
        // registering ActivityCallback.
        if (pApplication != null) {
            Sentry.addBreadcrumb("AppStart", "initialize Controller with application " + pApplication);
            long start = System.currentTimeMillis();
            mApplication = pApplication;
            pApplication.registerActivityLifecycleCallbacks(new ActivityCallback());
            Log.d(TAG, "*** Initialize ElapsedTime = " + (System.currentTimeMillis() - start) + " ***");
        } else {
            Log.d(TAG, "*** Initialization Failed, Application == null *** ");
        }
    }

    public boolean initEnvironment() {
        Log.e(TAG, "### initEnvironment");
        // Every later step depends on the database. When init fails, the method skips straight to
        // returning false, leaving keys, root directories, first-start setup and localization
        // untouched.
        boolean success = DatabaseHelper.init(mApplication);
        Sentry.addBreadcrumb("Controller", "initEnvironment - db init complete? " + success);

        if (success) {
            try {
                // A KeyczarException from either key step makes the method return false before the
                // storage roots are set, even though the database was opened.
                KeyStoreHelper.createKey();
                KeyczarHelper.createKey();
            } catch (KeyczarException e) {
                Log.ex(e);
                return false;
            }

            AppSettings.rootDir = mApplication.getFilesDir();
            // Only the path is built here; this method creates nothing on external storage.
            AppSettings.externalRootDir = new File(Environment.getExternalStorageDirectory().toString(), "MEA");

            //Create Directories necessary for the image cache
            if (GlobalPreferences.getInstance().getFirstStart()) {
                // tmp starts at the number of names in dirs, and the result of
                // ImageLoader.createDirs is subtracted from it before it is logged as the created
                // count.
                int tmp = 3;
                String dirs[] = {"/GenericContent/", "/CachedPictures/", "/CachedDocuments/"};
                tmp -= ImageLoader.createDirs(AppSettings.rootDir, dirs);
                Log.d(TAG, (tmp) + " Internal Directories Successfully Created");

                Log.e(TAG, "first start " + Locale.getDefault().getLanguage());
                // The empty convention id stores the system language as the global choice. The
                // first-start flag is cleared only after the directories and language have been
                // set.
                GlobalPreferences.getInstance().setCurrentLanguage(Locale.getDefault().getLanguage(), "");
                GlobalPreferences.getInstance().setFirstStart(false);

            }

            // equals is called on the stored identifier, so getSessionIdentifier must not return
            // null. A login is restored only when the identifier is non-empty and a profile
            // exists.
            if (!UserPreferences.INSTANCE.getSessionIdentifier().equals("") && UserPreferences.INSTANCE.getProfile() != null) {
                UserManager.INSTANCE.restoreLogin();
            }

            // Localization starts last, after any first-start language has been written.
            L.initialize();
        }
        return success;
    }

    // endregion


    // region · Controller + UpdateManager ·························································

    private void initUpdateManager() {
        UpdateManager updateManager = UpdateManager.INSTANCE;

        //test listener
        updateManager.addListener(new UpdateListener() {
            @Override
            public void updateStarted() {

            }

            @Override
            public void updateFinished() {

            }
        });
        mUpdateManager = updateManager;
    }

    private void deInitUpdateManager() {
        if (mUpdateManager != null) {
            mUpdateManager = null;
        }
    }

    private void checkForUpdates() {
        Log.e(TAG, "*** Check For Database Updates ***");

        // Recreates the manager after a stop, so checks keep working when the handler is started
        // again.
        if (mUpdateManager == null) {
            initUpdateManager();
        }
        mUpdateManager.checkVersion();
    }

    public void startUpdateHandler() {
        Log.e(TAG, "startUpdateHandler");
        // schedule repeating action, every 10 minutes
        updateHandler.postDelayed(updateRunnable, 600000);
        checkForUpdates();
    }

    public void stopUpdateHandler() {
        // Removes every queued copy of the runnable, then drops the manager reference; the next
        // check builds a fresh one.
        updateHandler.removeCallbacks(updateRunnable);
        deInitUpdateManager();//destroy updates for convention -> will be recreated for new convention if convention changes
    }

    private final Handler updateHandler = new Handler();

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            checkForUpdates();

            // unregister to old callbacks and schedule again for 10 min
            updateHandler.removeCallbacks(this);
            updateHandler.postDelayed(this, 600000);
        }
    };

    // endregion

}
