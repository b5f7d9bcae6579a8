package net.caldetra.mea.util.profile;

import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;

public class InternalUserSync {
    final static String TAG = InternalUserSync.class.getSimpleName();

    /**
     * Succeeds only when a user is logged in and a current convention is set.
     */
    public synchronized static void syncProfileWithDb(InternalUserSyncCb... cb) {
        // An empty convention string counts as no convention. Only cb[0] is notified, and any
        // further array elements are ignored.
        if (UserManager.INSTANCE.isLoggedIn() && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()) {
            if (cb != null && cb.length > 0 && cb[0] != null) {
                cb[0].success();
            }
            return;
        }

        if (cb != null && cb.length > 0 && cb[0] != null) {
            cb[0].failed();
        }
    }

    /**
     * The same for one callback, e.g. a Kotlin lambda.
     */
    public static void syncProfileWithDb(InternalUserSyncCb cb) {
        // Wrapping the callback in a one-element array sends it through the varargs method. A null
        // cb becomes {null}, so neither success nor failure fires.
        syncProfileWithDb(new InternalUserSyncCb[]{cb});
    }

    public synchronized static void syncDbWithProfile(InternalUserSyncCb... cb) {
        if (!UserManager.INSTANCE.isLoggedIn()) {
            if (cb != null && cb.length > 0 && cb[0] != null) {
                cb[0].failed();
            }

            return;
        }

        // This runs only for a logged-in user, and success is reported after it returns. If the
        // update throws, the exception leaves this method and no callback fires.
        new PersonQueries().updateMatchmaking();
        if (cb != null && cb.length > 0 && cb[0] != null) {
            cb[0].success();
        }
    }

    synchronized static ConventionProfile generateDefaultConventionProfileEntity(Person person, String conventionName) {
        Log.logDebug(TAG, "generate default convention profile");
        try {
            // The profile key is the convention name and person ID joined, so "12" and "p7" give
            // "12p7". Long.valueOf needs a numeric convention name. Any other name throws, which
            // lands in the catch and returns null.
            return new ConventionProfile((conventionName + person.getID()), "no", "no", "no", "no", "no", "0", null, 0, null, null, "null", 0, 0, "", true, "", person.getID(), Long.valueOf(conventionName));
        } catch (Exception e) {
            Log.ex(e);
            return null;
        }
    }

    synchronized static Person generateDefaultPersonEntity(String id) {
        Log.logDebug(TAG, "generate default person");
        // Builds an in-memory person that carries only the given ID, with empty strings, both
        // flags false and the last four fields null.
        return new Person(id, "", "", "", "", "", "", "", "", "", "", "", "", "", false, false, null, null, null, null);
    }

    public interface InternalUserSyncCb {
        void success();

        /**
         * By default a failed sync ends like a finished one, so a caller that only waits for the
         * sync goes on without it.
         */
        default void failed() {
            success();
        }
    }
}
