/*
 * Hooks into the activity lifecycle so that every callback writes a debug log line and a Sentry
 * breadcrumb under the "LifeCycle" category. BasicActivity instances become the Controller's
 * current activity when created or started. On resume they may trigger a rebuild of the main menu
 * and always flush pending fragment transactions. Destroying a MainActivity clears the
 * main-started flag in GlobalPreferences.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.MainMenuFragment;

public class ActivityCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityCallback.class.getSimpleName();


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityCreated " + activity);
        if (activity instanceof BasicActivity) {
            Controller.getInstance().setCurrentActivity(activity);
        }


    }


    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityStarted " + activity);
        // Set again on start as well as on create, because an activity that comes back to the
        // foreground without being recreated gets no new onActivityCreated call.
        if (activity instanceof BasicActivity) {
            Controller.getInstance().setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityResumed " + activity);
        if (activity instanceof BasicActivity) {

            if (!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
                //nur nen update wenn man auch ne aktive convention hat
                if (MainMenuFragment.isMainMenuFragmentInitialized() &&
                        MainMenuFragment.checkMenuCreated() &&
                        ViewController.getCurrentFragment() == null) {

                    // resetMenu runs on the current instance before the static reset(). setupMenu
                    // then goes through getInstance() again rather than through an earlier
                    // reference, so it acts on whatever instance getInstance returns after the
                    // reset.
                    MainMenuFragment.getInstance().resetMenu();

                    MainMenuFragment.reset();

                    MainMenuFragment.getInstance().setupMenu();

                }
            }
            // Runs for every resumed BasicActivity, whether or not the menu was rebuilt above.
            ViewController.getInstance().executePendingTransactions();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused " + activity);
        Sentry.addBreadcrumb("LifeCycle", "onActivityPaused " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Sentry.addBreadcrumb("LifeCycle", "onActivityStopped " + activity);
        Log.d(TAG, "onActivityStopped " + activity);
    }

    @Override
    public void onActivitySaveInstanceState
            (Activity
                     activity, Bundle
                     outState) {
        Sentry.addBreadcrumb("LifeCycle", "onActivitySaveInstanceState " + activity);
        Log.d(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed
            (Activity activity) {
        Sentry.addBreadcrumb("LifeCycle", "onActivityDestroyed " + activity);
        Log.d(TAG, "onActivityDestroyed " + activity);
        // Only the destruction of a MainActivity clears the flag; other activities leave it
        // unchanged.
        if (activity instanceof MainActivity) {
            GlobalPreferences.getInstance().setMainStarted(false);
        }

    }

}
