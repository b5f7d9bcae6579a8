/*
 * Singleton that switches the app into and out of an instance, whose id lives in InstanceSettings
 * and whose URL becomes the CMS endpoint. Entering stores the id, records the access time, sets
 * the endpoint, starts the periodic update checks and tells listeners. Leaving logs out, wipes
 * stored content and preferences, resets the locale to the system default, stops update checks,
 * tells listeners with the previous id and clears the endpoint. Every public method synchronizes
 * on the singleton, and the enter and leave variants add the matching fragment change.
 */
package net.caldetra.mea.controll;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.container.ContainerFragment;
import net.caldetra.mea.view.fragments.splashscreen.SplashScreenFragment;

public class InstanceController {
    //region · Members ·············································································

    static private final String TAG = "InstanceController";

    /**
     * Listeners are notified in registration order; nulls and duplicates (by equals) are never
     * added.
     */
    private volatile List<InstanceListener> instanceListeners = new ArrayList<>();


    private static InstanceController instance = null;

    public synchronized static InstanceController get() {
        if (instance == null) {
            synchronized (InstanceController.class) {
                if (instance == null) {
                    instance = new InstanceController();
                }
            }
        }

        return instance;
    }

    private InstanceController() {
    }


    public synchronized void addInstanceLister(InstanceListener instanceListener) {
        if (instanceListener != null) {
            if (!this.instanceListeners.contains(instanceListener)) {
                this.instanceListeners.add(instanceListener);
            }
        }
    }
    public synchronized void removeInstanceLister(InstanceListener instanceListener) {
        if (instanceListener != null) {
            if (this.instanceListeners.contains(instanceListener)) {
                this.instanceListeners.remove(instanceListener);
            }
        }
    }

    /**
     * Runs under the instance lock on the caller's thread. A listener must not add or remove
     * listeners during its callback, because the list is iterated directly.
     */
    private synchronized void notifyListeners(boolean enter, long instanceId) {
        for (InstanceListener instanceListener : this.instanceListeners) {
            if (enter) {
                instanceListener.onEnterInstance(instanceId);
            }else {
                instanceListener.onLeaveInstance(instanceId);
            }
        }
    }

    /**
     * Checks whether the MEA is in the context of an Instance by checking the InstanceSettings
     * @return true if in instance context
     */
    public synchronized boolean inInstanceContext(){
        return !InstanceSettings.INSTANCE.getCurrentInstance().isEmpty();
    }

    public synchronized void resetCurrentInstance() {

        // Read first so that listeners still get the id after content and preferences are wiped.
        // It must be numeric text, because Long.valueOf parses it below.
        String previousInstanceId = InstanceSettings.INSTANCE.getCurrentInstance();


        if (UserManager.INSTANCE.isLoggedIn()) {
            // The logout is handed to Utils.runInUiThread, so it may run after the rest of this
            // reset.
            Utils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    UserManager.INSTANCE.logout();
                }
            });
        }

        L.resetLocalization();
        ConventionQueries.getInstance().deleteMeaContent();

        GlobalPreferences.getInstance().deleteSharedPreferences();
        // Needs a current activity. Its resources are switched back to the system default locale,
        // and that language is then stored as the global choice.
        Configuration config = Controller.getInstance().getCurrentActivity().getResources().getConfiguration();
        config.setLocale(Locale.getDefault());
        Controller.getInstance().getCurrentActivity().getResources().updateConfiguration(config, null);

        GlobalPreferences.getInstance().setCurrentLanguage((Locale.getDefault().getLanguage()), "");

        // Stops the ten-minute checks and drops the UpdateManager reference before listeners hear
        // about the leave.
        Controller.getInstance().stopUpdateHandler();

        this.notifyListeners(false, Long.valueOf(previousInstanceId));

        Endpoints.INSTANCE.setCmsUrl(null);
    }

    public synchronized void leaveCurrentInstance() {
        resetCurrentInstance();

        //Load Container Fragment
        Utils.runInUiThread(new Runnable() {
            @Override
            public void run() {


                ViewController.getInstance().clearBackStack();
                ViewController.getInstance().closeMenu();

                ViewController.getInstance().changeFragment(new ContainerFragment(), false, true, true);

            }
        });

    }


    public synchronized void setCurrentInstance(long id) {
        //Current fragment gets destroyed thus the stall fragment gets also cleared.
        ViewController.getInstance().clearBackStack();

        //Gets and sets the Instance and stores it in the Instance Settings
        Instances instance = InstanceQueries.get().getInstant(id);
        // The id is stored as text, matching what inInstanceContext and resetCurrentInstance read.
        // getUrl is called on the looked-up instance, so the id must match a stored instance.
        InstanceSettings.INSTANCE.setCurrentInstance(String.valueOf(id));
        InstanceQueries.get().setLastAccess(id);
        //Latest Access needs to be updated to show the correct order in the listview

        Endpoints.INSTANCE.setCmsUrl(instance.getUrl());
        // The first update check runs right away inside startUpdateHandler, after the CMS URL has
        // been set.
        Controller.getInstance().startUpdateHandler();
        this.notifyListeners(true, id);
    }

    public synchronized void enterCurrentInstance(long id) {
        // Runs the full setCurrentInstance sequence, then shows a new splash screen. Unlike
        // leaveCurrentInstance, the fragment change happens directly on the calling thread.
        this.setCurrentInstance(id);

        //Load Splashscreen Fragment
        ViewController.getInstance().changeFragment(SplashScreenFragment.newInstance(), false, true);
    }

    /**
     * Enter receives the newly set id; leave receives the id that was current before the reset.
     */
    public interface InstanceListener {
        void onEnterInstance(long instanceId);
        void onLeaveInstance(long instanceId);
    }

}
