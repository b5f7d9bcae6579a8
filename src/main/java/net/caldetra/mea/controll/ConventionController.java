/*
 * Static registry of convention-change listeners, plus two operations on convention state:
 * returning to the global convention overview and resetting the stored sync state of one
 * convention. The listener methods synchronize on the class, and notification walks the shared
 * list while holding that lock. leaveToGlobal clears the current convention before it swaps in the
 * overview fragment. resetConventionState rewrites version, sync, progress and timestamp values in
 * GlobalPreferences for the given id.
 */
package net.caldetra.mea.controll;

import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;

public class ConventionController {

    private static final String TAG = "ConventionController";

    /**
     * Shared by every caller and guarded by the class lock through the synchronized static
     * methods.
     */
    private static List<ConventionListener.ConventionState> conventionStateList = new ArrayList<>();

    private ConventionController() {}

    /**
     * A list of listener which get informed if the convention changes. With this, the listeners can
     * be updated about the convention change automatically. First/second parameter is old/new conventionId.
     *
     * @param conventionStateListener the listener to add
     */
    public static synchronized void addConventionStateListener(ConventionListener.ConventionState conventionStateListener) {
        // Null listeners and ones already registered (by equals) are ignored, so each listener is
        // called at most once per change.
        if (conventionStateListener != null && !conventionStateList.contains(conventionStateListener)) {
            conventionStateList.add(conventionStateListener);
        }
    }

    public static synchronized void removeConventionStateListener(ConventionListener.ConventionState conventionStateListener) {
        if (conventionStateListener != null && conventionStateList.contains(conventionStateListener)) {
            conventionStateList.remove(conventionStateListener);
        }
    }

    public static synchronized void clearConventionStateListener() {
        if (conventionStateList != null) {
            conventionStateList.clear();
        }
    }

    public static synchronized boolean hasConventionStateListener(ConventionListener.ConventionState conventionStateListener) {
        if (conventionStateListener != null && conventionStateList != null) {
            return conventionStateList.contains(conventionStateListener);
        } else {
            return false;
        }
    }

    /**
     * Fire all listeners added to conventionList. Iterate through all and fire events
     *
     * @param oldConvention - old convention
     * @param newConvention - new convention which shall be selected
     */
    public static synchronized void conventionStateHasChanged(Long oldConvention, Long newConvention) {
        // Listeners run in registration order on the caller's thread while the class lock is held.
        // The list is iterated directly, so a callback must not add or remove listeners.
        for (ConventionListener.ConventionState conventionState : conventionStateList) {
            if (conventionState != null) {
                conventionState.onConventionStateChanged(oldConvention, newConvention);
            }
        }
    }

    /**
     * Checks whether the fragment on top of the stack is conventionOverviewFragment. If not it leaves the current
     * convention and sets this up
     *
     */
    public static void leaveToGlobal() {
        Log.e(TAG, "leaveToGlobal");
        // Leaving does nothing when the overview is already on top, so a second overview is not
        // stacked over it.
        if(ViewController.getCurrentFragment() instanceof ConventionOverviewFragment){
            Log.e(TAG, "#### already on conventionOverview");
            return;
        }

        ViewController.getInstance().closeMenu();

        // Localization, convention history and the current convention are reset before colors are
        // refreshed, so updateAll runs with the convention id already empty.
        L.resetLocalization();

        GlobalPreferences.getInstance().clearConventionHistory();

        GlobalPreferences.getInstance().setCurrentConvention("");
        MeaColor.getInstance().updateAll();

        FragmentTransaction ft = ViewController.getFragmentManager().beginTransaction();
        ft.replace(R.id.mainView, new ConventionOverviewFragment());

        int[] anim = ViewController.LEAVE_FRAGMENT_ANIMATION;
        // The four entries are used as the enter, exit, pop-enter and pop-exit animations, so
        // LEAVE_FRAGMENT_ANIMATION must hold at least four resource ids.
        ft.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        ViewController.getInstance().performFragmentTransaction(ft, true);
    }

    public static void resetConventionState(final String pConventionId) {
        // Ids without content are ignored. Any other id must be numeric text, because Long.valueOf
        // parses it and throws NumberFormatException on anything else.
        if (Utils.hasContent(pConventionId)) {
            Log.e(TAG, "########## resetConventionState " + pConventionId + " ###########");

            Sentry.addBreadcrumb("Convention", "resetConventionState for conventionId: " + pConventionId);

            // Both versions and the menu timestamp are set to -1, the sync flags are cleared and
            // the progress counters go back to 0.
            GlobalPreferences.getInstance().setVersionConfig(-1L, pConventionId);
            GlobalPreferences.getInstance().setVersionOffline(-1L, pConventionId);

            GlobalPreferences.getInstance().setConventionSync(false, pConventionId);
            GlobalPreferences.getInstance().resetConventionConfigSync(new ArrayList<>(Arrays.asList(Long.valueOf(pConventionId))));

            GlobalPreferences.getInstance().setSyncProgressOfflineData(0);
            GlobalPreferences.getInstance().setMenuTimestamp("-1", pConventionId);
            GlobalPreferences.getInstance().setSyncProgressOfflineData(0);
            GlobalPreferences.getInstance().setSyncProgressPersonData(0);
            // Uses pConventionId, which need not be the current convention.
            new PersonQueries().deleteConventionimestamp(Long.valueOf(pConventionId));
        }
    }
}
