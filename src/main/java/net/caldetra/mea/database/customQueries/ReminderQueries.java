/*
 * Reads and writes the current user's reminders through ReminderDao. Most reads and the delete are
 * gated by a static flag. getInstance sets that flag once a user is logged in and a convention is
 * selected. Raw where clauses use the alias T, which queryDeep puts on the reminder table. Sync
 * import deletes the user's reminders for the convention and then bulk-inserts the server copy.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

public class ReminderQueries extends BaseQueries {

    private static final String TAG = "ReminderQueries";

    private static ReminderQueries instance;
    /**
     * The flag is only ever set to true in this class; nothing here sets it back to false once it
     * has been set.
     */
    private static boolean mDataValid = false;
    private ReminderDao remindersDao;

    public static ReminderQueries getInstance(){
        // This check runs on every getInstance call, whether or not the instance already exists.
        if(UserManager.INSTANCE.isLoggedIn() && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()){
            mDataValid = true;
        }

        if(instance == null){
            instance = new ReminderQueries();
        }
        return instance;
    }

    private ReminderQueries(){
        remindersDao = DatabaseController.getDaoSession().getReminderDao();
    }

    /**
     * Selects reminders not deleted but flagged NeedSync=1, i.e. pending creations or edits; an
     * empty list comes back while the flag is false.
     */
    public List<Reminder> getRemindersForSync(String conventionId){
        String[] args = {conventionId, UserPreferences.INSTANCE.getCurrentUserId()};
        String where = "WHERE T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.Person_id.columnName + " =? AND T." + ReminderDao.Properties.Deleted.columnName + " =0 AND T." + ReminderDao.Properties.NeedSync.columnName + " =1";
        if(mDataValid){
            return remindersDao.queryDeep(where, args);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Reminder> getDeletedRemindersSync(String conventionId){
        String[] args = {conventionId, UserPreferences.INSTANCE.getCurrentUserId()};
        // The counterpart of getRemindersForSync: reminders marked deleted that still need to be
        // synced.
        String where = "WHERE T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.Person_id.columnName + " =? AND T." + ReminderDao.Properties.Deleted.columnName + " =1 AND T." + ReminderDao.Properties.NeedSync.columnName + " =1";
        if(mDataValid){
            return remindersDao.queryDeep(where, args);
        } else {
            return new ArrayList<>();
        }
    }

    public void deleteRemindersForCurrentUser(){
        if(mDataValid){
            // Entities already loaded stay attached in the DAO's identity scope after this delete.
            // forCurrentThread() is needed because a built greenDAO query belongs to the thread
            // that created it.
            remindersDao.queryBuilder()
                    .where(ReminderDao.Properties.Person_id.eq(UserPreferences.INSTANCE.getCurrentUserId()), ReminderDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public void importRemindersFromUserSync(List<Reminder> reminderData){
        // The insert itself is not gated by the flag, so with the flag false nothing is deleted
        // but the data is still inserted in one transaction.
        deleteRemindersForCurrentUser();
        remindersDao.insertInTx(reminderData);
    }

    public void createOrUpdateReminder(Reminder rem){
        // Replaces the row with the same primary key, or inserts it if none exists.
        remindersDao.insertOrReplace(rem);
    }

    public Reminder getReminderForBlock(long blockId){
        // Requiring CustomEvent_id IS NULL keeps custom-event reminders out. If several rows
        // match, only the first returned is used.
        String where = "WHERE T." + ReminderDao.Properties.Block_id.columnName + " =? AND T." + ReminderDao.Properties.Person_id.columnName + " =? AND T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.CustomEvent_id.columnName + " IS NULL AND T." + ReminderDao.Properties.Deleted.columnName + " =0";
        String[] args = {String.valueOf(blockId), UserPreferences.INSTANCE.getCurrentUserId(), mGlobalPrefs.getCurrentConventionString()};
        if(mDataValid){
            List<Reminder> remList = remindersDao.queryDeep(where, args);
            if(remList != null && remList.size() > 0){
                return remList.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public Reminder getReminderForCustomEvent(long customEventId){
        // The mirror of getReminderForBlock: Block_id IS NULL keeps block reminders out.
        String where = "WHERE T." + ReminderDao.Properties.CustomEvent_id.columnName + " =? AND T." + ReminderDao.Properties.Person_id.columnName + " =? AND T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.Block_id.columnName + " IS NULL AND T." + ReminderDao.Properties.Deleted.columnName + " =0";
        String[] args = {String.valueOf(customEventId), UserPreferences.INSTANCE.getCurrentUserId(), mGlobalPrefs.getCurrentConventionString()};
        if(mDataValid){
            List<Reminder> remList = remindersDao.queryDeep(where, args);
            if(remList != null && remList.size() > 0){
                return remList.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
