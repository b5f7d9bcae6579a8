/*
 * Changes the user's per-item flags in the local greenDAO database and then asks
 * UserDataController to sync. The flags are planner membership for blocks and their events,
 * favourites for persons and exhibitors, and the read state of news. Each mutator follows one
 * order: set the flag, set the item's sync flag, persist it with the DAO's update, then call
 * syncUserData, so the change is stored before the sync is requested. A null argument makes the
 * queries return false and the mutators do nothing.
 */
package net.caldetra.mea.util;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;

public class UserDataHelper {

    private static final String TAG = "UserDataHelper";
    /**
     * The static DAOs are read once at class initialization, so DatabaseController.getDaoSession()
     * must already return a usable session the first time this class is used.
     */
    private static BlockDao sBlockDao = DatabaseController.getDaoSession().getBlockDao();
    private static EventDao sEventDao = DatabaseController.getDaoSession().getEventDao();
    private static PersonDao sPersonDao = DatabaseController.getDaoSession().getPersonDao();
    private static ExhibitorDao sExhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
    private static NewsDao sNewsDao = DatabaseController.getDaoSession().getNewsDao();

    public static boolean isInPlaner(Block block) {
        if (block != null) {
            return block.getInPlaner();
        } else {
            return false;
        }
    }

    /**
     * Fetches the DAOs through getDaoSession() on each call instead of using the cached fields.
     * The block is stored before its linked event, and sync runs last.
     */
    public static void addToSchedule(Block block) {
        if (block != null) {
            block.setInPlaner(true);
            block.setNeedPlannerSync(true);
            DatabaseController.getDaoSession().getBlockDao().update(block);
            Event linkedEvent = block.getEvent();
            linkedEvent.setIsInPlanner(true);
            DatabaseController.getDaoSession().getEventDao().update(linkedEvent);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    /**
     * The event is cleared and stored only when the block has one. The block is stored after the
     * event, and sync runs last.
     */
    public static void removeFromSchedule(Block block) {
        if (block != null) {
            block.setInPlaner(false);
            block.setNeedPlannerSync(true);
            Event linkedEvent = block.getEvent();
            if (linkedEvent != null) {
                linkedEvent.setIsInPlanner(false);
                sEventDao.update(linkedEvent);
            }
            sBlockDao.update(block);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static boolean isPersonFav(Person person) {
        if (person != null) {
            return person.getFavorite();
        } else {
            return false;
        }
    }

    /**
     * The sync flag is set on both add and remove, so clearing a favourite is stored as a change
     * too; the exhibitor methods below work the same way.
     */
    public static void addPersonToFav(Person person) {
        if (person != null) {
            person.setFavorite(true);
            person.setNeedSync(true);
            sPersonDao.update(person);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static void removePersonFromFav(Person person) {
        if (person != null) {
            person.setFavorite(false);
            person.setNeedSync(true);
            sPersonDao.update(person);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static boolean isExhibitorFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            return exhibitor.getFavorite();
        } else {
            return false;
        }
    }

    public static void addExhibitorToFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            exhibitor.setFavorite(true);
            exhibitor.setNeedSync(true);
            sExhibitorDao.update(exhibitor);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static void removeExhibitorFromFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            exhibitor.setFavorite(false);
            exhibitor.setNeedSync(true);
            sExhibitorDao.update(exhibitor);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    /**
     * Only ever sets the read flag to true, and no method here resets it.
     */
    public static void markNewsAsRead(News news) {
        if (news != null) {
            news.setIsRead(true);
            news.setNeedSync(true);
            sNewsDao.update(news);
            UserDataController.INSTANCE.syncUserData();
        }
    }

}
