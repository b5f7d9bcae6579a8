package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEventDao;

/**
 * Counts of the user's own planner ("my planner") in the current convention.
 */
public class MyPlanerQueries extends BaseQueries {

    private static MyPlanerQueries sInstance;

    public static MyPlanerQueries getInstance() {
        if (sInstance == null) {
            sInstance = new MyPlanerQueries();
        }
        return sInstance;
    }

    private MyPlanerQueries() {
    }

    /** Blocks in the planner that the user may see, plus the own appointments not deleted. */
    public int getMyPlanerCount() {
        if (mGlobalPrefs.getCurrentConventionLong() == null) {
            return 0;
        }
        long customEvents = DatabaseController.getDaoSession().getCustomEventDao().queryBuilder()
                .where(CustomEventDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionLong()),
                        CustomEventDao.Properties.Deleted.eq(false))
                .count();
        return BlockQueries.getInstance().getMyPlaner().size() + (int) customEvents;
    }
}
