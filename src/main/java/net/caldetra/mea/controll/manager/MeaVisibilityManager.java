/*
 * Tracks whether the app is in the foreground and how long it was away, through a lazily created
 * singleton. Callers mark leaving and returning with startBackgroundCheckTimer and
 * stopBackgroundCheckTimer. checkForTimeInBackground then turns that span into actions: past two
 * seconds it runs backFromBackgroundTasks, and past ten minutes it can put the login screen back.
 * Separately, startAppVisibilityTask polls the top running task every five seconds on a Timer
 * thread to set the background flag.
 */
package net.caldetra.mea.controll.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginFragment;

public class MeaVisibilityManager {

    private static MeaVisibilityManager sInstance = null;

    private boolean mIsInBackground;
    private static final long BACKGROUND_RESET_TIME = (1000 * 60 * 10); //<= 10 Min
    private static final long ACTIVITY_TRANSITION_TIME = (1000 * 2);
    private static final long BACKGROUND_CHECK_TIME = (1000 * 5); //<= 5 Sec
    private static boolean BACKGROUND_CODE_ENABLED = false;

    private long mStartTime = 0, mEndTime = 0;
    private TimerTask mBackgroundCheckTask;
    private Timer mBackgroundCheckTimer;


    /**
     * Lazy singleton without synchronization; every caller shares the timestamps and timer fields
     * below.
     */
    public static MeaVisibilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new MeaVisibilityManager();
        }

        return sInstance;
    }

    private MeaVisibilityManager() {
    }

    /**
     * True once both the task and the timer have been assigned; endAppVisibilityTask cancels them
     * without setting these fields to null.
     */
    public boolean isBackgroundCheckRunning() {
        return (mBackgroundCheckTask != null && mBackgroundCheckTimer != null);
    }

    public boolean isInBackGround() {
        return mIsInBackground;
    }

    public long getTimeInBackground() {

        // Returns 0 until both a start and an end have been recorded. The pair is never reset, so
        // a repeated check without new marks gives the same span, and a start recorded after the
        // last end yields a negative value.
        if (mEndTime == 0 || mStartTime == 0) {
            return 0;
        }

        return (mEndTime - mStartTime);
    }

    public void startBackgroundCheckTimer() {
        mStartTime = System.currentTimeMillis();
    }

    public void stopBackgroundCheckTimer() {
        mEndTime = System.currentTimeMillis();
    }

    public void checkForTimeInBackground() {
        long millisInBackground = getTimeInBackground();

        // Spans of two seconds or less count as an activity switch and are ignored. The logged
        // seconds use integer division before conversion, so 4500 ms prints as 4.0.
        if (millisInBackground > ACTIVITY_TRANSITION_TIME) {

            // App Back From Background
            Log.d("Detection", "***************** App Back From Background *****************\n" +
                    "App Was In Background For: " + Float.toString((millisInBackground / 1000)) + " Seconds\n" +
                    "************************************************************");


            backFromBackgroundTasks();

            if (millisInBackground > BACKGROUND_RESET_TIME) {


                // The reset to LoginFragment runs only while BACKGROUND_CODE_ENABLED is true, and
                // it starts false; the fragment is swapped only if the current activity has the
                // mainView container.
                if (BACKGROUND_CODE_ENABLED) {
                    // App Was Too long in Background Need To Reset...
                    Log.d("Detection", "*** App Was Too Long in Background - Reset Entry Point ***");

                    BasicActivity mainBaseActivity = Controller.getInstance().getCurrentActivity();
                    RelativeLayout fragmentContainer = mainBaseActivity.findViewById(R.id.mainView);

                    if (fragmentContainer != null) {
                        Fragment loginFragment = LoginFragment.newInstance();
                        FragmentManager fragmentManager = mainBaseActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.mainView, loginFragment);
                        ViewController.getInstance().performFragmentTransaction(transaction);
                    }
                }

            }
        }

    }

    public void startAppVisibilityTask() {
        // Runs on the Timer's own thread, not the UI thread. It compares the package of the top
        // activity in the most recent task with this app's package, and leaves the flag unchanged
        // when the task list is empty.
        mBackgroundCheckTask = new TimerTask() {

            @Override
            public void run() {
                BasicActivity currentActivity = Controller.getInstance().getCurrentActivity();

                ActivityManager mngr = (ActivityManager) currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);

                if (!taskList.isEmpty()) {
                    ComponentName componentInfo = taskList.get(0).topActivity;

                    if (componentInfo.getPackageName().equals(currentActivity.getApplicationContext().getPackageName())) {
                        mIsInBackground = false;
                    } else {
                        mIsInBackground = true;
                    }
                }
            }
        };

        mBackgroundCheckTimer = new Timer();
        // The first run is immediate, then one every 5000 ms; each call creates a new Timer and
        // overwrites the stored task and timer references.
        mBackgroundCheckTimer.schedule(mBackgroundCheckTask, 0, BACKGROUND_CHECK_TIME);
    }

    public void endAppVisibilityTask() {
        // Resets the flag so the app reads as being in the foreground once polling stops.
        mIsInBackground = false;
        if (mBackgroundCheckTask != null) {
            mBackgroundCheckTask.cancel();
        }

        if (mBackgroundCheckTimer != null) {
            mBackgroundCheckTimer.cancel();
        }
    }

    /**
     * On return it sets the preference that keeps the missed-notification counter, then asks
     * UpdateManager to check the app version.
     */
    private void backFromBackgroundTasks() {

        // keep unread/ missed notifications
        GlobalPreferences.getInstance().setNotificationKeepMissedCounter(true);

        UpdateManager.INSTANCE.checkVersion();
    }
}
