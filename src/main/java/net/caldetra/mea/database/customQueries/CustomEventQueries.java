/*
 * Looks up a single custom event by id within a convention, defaulting to the current convention
 * from the inherited preferences; a lazily created shared instance serves callers.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;

public class CustomEventQueries extends BaseQueries {

    private static CustomEventQueries instance;
    private static final String TAG = "CustomEventQueries";

    public static CustomEventQueries getInstance() {

        if (instance == null) {
            instance = new CustomEventQueries();
        }

        return instance;
    }

    private CustomEventQueries() {
    }

    public CustomEvent getCustomEvent(long id){
        return getCustomEvent(id,mGlobalPrefs.getCurrentConventionString());
    }

    /**
     * Requires both the id and the convention to match, so an id from another convention yields
     * null; unique() throws if several rows match.
     */
    public CustomEvent getCustomEvent(long id, String convention){
        return DatabaseController.getDaoSession().getCustomEventDao().queryBuilder().where(CustomEventDao.Properties.Id.eq(id), CustomEventDao.Properties.Convention_id.eq(convention)).build().unique();
    }
}
