/*
 * Holds per-user state in the local greenDAO database: group membership checks, custom events,
 * planner and booking flags on blocks, and wiping of all user data. The update methods follow one
 * pattern. They first clear the stored state of a convention, then write the received list with
 * its rows marked as not needing sync, so the pending-sync queries return only local changes.
 * Planner and booking flags are cleared with raw UPDATE statements passed through rawQuery, while
 * marked sets are written through the DAOs in transactions. One shared instance is obtained
 * through getInstance.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class UserQueries extends BaseQueries {

    private static final String TAG = UserQueries.class.getSimpleName();
    private static UserQueries sInstance;

    /**
     * Creates the instance lazily on the first call and hands back the same object on every later
     * call.
     */
    public static UserQueries getInstance(){
        if (sInstance == null){
            sInstance = new UserQueries();
        }
        return sInstance;
    }

    //Use static instance method to get instance of UserQueries
    private UserQueries (){}

    /**
     * Returns true as soon as one of the user's group ids is contained in eventGroupIds, comparing
     * as strings; e.g. user groups ["3","7"] and event groups ["7"] give true. A null or empty
     * user group list gives false without touching eventGroupIds; otherwise eventGroupIds must be
     * non-null.
     */
    public boolean isInGroups(List<String> eventGroupIds){
        List<String> userGroupIds = getUserGroupsString();

        if (userGroupIds != null && !userGroupIds.isEmpty() ){
            for (String userGroup:userGroupIds){

                if (eventGroupIds.contains(userGroup)){
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public List<Long> getUserGroupsLong() {
        return super.getUserGroupsLong();
    }

    @Override
    public List<String> getUserGroupsString() {
        return super.getUserGroupsString();
    }

    public String getUserGroupsAsString(){
        return this.getUserGroupsForQueries();
    }

    /**
     * Replaces the stored custom events of a convention with the given list. All rows of this
     * convention, including those flagged deleted or temporary, are removed first,
     * so the same id coming back is always written fresh. A null or empty list leaves the
     * convention with no custom events.
     */
    public void updateCustomEvents(List<CustomEvent> customEventList, long conventionId){

        //Delete all local custom events of the convention, including its deleted or temporary ones
        CustomEventDao customEventDao = DatabaseController.getDaoSession().getCustomEventDao();
        // Only rows of this convention are matched, so rows of other conventions are kept.
        customEventDao.queryBuilder().where(
                    CustomEventDao.Properties.Convention_id.eq(conventionId)
            )
            .buildDelete()
            .executeDeleteWithoutDetachingEntities();



        if (customEventList != null && !customEventList.isEmpty()){

            List<CustomEvent> tempCustomEventList = new ArrayList<>();
            for (CustomEvent customEvent:customEventList){

                // After the delete above, load only finds a row when the id belongs to another
                // convention; that row is then overwritten and moved to this
                // convention.
                CustomEvent savedCustomEvent = customEventDao.load(customEvent.getId());
                // An id found in no convention gets a new entity.
                if (savedCustomEvent == null){
                    savedCustomEvent = new CustomEvent();
                }

                // The day for each event's dayId is looked up and dereferenced at once, so a day
                // missing from the database throws a NullPointerException; its date is the prefix
                // for both timestamps.
                String currentDate = DayQueries.getInstance().getDay(customEvent.getDayId()).getDay_date();

                savedCustomEvent.setId(customEvent.getId());
                savedCustomEvent.setDeleted(false);
                savedCustomEvent.setTitle(customEvent.getTitle());
                savedCustomEvent.setDescription(customEvent.getDescription());
                savedCustomEvent.setStart(customEvent.getStart());
                savedCustomEvent.setEnd(customEvent.getEnd());

                //Init unix timestamp for start as -1
                long unixStart = -1;

                //Init unix timestamp for end as -1
                long unixEnd = -1;

                // The end is parsed before the start. If the end string fails, the exception skips
                // the start too and both timestamps stay -1; if only the start fails, the end is
                // kept and the start stays -1.
                try{

                    // An event without an end is treated as running to the end of its day, so date
                    // D and no end give the string "D 24:00:00", which is parsed with the same
                    // format.
                    if (!Utils.hasContent(savedCustomEvent.getEnd())){
                        Date datefetched = Format.ORIGIN_DATE_TIME_FORMAT.parse(currentDate + " " + "24:00:00");
                        unixEnd = datefetched.getTime();
                    }else{
                        Date datefetched = Format.ORIGIN_DATE_TIME_FORMAT.parse(currentDate + " " + customEvent.getEnd());
                        unixEnd = datefetched.getTime();
                    }

                    Date datefetched = Format.ORIGIN_DATE_TIME_FORMAT.parse(currentDate + " " + customEvent.getStart());
                    unixStart = datefetched.getTime();

                }catch (ParseException e) {
                    Log.ex(e);
                }

                savedCustomEvent.setStartUnix(unixStart);
                savedCustomEvent.setEndUnix(unixEnd);

                savedCustomEvent.setStart( customEvent.getStart() );
                savedCustomEvent.setEnd( customEvent.getEnd() );

                savedCustomEvent.setDate(currentDate);

                savedCustomEvent.setModifiedUnixTs( customEvent.getModifiedUnixTs() );
                savedCustomEvent.setDayId( customEvent.getDayId() );
                savedCustomEvent.setConvention_id(conventionId);
                // Rows written here mirror received data, so they are neither temporary nor
                // pending sync; getCustomEvents, which asks for NeedSync = 1, will not return
                // them.
                savedCustomEvent.setIsTemp(false);
                savedCustomEvent.setNeedSync(false);

                tempCustomEventList.add(savedCustomEvent);

            }

            //Insert local events
            customEventDao.insertOrReplaceInTx(tempCustomEventList);

        }

    }

    public void resetMyPlannerBlocks(){
        //Reset all planner blocks

        String statement = "UPDATE " + "blocks" + " SET " + BlockDao.Properties.InPlaner.columnName + "=?," + BlockDao.Properties.NeedPlannerSync.columnName + "=? WHERE " + BlockDao.Properties.Convention_id.columnName + "=?";

        // The UPDATE is passed through rawQuery, which returns a cursor; moving it with
        // moveToFirst steps the statement so the change is applied, and the cursor is then closed.
        // Only rows of the convention in global preferences are cleared, and both flags go to 0,
        // so planner changes not yet synced are dropped.
        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                statement, new String[]{"0", "0", mGlobalPrefs.getCurrentConventionString() });

        if (rawQuery != null && rawQuery.moveToFirst()){

            while (rawQuery.moveToNext()){
            }
        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

    }

    /**
     * Makes the given block ids the planner of a convention. All planner flags are cleared first;
     * then each id matching a block of conventionId is flagged in the planner with no pending
     * sync, and its linked event, if any, is flagged too. Ids with no matching block are skipped.
     * The reset acts on the convention held in global preferences, while the lookups here use the
     * conventionId argument.
     */
    public void updateMyPlanner(List<String> myPlanner, long conventionId){

        this.resetMyPlannerBlocks();

        if (myPlanner != null && !myPlanner.isEmpty()){

            BlockDao blockDao = DatabaseController.getDaoSession().getBlockDao();

            List<Block> updateableBlocks = new ArrayList<>();
            List<Event> updateableEvents = new ArrayList<>();

            for (String blockId:myPlanner){
                // unique() gives null when no block has this id in the convention.
                Block currentBlock = blockDao.queryBuilder()
                        .where(
                                BlockDao.Properties.Id.eq(blockId),
                                BlockDao.Properties.Convention_id.eq(conventionId)
                        ).unique();

                if (currentBlock != null){
                    currentBlock.setNeedPlannerSync(false);
                    currentBlock.setInPlaner(true);

                    Event currentEvent = currentBlock.getEvent();
                    if (currentEvent != null){
                        currentEvent.setIsInPlanner(true);
                        updateableEvents.add(currentEvent);
                    }

                    updateableBlocks.add(currentBlock);
                }
            }

            // Events and blocks are written in two separate transactions, events first; an empty
            // list skips its write.
            if (!updateableEvents.isEmpty()) {
                DatabaseController.getDaoSession().getEventDao().updateInTx(updateableEvents);
            }

            if (!updateableBlocks.isEmpty()){
                DatabaseController.getDaoSession().getBlockDao().updateInTx(updateableBlocks);
            }

        }

    }

    public void resetBookings(){
        //Reset all bookings

        String statement = "UPDATE " + "blocks" + " SET " + BlockDao.Properties.IsBooked.columnName + "=? WHERE " + BlockDao.Properties.Convention_id.columnName + "=?";

        // Works like resetMyPlannerBlocks: rawQuery carries the UPDATE and moving the cursor
        // applies it, setting IsBooked to 0 for the current convention only.
        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                statement, new String[]{"0", mGlobalPrefs.getCurrentConventionString() });

        if (rawQuery != null && rawQuery.moveToFirst()){

            while (rawQuery.moveToNext()){
            }
        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

    }

    /**
     * Same reset-then-mark pattern as updateMyPlanner, for IsBooked only; ids without a block in
     * conventionId are ignored and no sync flag is touched.
     */
    public void updateBookings(List<String> bookings, long conventionId){

        this.resetBookings();

        if (bookings != null && !bookings.isEmpty()){

            BlockDao blockDao = DatabaseController.getDaoSession().getBlockDao();

            List<Block> updateableBlocks = new ArrayList<>();

            for (String blockId:bookings){
                Block currentBlock = blockDao.queryBuilder()
                        .where(
                                BlockDao.Properties.Id.eq(blockId),
                                BlockDao.Properties.Convention_id.eq(conventionId)
                        ).unique();

                if (currentBlock != null){
                    currentBlock.setIsBooked(true);

                    updateableBlocks.add(currentBlock);
                }

            }

            if (!updateableBlocks.isEmpty()){
                DatabaseController.getDaoSession().getBlockDao().updateInTx(updateableBlocks);
            }

        }

    }

    //Reset the planner blocks of all conventions
    public void resetAllMyPlannerBlocks() {
        //Reset all planner blocks

        String statement = "UPDATE " + "blocks" + " SET " + BlockDao.Properties.InPlaner.columnName + "=?," + BlockDao.Properties.NeedPlannerSync.columnName + "=?";

        // Same UPDATE as resetMyPlannerBlocks but without a WHERE clause, so every block of every
        // convention loses its planner and sync flags.
        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                statement, new String[]{"0", "0" });

        if (rawQuery != null && rawQuery.moveToFirst()){

            while (rawQuery.moveToNext()){
            }
        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

    }

    //Get all added planner blocks that still need a sync
    public List<Long> getAddedMyPlanerBlocks(String convention_id){

        // Arguments follow the placeholder order: InPlaner = 1, NeedPlannerSync = 1, then the
        // convention, which selects blocks added to the planner locally and not yet synced.
        String[] whereArgs = new String[3];
        whereArgs[0] = "1";
        whereArgs[1] = "1";
        whereArgs[2] = convention_id;

        List<Long> myPlanerBlocks = new ArrayList<>();

        String statement = "SELECT " + BlockDao.Properties.Id.columnName + " FROM " + "blocks" +" WHERE " + BlockDao.Properties.InPlaner.columnName + " =? AND " + BlockDao.Properties.NeedPlannerSync.columnName + " =?";

        statement = statement + " AND " + BlockDao.Properties.Convention_id.columnName + " =?";

        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                statement,
                whereArgs
        );

        // Each row holds one id in column 0; an empty result gives an empty list.
        if (rawQuery != null && rawQuery.moveToFirst()){

            do{
                myPlanerBlocks.add( rawQuery.getLong(0) );
            }while (rawQuery.moveToNext());

        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

        return myPlanerBlocks;

    }

    //Get all removed planner blocks that still need a sync
    public List<Long> getRemovedMyPlanerBlocks(String convention_id){

        // InPlaner = 0 with NeedPlannerSync = 1 selects blocks taken out of the planner locally
        // and still waiting for sync.
        String[] whereArgs = new String[3];
        whereArgs[0] = "0";
        whereArgs[1] = "1";
        whereArgs[2] = convention_id;


        List<Long> myPlanerBlocks = new ArrayList<>();

        String query = "SELECT " + BlockDao.Properties.Id.columnName + " FROM " + "blocks" +" WHERE " + BlockDao.Properties.InPlaner.columnName + " =?" + " AND " + BlockDao.Properties.NeedPlannerSync.columnName + " =?"+ " AND " + BlockDao.Properties.Convention_id.columnName + " =?";

        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                query ,whereArgs
        );

        if (rawQuery != null && rawQuery.moveToFirst()){
            do{
                myPlanerBlocks.add( rawQuery.getLong(0) );
            }while (rawQuery.moveToNext());
        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

        return myPlanerBlocks;

    }

    public List<CustomEvent> getCustomEvents(String conventionId){

        // Deleted = 0, NeedSync = 1 and the convention select live custom events with local
        // changes waiting for sync.
        String[] whereArgs = new String[3];
        whereArgs[0] = "0";
        whereArgs[1] = "1";
        whereArgs[2] = conventionId;

        List<CustomEvent> customEventList = new ArrayList<>();

        String query = "SELECT " + CustomEventDao.Properties.Id.columnName + " FROM " + "CUSTOM_EVENT" +" WHERE " + CustomEventDao.Properties.Deleted.columnName + " =? AND " + CustomEventDao.Properties.NeedSync.columnName + " =? ";

        query = query +  " AND " + BlockDao.Properties.Convention_id.columnName + " =?";

        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                query ,whereArgs
        );

        if (rawQuery != null && rawQuery.moveToFirst()){

            do{
                // Each matching id is loaded through the DAO in a separate lookup, giving full
                // entities.
                customEventList.add( DatabaseController.getDaoSession().getCustomEventDao().load( rawQuery.getLong(0) ) );
            }while (rawQuery.moveToNext());

        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

        return customEventList;
    }

    public List<CustomEvent> getDeletedCustomEvents(String conventionId){

        // Deleted = 1 selects custom events flagged deleted in the convention, whatever their sync
        // flag.
        String[] whereArgs = new String[2];
        whereArgs[0] = "1";
        whereArgs[1] = conventionId;

        List<CustomEvent> customEventList = new ArrayList<>();

        String query = "SELECT " + CustomEventDao.Properties.Id.columnName + " FROM " + "CUSTOM_EVENT" +" WHERE " + CustomEventDao.Properties.Deleted.columnName + " =?";
        query = query +  " AND " + BlockDao.Properties.Convention_id.columnName + " =?";

        Cursor rawQuery = DatabaseController.getDaoSession().getDatabase().rawQuery(
                query ,whereArgs
        );

        if (rawQuery != null && rawQuery.moveToFirst()){

            do{
                customEventList.add( DatabaseController.getDaoSession().getCustomEventDao().load( rawQuery.getLong(0) ) );
            }while (rawQuery.moveToNext());

        }

        if (rawQuery != null && !rawQuery.isClosed()){
            rawQuery.close();
        }

        return customEventList;
    }

    public void deleteAllCustomEvents(){
        // Removes custom events of every convention, not only the current one.
        DatabaseController.getDaoSession().getCustomEventDao().deleteAll();
    }

    /**
     * Clears user state across conventions by calling this class's planner reset and custom event
     * delete, then the reset of each other query class in turn, and finally the three
     * GlobalPreferences resets.
     */
    public void deleteAllUserData(){
        this.resetAllMyPlannerBlocks();
        this.deleteAllCustomEvents();
        ExhibitorQueries.getsInstance().resetAllMyExhibitorFavs();
        new PersonQueries().resetMyPersonFavs();
        NoteQueries.getInstance().resetAllMyNotes();
        LocationsQueries.getInstance().resetAllMyLocationVisits();
        QuizQueries.getInstance().resetAllQuizUserdata();
        ReminderQueries.getInstance().deleteRemindersForCurrentUser();
        GlobalPreferences.getInstance().resetAllVersions();
        GlobalPreferences.getInstance().resetAllNotificationTimestamps();
        GlobalPreferences.getInstance().resetUserDataSync();
    }

}
