/*
 * Builds raw SQLite queries over the schedule tables (blocks, days, events, locations, categories,
 * user groups, reminders and custom events) and turns the ids they return into greenDAO entities
 * or EventData rows for agenda, search, export, dashboard and filter screens. Most block queries
 * go through getBlockSQL, which limits rows to the current convention and to blocks tied to the
 * group ids from getUserGroupsForQueries; queryBlockDeep and its category and location twins then
 * load each id in column 0. Agenda-style lists sort top-level blocks and sub-sessions by start
 * time separately, then emit each top-level entry followed by the sub-sessions whose parent id
 * text equals its id. Filter selections become SQL in the nested BlockFilter, whose static
 * sub-session flag is set by its two-argument getWhereClause before the one-argument version reads
 * it.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveLocationsDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.DateUtil;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * A single shared instance is handed out by getInstance, and the private constructor keeps other
 * classes from creating more; mGlobalPrefs and getUserGroupsForQueries are not declared here and
 * so come from BaseQueries.
 */
public class BlockQueries extends BaseQueries {

    private static final String TAG = BlockQueries.class.getSimpleName();
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static BlockQueries sInstance;

    /**
     * Join fragment that brings in the days table so a where clause can test the day id; it is
     * shared by getAllChildsForDayId and getBlocksByDayId.
     */
    private String mDayJoin = " INNER JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName;

    /**
     * Lazily creates the instance on the first call; later calls return the same object, so any
     * state kept by the base class is shared by every caller.
     */
    public static BlockQueries getInstance() {
        if (sInstance == null) {
            sInstance = new BlockQueries();
        }

        return sInstance;
    }

    private BlockQueries() {
    }

    /**
     * Builds "SELECT DISTINCT blocks.<id> FROM blocks <join> WHERE <convention> AND <group
     * visibility> [AND <where>] [ORDER BY <sort>]". The convention id is concatenated, not bound,
     * so the only placeholders are the ones the caller writes into its join and where text, and
     * the caller's parameter array must match them in order. Column 0 of the result is the block
     * id, which is what queryBlockDeep reads. The optional varargs value replaces the convention
     * from the global preferences.
     */
    private String getBlockSQL(String mJoinClause, String mWhereClause, String mSortOrder, String... customConventionId) {
        // Default convention; getBlockById passes its own id through customConventionId to
        // override it.
        String currentDay = GlobalPreferences.getInstance().getCurrentConventionString();
        if(customConventionId != null && customConventionId.length > 0) {
            currentDay = customConventionId[0];
        }
        // Subquery of block ids that have a Block_have_UserGroup row whose group is one of the
        // user's groups or is NULL; a block with no row at all in that table is not in this list
        // and so never passes getBlockSQL.
        String userGroupWhere = " SELECT Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName + " FROM Block_have_UserGroup" +
                " WHERE Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ")" +
                " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL";

        // The convention value is written straight into the text; a null override becomes the word
        // null, and "= null" matches no row.
        String mDynamicSQL = "SELECT DISTINCT blocks." + BlockDao.Properties.Id.columnName + " FROM blocks" + mJoinClause +
                " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =" + currentDay  +
                " AND blocks." + BlockDao.Properties.Id.columnName + " IN (" + userGroupWhere + ")";
        // The caller's clause follows AND without extra parentheses, so callers wrap their own OR
        // conditions, as in "(parent IS NULL OR parent =?)", or they would escape the convention
        // and group conditions.
        if (!mWhereClause.isEmpty()) {
            mDynamicSQL += " AND " + mWhereClause;
        }
        // Only getAllChildsForBlockId passes a sort order; an empty one leaves row order to
        // SQLite.
        if (!mSortOrder.isEmpty()) {
            mDynamicSQL += " ORDER BY " + mSortOrder;
        }
        return mDynamicSQL;
    }

    /**
     * Returns event data for every visible block of the current convention linked to the given
     * location, top-level blocks and sub-sessions alike, in the order SQLite returns them. The
     * room id is bound as the single placeholder, so room must not be null.
     */
    public List<EventData> getEventsByRooms(Long room) {
        String mJoinClause = " JOIN Block_have_Locations" +
                " ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_Locations." + BlockHaveLocationsDao.Properties.Block_id.columnName;

        // The column is written without a table prefix; it resolves to Block_have_Locations
        // because that is the only joined table with this column name here.
        String mWhereClause = BlockHaveLocationsDao.Properties.Locations_id.columnName + " =? ";
        String mSortOrder = "";

        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        String[] mSQLiteParams = {room.toString()};

        List<Block> mBlocks = queryBlockDeep(mSQL, mSQLiteParams);
        return createEventData(mBlocks);
    }

    /**
     * Builds the agenda list for one day: an optional leading null entry when isPlaner is set, a
     * jump marker when the day is today, then the day's top-level blocks and custom events sorted
     * by start, each block followed by its sub-sessions when isSubSession is set. Sub-sessions
     * whose parent is not among the day's top-level blocks are never emitted.
     */
    public List<EventData> getEventDataByDay(Day currentDay, boolean isPlaner, boolean isSubSession) {
        List<EventData> mEventDataList = new ArrayList<EventData>();
        List<EventData> mBlockEventsList = new ArrayList<EventData>();
        // Only top-level blocks (parent NULL or the text "null") of this day come back here;
        // children are fetched separately below.
        List<Block> mCurrentBlocks = getInstance().getBlocksByDayId(currentDay.getId());
        for (Block mBlock : mCurrentBlocks) {
            // The planner flag here comes from UserDataHelper, while createEventData reads the
            // block's stored flag.
            boolean mIsInPlaner = UserDataHelper.isInPlaner(mBlock);


            // The anonymous subclass answers initSearchTerm with null, so these rows carry no
            // search term.
            EventData mEventData = new EventData(currentDay, mBlock, mBlock.getEvent(), mIsInPlaner) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            };
            mBlockEventsList.add(mEventData);
        }

        // A null filter list sets no filter flag in getCustomEventsForDay, so every non-deleted
        // custom event of the day in the current convention is returned.
        List<CustomEvent> mCusEvents = getCustomEventsForDay(null, currentDay.getId());
        for (CustomEvent mCusEvent : mCusEvents) {
            EventData mEventData = new EventData(currentDay, mCusEvent) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            };
            mBlockEventsList.add(mEventData);
        }

        List<EventData> mSubSessionList = new ArrayList<EventData>();

        if (isSubSession) {
            // All sub-sessions of the day are loaded at once and matched to their parents in the
            // merge loop below.
            List<Block> mAllChilds = getInstance().getAllChildsForDayId(currentDay.getId());
            for (Block mBlock : mAllChilds) {
                boolean mIsInPlaner = UserDataHelper.isInPlaner(mBlock);
                EventData mBlockEvent = new EventData(currentDay, mBlock, mBlock.getEvent(), mIsInPlaner) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                mSubSessionList.add(mBlockEvent);

            }
        }
        // Custom events are sorted together with blocks, so they fall between blocks by start
        // time.
        if (mBlockEventsList.size() != 0) {
            Collections.sort(mBlockEventsList, new EventStartTimeComparator());
        }
        if (mSubSessionList.size() != 0) {
            Collections.sort(mSubSessionList, new EventStartTimeComparator());
        }
        // The null entry occupies the first position when the planner view asks for it; code that
        // walks this list has to expect a null element.
        if (isPlaner) {
            mEventDataList.add(null);
        }

        // The day is turned into a Date using the user's date format; a null result, or a date
        // other than today, leaves out the jump marker.
        final Date formattedDayDate = DateUtil.INSTANCE.getDateFromDay(currentDay, GlobalPreferences.getInstance().getDateFormat());
        if (formattedDayDate != null && DateUtils.isToday(formattedDayDate.getTime())) {
            mEventDataList.add(generateJumpToCurrentEvent());
        }

        // Nested loop over parents and children: for every parent, each child whose parent id text
        // equals the parent's id is appended right after it, in the children's start order.
        // Example: a child with parent id "42" lands after the block whose id is 42.
        for (EventData mBlockEvent : mBlockEventsList) {
            mEventDataList.add(mBlockEvent);
            // add appendant subsessions
            for (EventData mSubSession : mSubSessionList) {
                // getAllChildsForDayId only returns rows where "parent != 'null'" is true, which
                // also rules out SQL NULL, so every child here has a non-null parent id.
                if (mSubSession.mBlock.getParent_id().equals(String.valueOf(mBlockEvent.mBlock.getId()))) {
                    mEventDataList.add(mSubSession);
                }
            }
        }
        return mEventDataList;
    }

    public List<Block> getAllChildsForDayId(long dayId) {
        // Select the subsessions of the given day
        String mJoinClause = mDayJoin;
        // "!= ?" bound to "null" drops blocks whose parent is the text "null", and the comparison
        // is never true for a SQL NULL parent, so only real children remain.
        String mWhereClause = "blocks." + BlockDao.Properties.Parent_id.columnName + " !=? AND days." + DayDao.Properties.Id.columnName + " =?";
        String mSortOrder = "";
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        // Bound in placeholder order: the parent marker first, then the day id.
        String[] mSQLiteParams = {
                "null",
                String.valueOf(dayId)
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * The parent id column holds text, so the block id is bound as its decimal string; start
     * values are ordered as text, ascending.
     */
    public List<Block> getAllChildsForBlockId(long blockId) {
        // Select the subsessions of the given block, ordered by start
        String mJoinClause = "";
        // Only direct children match; grandchildren would have a different parent id.
        String mWhereClause = "blocks." + BlockDao.Properties.Parent_id.columnName + " =?";
        String mSortOrder = "blocks." + BlockDao.Properties.Start.columnName + " ASC ";
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        String[] mSQLiteParams = {
                String.valueOf(blockId)
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Top-level blocks are stored either with a NULL parent or with the text "null"; both forms
     * are accepted by the parenthesised condition.
     */
    public List<Block> getBlocksByDayId(long dayId) {
        // Select blocks by day without subsessions
        String mJoinClause = mDayJoin;
        String mWhereClause = "(blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR " +
                "blocks." + BlockDao.Properties.Parent_id.columnName + " =? ) AND days." + DayDao.Properties.Id.columnName + " =?";
        String mSortOrder = "";
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        // The "null" marker fills the parent placeholder and the day id the day placeholder, in
        // that order.
        String[] mSQLiteParams = {
                "null",
                String.valueOf(dayId)
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns blocks of the current convention whose event has the given speaker in the current
     * convention. The SQL is built here rather than in getBlockSQL and uses LEFT JOINs, so a block
     * with no Block_have_UserGroup row gets a NULL group id and passes the "IS NULL" test, unlike
     * in getBlockSQL. The equality tests on events_have_speakers drop rows without a speaker link.
     */
    public List<Block> getBlocksForSpeaker(String speakerId) {

        String mSQL = "SELECT DISTINCT blocks." + BlockDao.Properties.Id.columnName + " FROM blocks"
                + " LEFT JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " LEFT JOIN events_have_speakers ON events." + EventDao.Properties.Id.columnName + " = events_have_speakers." + EventsHaveSpeakersDao.Properties.Event_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND " +
                "events_have_speakers." + EventsHaveSpeakersDao.Properties.Speaker_id.columnName + " =? AND " +
                "events_have_speakers." + EventsHaveSpeakersDao.Properties.Convention_id.columnName + " =? AND " +
                "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries();

        // The group list is opened in the first statement and closed here, together with the
        // bracket around the whole group condition, so the two OR branches stay inside the AND
        // chain.
        mSQL = mSQL + ")" + " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";
        // Three placeholders in order: block convention, speaker id, speaker-link convention.
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                speakerId,
                mGlobalPrefs.getCurrentConventionString()
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns the categories that have at least one visible top-level block in the current
     * convention, ordered by their position value. The WHERE tests on blocks columns reject rows
     * where the LEFT JOIN found no block, so categories without blocks are left out; DISTINCT
     * keeps one row per category.
     */
    public List<BlockCategory> getBlockCategories() {
        String mSQL = "SELECT DISTINCT BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " FROM BLOCK_CATEGORY"
                + " LEFT JOIN Block_have_BlockCategory ON BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                + " LEFT JOIN blocks ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? ) AND " +
                "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries();

        mSQL = mSQL + ")" + " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" + " ORDER BY BLOCK_CATEGORY." + BlockCategoryDao.Properties.Position.columnName + " ASC";
        // Bound to the convention placeholder and to the parent "=?" placeholder.
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                "null"
        };
        return queryBlockCategoryDeep(mSQL, mSQLiteParams);
    }

    /**
     * Same as getBlockCategories, limited to the ids in catIds. The list must hold at least one
     * id: an empty list leaves catIdString empty and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public List<BlockCategory> getBlockCategoriesPrefiltered(List<Long> catIds) {
        String mSQL = "SELECT DISTINCT BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " FROM BLOCK_CATEGORY"
                + " LEFT JOIN Block_have_BlockCategory ON BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                + " LEFT JOIN blocks ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? ) AND ";

        String catIdString = "";
        // The ids are joined into a comma list and the trailing comma cut; for [3, 7] the text
        // goes "3,7," then "3,7".
        for(Long catId : catIds){
            catIdString = catIdString + catId + ",";
        }
        catIdString = catIdString.substring(0, catIdString.length() - 1);
        mSQL = mSQL + "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IN (" + catIdString + ")" + " AND " +
        "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries();
        mSQL = mSQL + ")" + " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" + " ORDER BY BLOCK_CATEGORY." + BlockCategoryDao.Properties.Position.columnName + " ASC";
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                "null"
        };
        return queryBlockCategoryDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns the locations used by at least one visible top-level block of the current
     * convention, ordered by location name; locations without such a block fall out because the
     * WHERE tests columns of the LEFT-joined blocks.
     */
    public List<Locations> getBlockRooms() {
        String mSQL = "SELECT DISTINCT LOCATIONS." + LocationsDao.Properties.Id.columnName + " FROM LOCATIONS"
                + " LEFT JOIN Block_have_Locations ON LOCATIONS." + LocationsDao.Properties.Id.columnName + " = Block_have_Locations." + BlockHaveLocationsDao.Properties.Locations_id.columnName
                + " LEFT JOIN blocks ON Block_have_Locations." + BlockHaveLocationsDao.Properties.Block_id.columnName + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? ) AND " +
                "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries();

        mSQL = mSQL + ")" + " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" + " ORDER BY LOCATIONS." + LocationsDao.Properties.Name.columnName + " ASC";
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                "null"
        };
        return queryBlockLocationsDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns the visible locations of one block in the current convention, ordered by name; there
     * is no parent condition, so it works for sub-sessions as well.
     */
    public List<Locations> getRoomsForBlock(long blockId) {
        String mSQL = "SELECT DISTINCT LOCATIONS." + LocationsDao.Properties.Id.columnName + " FROM LOCATIONS"
                + " LEFT JOIN Block_have_Locations ON LOCATIONS." + LocationsDao.Properties.Id.columnName + " = Block_have_Locations." + BlockHaveLocationsDao.Properties.Locations_id.columnName
                + " LEFT JOIN blocks ON Block_have_Locations." + BlockHaveLocationsDao.Properties.Block_id.columnName + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND blocks." + BlockDao.Properties.Id.columnName + " =? AND " +
                "(Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries();

        mSQL = mSQL + ")" + " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" + " ORDER BY LOCATIONS." + LocationsDao.Properties.Name.columnName + " ASC";
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(blockId)
        };
        return queryBlockLocationsDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns true when the query yields a row: the block must exist in the current convention and
     * either have a NULL parent or a parent id equal to parentId. The Block_have_UserGroup join
     * adds rows that DISTINCT folds back, and the WHERE clause tests no group column. A failing
     * query is caught in queryBlockDeep and gives an empty list, so this returns false.
     */
    public boolean isUserInGroup(long blockId, String parentId) {
        String mSQL = "SELECT DISTINCT blocks." + BlockDao.Properties.Id.columnName + " FROM blocks"
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND blocks." + BlockDao.Properties.Id.columnName + " =?" +
                " AND (" +
                "blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL" +
                " OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(blockId),
                parentId
        };
        return !queryBlockDeep(mSQL, mSQLiteParams).isEmpty();
    }

    /**
     * Picks the blocks shown on a dashboard tile: first the candidate list for the tile type,
     * sorted by BlockOrderComparator, then the subset chosen by optionData ("current",
     * "current+following", "next"; anything else keeps every candidate). Times are compared as
     * times of day on the same base date, and the day match decides whether a block counts as
     * today. optionData must be non-null unless the tile type overwrites it, because the switch on
     * a null String throws.
     */
    public List<Block> getBlocksForDashboard(eScheduleTileType eTileType, String optionData, long optionId, long catId) {
        DayQueries mDayQueries = DayQueries.getInstance();
        List<Block> mBlockList = new ArrayList<Block>();
        List<Block> mBlocks = new ArrayList<Block>();

        // Both formats use the pattern HH:mm:ss; block times and the current time are parsed with
        // it, so only the time of day is compared.
        SimpleDateFormat mSDF = Format.createSimpleDateFormat("HH:mm:ss");
        SimpleDateFormat mSDFNow = Format.createSimpleDateFormat("HH:mm:ss");
        // The current time is formatted here and parsed back inside the loops, so it shares the
        // base date of the parsed block times.
        String dTimeNow = mSDFNow.format(new Date());
        switch (eTileType) {
            case current:
                mBlocks.addAll(getCurrentBlocks());
                // The current tile always uses the "current" mode, whatever the caller passed.
                optionData = "current";
                break;
            case myPlaner:
                mBlocks.addAll(getMyPlaner());
                break;
            case block:
                // getBlockById may return null; the list then holds one entry, sorting compares
                // nothing, and the null checks in the loops skip it.
                mBlocks.add(getBlockById(optionId));
                break;
            case category:
                mBlocks.addAll(getBlocksByCategoryId(catId));
                break;
                case all:
                    // Top-level blocks whose event type is 'event'; the join makes blocks without
                    // an event row drop out.
                    String mJoinClause = " JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName;
                    String mWhereClause = "events." + EventDao.Properties.Type.columnName + "='event' AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + "='null')";
                    String mSortOrder = "";
                    String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
                    try {
                        // getBlockSQL writes no placeholder for this clause, so an empty argument
                        // array is passed.
                        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(mSQL, new String[0]);
                        if (c.moveToFirst()) {
                            do {
                                // Each id is reloaded through queryDeep, limited to the current
                                // convention; get(0) throws when none is found, which ends the
                                // loop through the catch below while keeping the blocks already
                                // added.
                                Block mBlock = DatabaseController.getDaoSession().getBlockDao().queryDeep("WHERE T." + BlockDao.Properties.Convention_id.columnName + " =? AND T." + BlockDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(c.getLong(0))).get(0);
                                mBlocks.add(mBlock);
                            } while (c.moveToNext());
                        }
                        c.close();
                    } catch (Exception ex) {
                        Log.e(TAG, "error while selecting blocks by day-id and category-id");
                        Log.ex(ex);
                    }
                    break;
        }

        // Start time of the group picked in "next" mode; every later block must start at exactly
        // this time to be added.
        Date lastStarting = null;
        // The filter loops depend on this order: "next" keeps the earliest start group and the
        // block tile stops at its first match.
        Collections.sort(mBlocks, new BlockOrderComparator());

        // A null current day disables the today tests below, so only blocks on following days can
        // pass in the modes that check them.
        Day mCurrentDay = DayQueries.getInstance().getCurrentDay();

        // Sonderfall fuer Block Kachel
        if (eTileType == eScheduleTileType.block) {
            optionData = "current+following";
        }

        // A block tile has already been switched to "current+following" above.
        switch (optionData) {
            case "current":
                // Keeps blocks of the current day that started strictly before now and end
                // strictly after now. Example: at 10:30:00 a block 10:00:00 to 11:00:00 is kept,
                // one starting at 10:30:00 is not. A block with no end text is compared against
                // 24:00:00. Any parse error drops that block silently.
                for (Block mBlock : mBlocks) {
                    if (mBlock != null) {
                        try {
                            Date dDateBlockStop;
                            if (Utils.hasContent(mBlock.getEnd())) {
                                dDateBlockStop = mSDF.parse(mBlock.getEnd());
                            } else {
                                dDateBlockStop = mSDF.parse("24:00:00");
                            }
                            Date dDateBlockStart = mSDF.parse(mBlock.getStart());
                            Date dDateNow = mSDF.parse(dTimeNow);
                            // Both before and after are strict, so a block ending at the current
                            // second is no longer running.
                            if (dDateNow.after(dDateBlockStart) && dDateNow.before(dDateBlockStop)) {
                                if (mCurrentDay != null && mBlock.getDay().getId() == mCurrentDay.getId()) {
                                    mBlockList.add(mBlock);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            // Keeps current-day blocks that have not yet ended, plus every block on a following
            // day. For a block tile the loop stops after the first kept block.
            case "current+following":
                for (Block mBlock : mBlocks) {
                    if (mBlock != null) {
                        try {
                            Date dDateBlockStop;
                            if (Utils.hasContent(mBlock.getEnd())) {
                                dDateBlockStop = mSDF.parse(mBlock.getEnd());
                            } else {
                                dDateBlockStop = mSDF.parse("24:00:00");
                            }
                            Date dDateNow = mSDF.parse(dTimeNow);
                            // getFollowingDays is called once per block, and the day id is looked
                            // up in the returned collection.
                            if ((mCurrentDay != null && mBlock.getDay().getId() == mCurrentDay.getId() && dDateNow.before(dDateBlockStop)) || (mDayQueries.getFollowingDays().contains(mBlock.getDay_id()))) {
                                mBlockList.add(mBlock);
                                if (eTileType == eScheduleTileType.block) {
                                    // This break leaves the for loop, not the switch, so at most
                                    // one block is kept for a block tile.
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            // Keeps the earliest group of upcoming blocks: blocks later today or on following days
            // that start at the same time as the first one kept. Example: sorted candidates
            // starting 11:00:00, 11:00:00 and 12:00:00 give the first two. Only the time text is
            // compared, so blocks on different following days that share the first start time are
            // kept as well.
            case "next":
                for (Block mBlock : mBlocks) {
                    if (mBlock != null) {
                        try {
                            Date dDateBlockStart = mSDF.parse(mBlock.getStart());
                            Date dDateNow = mSDF.parse(dTimeNow);
                            if ((mCurrentDay != null && mCurrentDay.getId() == mBlock.getDay().getId() && dDateNow.before(dDateBlockStart)) || (mDayQueries.getFollowingDays().contains(mBlock.getDay().getId()))) {
                                // The first passing block is always taken and sets lastStarting;
                                // later ones need an equal start time.
                                if (mBlockList.isEmpty() || lastStarting == null || dDateBlockStart.equals(lastStarting)) {
                                    lastStarting = mSDF.parse(mBlock.getStart());
                                    mBlockList.add(mBlock);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            // if not filled
            default:
                Log.e(TAG, "default");
                // Unknown modes return the sorted candidate list itself, not a copy.
                mBlockList = mBlocks;
        }
        return mBlockList;
    }

    /**
     * Returns visible blocks of the given category in the current convention on days whose date
     * text is not before today's, with event type 'event' and no parent. The date test compares
     * text, so day dates must be stored in the same layout as Format.DAY_FORMAT for the order to
     * hold.
     */
    public List<Block> getBlocksByCategoryId(long categoryId) {
        // Select blocks of a category from today on, without subsessions
        String mJoinClause = " JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName +
                " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName +
                " JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName;
        String mWhereClause = "days." + DayDao.Properties.Day_date.columnName + " >= ?" +
                " AND Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Convention_id.columnName + " =?" +
                " AND Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName + " =?" +
                " AND events." + EventDao.Properties.Type.columnName + "='event'" +
                " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + "='null')";
        String mSortOrder = "";
        // Today's date in the day layout, bound to the first placeholder.
        String dayDate = Format.DAY_FORMAT.format(new Date());
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        // Bound in placeholder order: date, category-link convention, category id.
        String[] mSQLiteParams = {
                dayDate,
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(categoryId)
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Concatenates the filtered agenda of each day, in the order of days, with sub-sessions placed
     * after their parents and no planner placeholder. A day that is today still brings its jump
     * marker along from getEventDataByFilter.
     */
    public List<EventData> getExportList(List<AgendaFilterHelper.FilterData> agendaFilterList, List<Day> days, boolean isCatPreFiltered) {
        List<EventData> mEventDataList = new ArrayList<EventData>();

        for (Day mDay : days) {
            List<EventData> mDayList = getEventDataByFilter(agendaFilterList, mDay, false, isCatPreFiltered, true);
            mEventDataList.addAll(mDayList);
        }

        return mEventDataList;
    }

    /**
     * Filtered agenda for one day: top-level blocks and sub-sessions come from two
     * getFilteredBlocks calls, custom events are added unless the list is pre-filtered by
     * category, and, for filters that select single sessions, missing parents are loaded so each
     * sub-session has its parent above it. After the optional null entry and jump marker, parents
     * are emitted in start order, each followed by its matching sub-sessions.
     */
    public List<EventData> getEventDataByFilter(List<AgendaFilterHelper.FilterData> agendaFilterList, Day currentDay, boolean isPlaner, boolean isCatPreFiltered, boolean showSubSessions) {
        List<EventData> mEventDataList = new ArrayList<EventData>();

        // The day id comes from the Day object, so currentDay must not be null.
        List<EventData> mBlockEventsList = getFilteredBlocks(agendaFilterList, currentDay.getId(), false);

        List<EventData> mSubSessionList = getFilteredBlocks(agendaFilterList, currentDay.getId(), true);

        if (!isCatPreFiltered) {
            // Custom events have no categories, which is why they are skipped when the caller
            // filtered by category in advance.
            List<CustomEvent> mCusEvents = getCustomEventsForDay(agendaFilterList, currentDay.getId());
            for (CustomEvent mCusEvent : mCusEvents) {
                EventData mEventData = new EventData(currentDay, mCusEvent) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                mBlockEventsList.add(mEventData);
            }
        }

        // A leading null entry for the planner view, as in getEventDataByDay.
        if (isPlaner) {
            mEventDataList.add(null);
        }

        // The jump marker is added only when the day is today.
        final Date formattedDayDate = DateUtil.INSTANCE.getDateFromDay(currentDay, GlobalPreferences.getInstance().getDateFormat());
        if (formattedDayDate != null && DateUtils.isToday(formattedDayDate.getTime())) {
            mEventDataList.add(generateJumpToCurrentEvent());
        }
        boolean shouldSearchParentSession = false;

        //check if we have filters that need whole sessions in Agenda
        for (AgendaFilterHelper.FilterData mfilterData : agendaFilterList) {
            // Java evaluates && before ||, so this is true for a ROOM filter, for a GENERAL filter
            // named as the planner or reminder label, or for any filter named as the booking label
            // whatever its type.
            if (mfilterData.getType().equals(AgendaFilterHelper.eType.ROOM) ||
                    (mfilterData.getType().equals(AgendaFilterHelper.eType.GENERAL))
                            && (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))
                            || mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER)))
                            || mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))) {
                shouldSearchParentSession = true;
                break;
            }
        }

        // These filters can match a sub-session without its parent, so the parent is loaded from
        // the database and added to keep the session whole.
        if (shouldSearchParentSession) {
            List<String> mPresentBlockIds = new ArrayList<>();

            // Ids are kept as strings to compare with the parent id text of each sub-session.
            for (EventData mEventData : mBlockEventsList) {
                mPresentBlockIds.add(String.valueOf(mEventData.mBlock.getId()));
            }

            //loop trough list of EventData to check whether it´s Id is present in a subsessions parentId
            for (EventData mEventData : mSubSessionList) {
                if (!mPresentBlockIds.contains(mEventData.mBlock.getParent_id())) {
                    // The parent id text is parsed with Long.valueOf and loaded by primary key,
                    // without the convention or group checks of the queries.
                    Block parentBlock = DatabaseController.getDaoSession().getBlockDao().load(Long.valueOf(mEventData.mBlock.getParent_id()));
                    //add parent block to avoid incomplete sessions without parent session
                    mBlockEventsList.add(new EventData(parentBlock.getDay(), parentBlock, parentBlock.getEvent(), parentBlock.getInPlaner()) {
                        @Override
                        public String initSearchTerm() {
                            return null;
                        }
                    });

                    // Recording the new parent means a second sub-session of the same parent does
                    // not load and add it again; two children of block 42 cause one load.
                    mPresentBlockIds.add(String.valueOf(parentBlock.getId()));
                }
            }
        }

        // Sorting happens after the parents are added, so they take their place by start time
        // among the other top-level rows.
        Collections.sort(mBlockEventsList, new EventStartTimeComparator());
        Collections.sort(mSubSessionList, new EventStartTimeComparator());

        // Without the parent completion above, a sub-session whose parent is not listed is simply
        // not emitted.
        for (EventData mBlockEvent : mBlockEventsList) {
            mEventDataList.add(mBlockEvent);
            // add appendant subsessions
            for (EventData mSubSession : mSubSessionList) {
                if (mSubSession.mBlock.getParent_id().equals(String.valueOf(mBlockEvent.mBlock.getId()))) {
                    mEventDataList.add(mSubSession);
                }
            }
        }

        return mEventDataList;

    }

    /**
     * Runs the filtered block query for one day, for top-level blocks or for sub-sessions. The
     * loop only decides which optional tables to join; the conditions themselves come from
     * BlockFilter, which writes values into the text and adds no placeholders, so the two bound
     * values line up with the day and parent placeholders.
     */
    private List<EventData> getFilteredBlocks(List<AgendaFilterHelper.FilterData> agendaFilterList, long day_id, boolean isSubSession) {
        String categoryIds = "";
        boolean includeReminders = false;
        for (AgendaFilterHelper.FilterData mfilterData : agendaFilterList) {
            switch (mfilterData.getType()) {
                case CATEGORY:
                    // Every CATEGORY filter, the uncategorized one included, adds its id here, so
                    // the category join below is present whenever BlockFilter writes a
                    // BLOCK_CATEGORY condition; the text itself is only checked for emptiness.
                    categoryIds = categoryIds + "'" + mfilterData.getId() + "',";
                    break;
                case GENERAL:
                    if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                        includeReminders = true;
                    }
                    // With this marker on sub-sessions BlockFilter can turn on the reminder
                    // condition, which references the reminders table, so the join is needed here
                    // too.
                    if (mfilterData.getName().equals("excludeNonUserRelevantEvents") && isSubSession) {
                        includeReminders = true;
                    }
                    break;

            }
        }

        if (!categoryIds.isEmpty()) {
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
        }

        // Inner joins to events and days: blocks without an event or day row never appear.
        String mJoinClause = " JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName +
                " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName;

        // Locations are always joined, LEFT OUTER so blocks without a location remain, because a
        // ROOM filter adds a LOCATIONS condition.
        mJoinClause += " LEFT OUTER JOIN Block_have_Locations ON blocks." + BlockDao.Properties.Id.columnName +
                " = Block_have_Locations." + BlockHaveLocationsDao.Properties.Block_id.columnName +
                " LEFT OUTER JOIN LOCATIONS ON Block_have_Locations." + BlockHaveLocationsDao.Properties.Locations_id.columnName +
                " = LOCATIONS." + LocationsDao.Properties.Id.columnName;
        if (!categoryIds.isEmpty()) {
            mJoinClause += " LEFT OUTER JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName +
                    " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName +
                    " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName +
                    " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }

        if (includeReminders) {
            mJoinClause += " LEFT OUTER JOIN reminders ON blocks." + BlockDao.Properties.Id.columnName +
                    " = reminders." + ReminderDao.Properties.Block_id.columnName;
        }

        // The day id is the first placeholder, bound from day_id.
        String mWhereClause = "days." + DayDao.Properties.Id.columnName + " =?";
        // BlockFilter returns either an empty string or text starting with " AND ", so it can
        // follow directly.
        mWhereClause = mWhereClause + BlockFilter.getWhereClause(agendaFilterList, isSubSession);

        // Sub-sessions: parent differs from the text "null", which also drops SQL NULL parents;
        // top-level: parent NULL or the text "null".
        if (isSubSession) {
            mWhereClause = mWhereClause + " AND blocks." + BlockDao.Properties.Parent_id.columnName + " !=? ";
        } else {
            mWhereClause = mWhereClause + " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
        }
        // The outer joins can return one row per location, category or reminder; grouping by block
        // id folds them back to one row per block. It is written into the where text because
        // getBlockSQL appends nothing after it when the sort order is empty.
        mWhereClause = mWhereClause + " GROUP BY blocks." + BlockDao.Properties.Id.columnName;

        String mSortOrder = "";
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        // Bound in placeholder order: the day id, then the parent marker "null".
        String[] mSQLiteParams = {
                String.valueOf(day_id),
                "null"
        };
        List<Block> mBlocks = queryBlockDeep(mSQL, mSQLiteParams);

        List<EventData> mEventDataList = createEventData(mBlocks);

        return mEventDataList;
    }


    /**
     * Full-text search over event name, description and speaker last name, with optional category,
     * planner and booking limits. Top-level blocks and custom events form the main list, matching
     * sub-sessions are collected apart, missing parents are added with no search term, and the
     * result lists each main entry in start order followed by its sub-sessions. An empty search
     * text splits into one empty word, whose pattern '%%' matches any non-null text.
     */
    public List<EventData> getBlocksBySearch(final String searchTerm, List<Long> catIds, boolean showPlaner, boolean onlyBookings) {

        List<EventData> mEventDataList = new ArrayList<EventData>();
        List<EventData> mSubBlockList = new ArrayList<>();
        List<String> mBlockIds = new ArrayList<>();
        // Split Keywords by space
        String[] mSearchItems = searchTerm.split(" ");
        // Format each item for SQLite
        String[] mSQLSearchItems = new String[mSearchItems.length];
        for (int i = 0; i < mSearchItems.length; i++) {
            // sqlEscapeString wraps the pattern in single quotes and doubles any quote inside, so
            // the item is a ready SQL literal: caf'e becomes '%caf''e%'. These literals go into
            // the SQL text unbound; % and _ typed by the user still act as wildcards.
            mSQLSearchItems[i] = DatabaseUtils.sqlEscapeString("%" + mSearchItems[i] + "%");
        }

        // Shared by the root and child queries: the convention placeholder and the parent marker
        // placeholder, in that order.
        String[] mSqLiteParams = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                "null"
        };
        // Category ids joined with commas, e.g. [3, 0] gives "3,0"; an empty text means no
        // category limit.
        String idClause = "";
        if (catIds != null && catIds.size() > 0) {

            for (Long mCatId : catIds) {
                idClause = idClause + mCatId + ",";
            }
            // The size check above guarantees at least one id, so cutting the trailing comma
            // cannot run past the start of the text.
            idClause = idClause.substring(0, idClause.length() - 1);
        }
        // Get Root Blocks
        Cursor c = null;
        try {

            String getBlocksBySearch = getSearchBlocksSQLStatement(false, idClause, showPlaner, onlyBookings, mSQLSearchItems);

            c = DatabaseController.getDaoSession().getDatabase().rawQuery(getBlocksBySearch, mSqLiteParams);

            if (c.moveToFirst()) {
                // SELECT * over several joined tables can return more than one column named
                // EVENT_ID, so the event id is read from the block itself. Column 0 is read as the
                // block id.
                Integer indexDayID = c.getColumnIndex("DAY_ID");
                do {
                    // Root ids are collected as strings so that sub-session parent ids can be
                    // matched against them later.
                    mBlockIds.add(String.valueOf(c.getLong(0)));
                    // The day is loaded through the DAY_ID column of the joined row.
                    Day day = DatabaseController.getDaoSession().getDayDao().load(c.getLong(indexDayID));
                    Block block = DatabaseController.getDaoSession().getBlockDao().loadDeep(c.getLong(0));
                    // The event is loaded again from the block's event id rather than read from
                    // the joined columns.
                    Event event = DatabaseController.getDaoSession().getEventDao().loadDeep(block.getEvent_id());
                    // The planner flag is read from the blocks column by name, where it is stored
                    // as the integer 1 when set.
                    boolean inPlaner = c.getInt(c.getColumnIndex(BlockDao.Properties.InPlaner.columnName)) == 1;
                    EventData mEventData = new EventData(day, block, event, inPlaner) {
                        @Override
                        public String initSearchTerm() {
                            return searchTerm;
                        }
                    };
                    mEventDataList.add(mEventData);
                } while (c.moveToNext());
            }

        } catch (Exception ex) {
            // A failure logs the exception and keeps the entries read before it; the child search
            // still runs.
            Log.ex(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Get custom events matching the search
        if(!onlyBookings) {
            // Custom events reuse the same escaped literals; their rows carry a null search term.
            List<CustomEvent> mCustomEvents = getCustomEventsBySearch(mSQLSearchItems);
            for (CustomEvent mCustomEvent : mCustomEvents) {
                Day mDay = DatabaseController.getDaoSession().getDayDao().load(mCustomEvent.getDayId());
                mEventDataList.add(new EventData(mDay, mCustomEvent) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                });
            }
        }
        // Get Child Blocks
        Cursor cc = null;
        try {
            // Same statement with the sub-session parent condition, bound to the same parameters.
            String getBlocksBySearch = getSearchBlocksSQLStatement(true, idClause, showPlaner, onlyBookings, mSQLSearchItems);

            cc = DatabaseController.getDaoSession().getDatabase().rawQuery(getBlocksBySearch, mSqLiteParams);

            if (cc.moveToFirst()) {
                Integer indexDayID = cc.getColumnIndex("DAY_ID");
                do {
                    Day day = DatabaseController.getDaoSession().getDayDao().load(cc.getLong(indexDayID));
                    Block block = DatabaseController.getDaoSession().getBlockDao().loadDeep(cc.getLong(0));
                    Event event = DatabaseController.getDaoSession().getEventDao().loadDeep(block.getEvent_id());
                    boolean inPlaner = cc.getInt(cc.getColumnIndex(BlockDao.Properties.InPlaner.columnName)) == 1;

                    EventData mEventData = new EventData(day, block, event, inPlaner) {
                        @Override
                        public String initSearchTerm() {
                            return searchTerm;
                        }
                    };
                    mSubBlockList.add(mEventData);
                } while (cc.moveToNext());
            }
        } catch (Exception ex) {
            Log.ex(ex);
        } finally {
            if (cc != null) {
                cc.close();
            }
        }

        // mEventDataList holds root blocks and custom events, while mBlockIds holds only root
        // block ids, so a sub-session whose parent was not a search hit gets its parent loaded
        // once and added.
        for (EventData mBlockEvent : mSubBlockList) {
            if (!mBlockIds.contains(mBlockEvent.mBlock.getParent_id())) {
                Block parentBlock = DatabaseController.getDaoSession().getBlockDao().load(Long.valueOf(mBlockEvent.mBlock.getParent_id()));
                //add parent block with no search term
                mEventDataList.add(new EventData(parentBlock.getDay(), parentBlock, parentBlock.getEvent(), parentBlock.getInPlaner()) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                });
                // Recording the parent stops a second child of the same block from adding it
                // again.
                mBlockIds.add(String.valueOf(parentBlock.getId()));
            }
        }

        List<EventData> mReturnList = new ArrayList<>();
        // Sorting after parents and custom events are added gives the final start-time order;
        // sub-sessions are sorted on their own so they follow their parent in start order.
        Collections.sort(mEventDataList, new EventStartTimeComparator());
        Collections.sort(mSubBlockList, new EventStartTimeComparator());
        for (EventData mBlockEvent : mEventDataList) {
            mReturnList.add(mBlockEvent);
            // add appendant subsessions
            for (EventData mSubSession : mSubBlockList) {
                if (mSubSession.mBlock.getParent_id().equals(String.valueOf(mBlockEvent.mBlock.getId()))) {
                    mReturnList.add(mSubSession);
                }
            }
        }
        return mReturnList;
    }


    /**
     * Builds the search statement. Joined rows are narrowed by convention (first placeholder),
     * optional booking and planner flags, optional categories and group visibility, then by a text
     * group and finally the parent condition, whose placeholder is the second bound value. Inside
     * the text group AND binds tighter than OR, so a row matches when all words occur in the event
     * name, or all in the description, or all in the speaker's last name, which is tested by two
     * identical groups. Example: "data privacy" matches an event with both words in its name, not
     * one word in name and one in description.
     */
    private String getSearchBlocksSQLStatement(boolean showSubBlocks, String categories, boolean showPlaner, boolean onlyBookings,  String[] mSQLSearchItems) {
        String getBlocksBySearchSQL = "SELECT DISTINCT * FROM blocks JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName +
                " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName;
        if (!categories.isEmpty()){
                getBlocksBySearchSQL += " LEFT OUTER JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName +
                        " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName +
                        " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName +
                        " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }

        // Speakers and persons are LEFT OUTER joined so events without speakers can still match by
        // name or description.
        getBlocksBySearchSQL += " LEFT OUTER JOIN events_have_speakers ON events." + EventDao.Properties.Id.columnName + " = events_have_speakers." + EventsHaveSpeakersDao.Properties.Event_id.columnName +
                " LEFT OUTER JOIN person ON events_have_speakers." + EventsHaveSpeakersDao.Properties.Speaker_id.columnName + " = person." + PersonDao.Properties.ID.columnName +
                " LEFT OUTER JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =?";
        // The booking and planner limits are AND-ed, so with both set a block must be booked and
        // in the planner.
        if(onlyBookings){
            getBlocksBySearchSQL += " AND (blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
        }
        if(showPlaner) {
            getBlocksBySearchSQL += " AND (blocks." + BlockDao.Properties.InPlaner.columnName + " =1)";
        }
        if (!categories.isEmpty()) {
                // a category id of 0 also matches blocks without category
                if (!("," + categories + ",").contains(",0,")) {
                    getBlocksBySearchSQL += " AND " +
                            "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IN (" + categories + ")";
                } else {
                    getBlocksBySearchSQL += " AND (" +
                            "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IN (" + categories + ")" +
                            " OR BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IS NULL) ";
                }
        }

        // With the LEFT OUTER join a block without any group row has a NULL group id and passes;
        // blocks whose groups are all outside the user's list fall out.
        getBlocksBySearchSQL += " AND (" +
                " Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() +") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

        // Opens the bracket around the text groups so their OR branches do not escape the earlier
        // AND conditions; it is closed after the last group.
        getBlocksBySearchSQL += " AND (";
        for (int i = 0; i < mSQLSearchItems.length; i++) {
            getBlocksBySearchSQL = getBlocksBySearchSQL + "events." + EventDao.Properties.Name.columnName + " LIKE " + mSQLSearchItems[i];
            if (i != mSQLSearchItems.length - 1) {
                getBlocksBySearchSQL += " AND ";
            }
        }
        getBlocksBySearchSQL += " OR ";

        for (int i = 0; i < mSQLSearchItems.length; i++) {
            getBlocksBySearchSQL = getBlocksBySearchSQL + "events." + EventDao.Properties.Desc.columnName + " LIKE " + mSQLSearchItems[i];
            if (i != mSQLSearchItems.length - 1) {
                getBlocksBySearchSQL += " AND ";
            }
        }
        getBlocksBySearchSQL += " OR ";
        for (int i = 0; i < mSQLSearchItems.length; i++) {
            getBlocksBySearchSQL = getBlocksBySearchSQL + "person." + PersonDao.Properties.Lastname.columnName + " LIKE " + mSQLSearchItems[i];
            if (i != mSQLSearchItems.length - 1) {
                getBlocksBySearchSQL += " AND ";
            }
        }
        getBlocksBySearchSQL += " OR ";
        for (int i = 0; i < mSQLSearchItems.length; i++) {
            getBlocksBySearchSQL = getBlocksBySearchSQL + "person." + PersonDao.Properties.Lastname.columnName + " LIKE " + mSQLSearchItems[i];
            if (i != mSQLSearchItems.length - 1) {
                getBlocksBySearchSQL += " AND ";
            }
        }
        getBlocksBySearchSQL += ")";

        // The parent condition comes after all concatenated text, so its placeholder stays the
        // second one and matches mSqLiteParams.
        if (showSubBlocks) {
            getBlocksBySearchSQL += " AND blocks." + BlockDao.Properties.Parent_id.columnName + " !=? ";
        } else {
            getBlocksBySearchSQL += " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
        }
        // Grouping by block id folds the rows multiplied by speakers and categories into one per
        // block.
        getBlocksBySearchSQL = getBlocksBySearchSQL + " GROUP BY blocks." + BlockDao.Properties.Id.columnName;
        return getBlocksBySearchSQL;
    }

    /**
     * Looks up a block in the convention from the global preferences.
     */
    public Block getBlockById(long blockId) {
        return getBlockById(blockId, mGlobalPrefs.getCurrentConventionString());
    }

    /**
     * Returns the visible block with this id in the given convention, or null when none matches or
     * the query fails. The convention id is passed on as the override of getBlockSQL; a null value
     * ends up as the text null in the SQL and matches nothing.
     */
    public Block getBlockById(long blockId, String conventionId){
        String mWhereClause = "blocks." + BlockDao.Properties.Id.columnName + " =?";

        String mSQL = getBlockSQL("", mWhereClause,"", conventionId );
        String[] mSQLiteParams = {
                String.valueOf(blockId)
        };
        List<Block> mBlocks = queryBlockDeep(mSQL, mSQLiteParams);
        // queryBlockDeep never returns null, so only the size test matters; with several rows the
        // first is used.
        if (mBlocks != null && mBlocks.size() > 0)
            return mBlocks.get(0);
        else
            return null;
    }

    /**
     * Top-level blocks of the current day in the current convention. When there is no current day,
     * -1 is bound as the day id.
     */
    public List<Block> getCurrentBlocks() {
        Day mCurrentDay = DayQueries.getInstance().getCurrentDay();
        long currentDayId = -1;
        if (mCurrentDay != null) {
            currentDayId = mCurrentDay.getId();
        }
        String mJoinClause = " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName;
        // Days are tested on their own convention column here, in addition to the block convention
        // written by getBlockSQL.
        String mWhereClause = "days." + DayDao.Properties.Convention_id.columnName + " =? AND days." + DayDao.Properties.Id.columnName + " =? " +
                "AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + "='null'" + ")";
        String mSortOrder = "";
        String mSQL = getBlockSQL(mJoinClause, mWhereClause, mSortOrder);
        String[] mSQLiteParams = {
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(currentDayId)
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Every visible block of the current convention whose planner flag is 1, top-level blocks and
     * sub-sessions alike, in SQLite's row order.
     */
    public List<Block> getMyPlaner() {
        String mWhereClause = "blocks." + BlockDao.Properties.InPlaner.columnName + " =?";

        String mSQL = getBlockSQL("", mWhereClause, "");
        String[] mSQLiteParams = {
                "1"
        };
        return queryBlockDeep(mSQL, mSQLiteParams);
    }

    /**
     * Returns the non-deleted custom events of one day in the current convention, shaped by the
     * general filters: a booking-only selection returns nothing, while running and reminder
     * filters limit the rows to events running now or to future events with a reminder, joined
     * with OR when both apply. Other filter types are ignored. A null or empty filter list returns
     * all the day's custom events.
     */
    public List<CustomEvent> getCustomEventsForDay(List<AgendaFilterHelper.FilterData> agendaFilterList, long dayId) {
        String newDayOrderSQL = "SELECT CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName + " FROM CUSTOM_EVENT";
        boolean isRunningFilter = false;
        boolean isReminderFilter = false;
        boolean isPlannerFilter = false;
        boolean isPlannerCmsFilter = false;
        boolean isBookingFilter = false;
        boolean isBookingCmsFilter = false;

        if(agendaFilterList != null && agendaFilterList.size() > 0) {
            for (AgendaFilterHelper.FilterData mfilterData : agendaFilterList) {
                switch (mfilterData.getType()) {
                    case GENERAL:
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))) {
                            isPlannerFilter = true;
                            // The CMS flag is taken from the planner filter itself, so a later
                            // planner filter overwrites it.
                            isPlannerCmsFilter = mfilterData.isCmsFilter();
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                            isReminderFilter = true;
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))) {
                            isRunningFilter = true;
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))){
                            isBookingFilter = true;
                            isBookingCmsFilter = mfilterData.isCmsFilter();
                        }

                }
            }
        }

        ArrayList<CustomEvent> mCustomEvents = new ArrayList<>();
        // Custom events are never booked, so the result is empty when booking is selected and no
        // planner chosen by the user, no running and no reminder filter widens it, or whenever
        // booking comes from the CMS. Example: the user picks booking alone, empty list; booking
        // plus running, the query still runs.
        if((isBookingFilter && (!isPlannerFilter || isPlannerCmsFilter) && !isRunningFilter && !isReminderFilter
                || isBookingCmsFilter)) {
            return mCustomEvents;
        }
        // The reminders table is joined only for the reminder condition, which tests its id
        // column.
        if(isReminderFilter) {
            newDayOrderSQL += " LEFT OUTER JOIN reminders ON CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName +
                    " = reminders." + ReminderDao.Properties.CustomEvent_id.columnName;
        }
        // The deleted flag is tested twice, and both placeholders are bound to "0"; the parameter
        // array follows this order: deleted, day, convention, deleted.
        newDayOrderSQL += " WHERE CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName + " =? AND " +
                "CUSTOM_EVENT." + CustomEventDao.Properties.DayId.columnName + " =?";
        newDayOrderSQL += " AND CUSTOM_EVENT." + CustomEventDao.Properties.Convention_id.columnName + " =? AND " +
                "CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName + "=? ";

        long currentMillis = System.currentTimeMillis();
        // If no time condition follows, this trailing " AND " is cut off again below.
        newDayOrderSQL += " AND ";
        boolean cursorFilterFlag = false;
        // Running means start <= now < end against System.currentTimeMillis(), written into the
        // text; it is skipped when the user chose the planner filter.
        if(isRunningFilter && (!isPlannerFilter || isPlannerCmsFilter)) {
            newDayOrderSQL += " ((CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " <= " + currentMillis +
                    " AND CUSTOM_EVENT." + CustomEventDao.Properties.EndUnix.columnName + " > " + currentMillis + ") ";
            cursorFilterFlag = true;
        }

        // Future events with at least one reminder row; joined with OR inside the bracket the
        // running condition opened, or opening its own.
        if(isReminderFilter && (!isPlannerFilter || isPlannerCmsFilter)) {
            if(cursorFilterFlag) {
                newDayOrderSQL += " OR ";
            }
            if(!cursorFilterFlag) {
                newDayOrderSQL += " ( ";
            }
            newDayOrderSQL += " (CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " > " + currentMillis +
                    " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";
            cursorFilterFlag = true;
        }

        // Removes the dangling " AND " left when neither time condition was added.
        if(newDayOrderSQL.endsWith(" AND ")) {
            newDayOrderSQL = newDayOrderSQL.substring(0, newDayOrderSQL.lastIndexOf(" AND "));
        }

        // Closes the bracket opened by the first time condition.
        if(cursorFilterFlag)
            newDayOrderSQL += ")";

        // Bound in placeholder order: deleted flag, day id, convention, deleted flag.
        String[] mSQLiteParams = new String[]{
                "0",
                String.valueOf(dayId),
                mGlobalPrefs.getCurrentConventionString(),
                "0"
        };

        // The cursor returns only ids; each one is loaded through the CustomEvent DAO.
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(newDayOrderSQL, mSQLiteParams);
        if (c != null && c.moveToFirst()) {
            do {
                mCustomEvents.add(DatabaseController.getDaoSession().getCustomEventDao().load(c.getLong(0)));
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed())
            c.close();
        return mCustomEvents;
    }

    /**
     * Finds non-deleted custom events of the current convention whose title contains all words or
     * whose description contains all words. Each array entry must already be a quoted LIKE
     * literal, as built in getBlocksBySearch, because it is inserted into the text rather than
     * bound.
     */
    public List<CustomEvent> getCustomEventsBySearch(String[] searchTerm) {
        String searchCustomEventsSQL = "SELECT " + CustomEventDao.Properties.Id.columnName + " FROM CUSTOM_EVENT WHERE " + CustomEventDao.Properties.Deleted.columnName + " =?";
        // Bound in placeholder order: deleted flag "0", then the convention.
        String[] mSQLiteParams = new String[]{
                "0",
                mGlobalPrefs.getCurrentConventionString()
        };

        ArrayList<CustomEvent> mSearchCustomEvents = new ArrayList<>();
        searchCustomEventsSQL += " AND " + CustomEventDao.Properties.Convention_id.columnName + " =? AND (";
        // AND binds tighter than OR, so the title words form one group and the description words,
        // after the OR below, another.
        for (int i = 0; i < searchTerm.length; i++) {
            searchCustomEventsSQL = searchCustomEventsSQL + "CUSTOM_EVENT." + CustomEventDao.Properties.Title.columnName + " LIKE " + searchTerm[i];
            if (i != searchTerm.length - 1) {
                searchCustomEventsSQL += " AND ";
            }
        }
        searchCustomEventsSQL += " OR ";

        for (int i = 0; i < searchTerm.length; i++) {
            searchCustomEventsSQL = searchCustomEventsSQL + "CUSTOM_EVENT." + CustomEventDao.Properties.Description.columnName + " LIKE " + searchTerm[i];
            if (i != searchTerm.length - 1) {
                searchCustomEventsSQL += " AND ";
            }
        }
        searchCustomEventsSQL += ")";

        // Only ids come back; each one is loaded through the CustomEvent DAO.
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(searchCustomEventsSQL, mSQLiteParams);
        if (c != null && c.moveToFirst()) {
            do {
                mSearchCustomEvents.add(DatabaseController.getDaoSession().getCustomEventDao().load(c.getLong(0)));
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed())
            c.close();
        return mSearchCustomEvents;
    }


    /**
     * Concatenates the top-level result of getAccessableAllBlocks with its sub-session result,
     * without sorting.
     */
    public List<Block> getAllAccessibleEventData(List<AgendaFilterHelper.FilterData> agendaFilterList) {

        List<Block> mEventDataList = new ArrayList<>();

        mEventDataList.addAll(getAccessableAllBlocks(agendaFilterList, false));
        mEventDataList.addAll(getAccessableAllBlocks(agendaFilterList, true));

        return mEventDataList;
    }



    /**
     * Filtered block query across all days of the current convention, for top-level blocks or
     * sub-sessions. It joins the tables BlockFilter may reference, applies group visibility and
     * the parent condition, then BlockFilter's conditions; the final GROUP BY on the day column
     * folds the rows to one per day, so the list holds one matching block for each day that has
     * any.
     */
    public List<Block> getAccessableAllBlocks(List<AgendaFilterHelper.FilterData> agendaFilterList, boolean isSubSession) {
        List<Block> mBlocks = new ArrayList<>();
        String categoryIds = "";

        boolean includeUncategorized = false;
        boolean includeReminders = false;
        boolean excludeNonParticipation = false;

        for (AgendaFilterHelper.FilterData mfilterData : agendaFilterList) {
            switch (mfilterData.getType()) {

                case CATEGORY:
                    // Only the emptiness of categoryIds and the uncategorized flag are used
                    // afterwards, to decide the category join.
                    if (!mfilterData.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER))
                        categoryIds = categoryIds + "'" + mfilterData.getName() + "',";
                    else
                        includeUncategorized = true;
                    break;
                case GENERAL:
                    if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                        includeReminders = true;
                    }
                    // Sub-session exclusion can enable BlockFilter's reminder condition, so it
                    // also requires the reminders join.
                    if (mfilterData.getName().equals("excludeNonUserRelevantEvents") && isSubSession) {
                        excludeNonParticipation = true;
                    }
                    break;
            }
        }

        if (!categoryIds.isEmpty()) {
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
        }

        String mSQL = "SELECT DISTINCT * FROM blocks";

        mSQL += " LEFT OUTER JOIN Block_have_Locations ON blocks." + BlockDao.Properties.Id.columnName +
                " = Block_have_Locations." + BlockHaveLocationsDao.Properties.Block_id.columnName +
                " LEFT OUTER JOIN LOCATIONS ON Block_have_Locations." + BlockHaveLocationsDao.Properties.Locations_id.columnName +
                " = LOCATIONS." + LocationsDao.Properties.Id.columnName;

        // The category tables are needed for an IN list and for the uncategorized "IS NULL" test
        // alike.
        if (!categoryIds.isEmpty() || includeUncategorized) {
            mSQL += " LEFT OUTER JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName +
                    " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName +
                    " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName +
                    " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }
        if (includeReminders || excludeNonParticipation) {
            mSQL += " LEFT OUTER JOIN reminders ON blocks." + BlockDao.Properties.Id.columnName +
                    " = reminders." + ReminderDao.Properties.Block_id.columnName;
        }


        // Same group-visibility subquery as in getBlockSQL: blocks need a group row with one of
        // the user's groups or a NULL group.
        String mWhereClause = " SELECT Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName + " FROM Block_have_UserGroup" +
                " WHERE Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + getUserGroupsForQueries() + ")" +
                " OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL";

        // The convention id is written into the text, not bound, so the parent placeholder is the
        // only one.
        mSQL = mSQL + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =" + GlobalPreferences.getInstance().getCurrentConventionString() +
                " AND blocks." + BlockDao.Properties.Id.columnName + " IN (" + mWhereClause + ")";

        // The parameter array must match the placeholders. The "null" marker is bound for the
        // parent condition below.
        String[] mSQLiteParams = new String[]{
                "null"
        };
        // Same parent split as getFilteredBlocks: not "null" for sub-sessions, NULL or "null" for
        // top-level blocks.
        if (isSubSession) {
            mSQL += " AND blocks." + BlockDao.Properties.Parent_id.columnName + " !=? ";
        } else {
            mSQL += " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
        }

        // Appended after the parent condition; it starts with " AND " or is empty and carries no
        // placeholders.
        mSQL += BlockFilter.getWhereClause(agendaFilterList, isSubSession);

        mSQL += " GROUP BY blocks." + BlockDao.Properties.Day_id.columnName;

        // Column 0 of SELECT * is read by queryBlockDeep as the block id.
        List<Block> mBlockData = queryBlockDeep(mSQL, mSQLiteParams);

        mBlocks.addAll(mBlockData);

        return mBlocks;
    }

    /**
     * Returns non-deleted custom events of the current convention across all days, limited by the
     * running and reminder filters as in getCustomEventsForDay but without its CMS distinctions.
     * The GROUP BY on the day column folds the rows to one per day, so the list holds one custom
     * event for each day that has a match.
     */
    public List<CustomEvent> getAllCustomEvents(List<AgendaFilterHelper.FilterData> agendaFilterList) {
        boolean isRunningFilter = false;
        boolean isReminderFilter = false;
        boolean isPlannerFilter = false;
        boolean isBookingFilter = false;
        if(agendaFilterList != null && agendaFilterList.size() > 0) {
            for (AgendaFilterHelper.FilterData mfilterData : agendaFilterList) {
                switch (mfilterData.getType()) {
                    case GENERAL:
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                            isReminderFilter = true;
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))) {
                            isRunningFilter = true;
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))) {
                            isPlannerFilter = true;
                        }
                        if (mfilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))) {
                            isBookingFilter = true;
                        }
                }
            }
        }

        ArrayList<CustomEvent> mCustomEvents = new ArrayList<>();
        // Returns an empty list when booking is the only general filter among these four, since
        // custom events cannot be booked; booking plus any of the other three still runs the
        // query.
        if(isBookingFilter && !isReminderFilter && !isRunningFilter && !isPlannerFilter) {
            return mCustomEvents;
        }

        String newDayOrderSQL = "SELECT CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName + " FROM CUSTOM_EVENT";


        if(isReminderFilter) {
            newDayOrderSQL += " LEFT OUTER JOIN  reminders ON CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName +
                    " = reminders." + ReminderDao.Properties.CustomEvent_id.columnName;
        }
        // Two placeholders, bound to the deleted flag "0" and the convention.
        newDayOrderSQL += " WHERE CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName + " =? AND " +
                "CUSTOM_EVENT." + CustomEventDao.Properties.Convention_id.columnName + " =?";


        long currentMillis = System.currentTimeMillis();
        // Cut again below when no time condition is added.
        newDayOrderSQL += " AND ";
        boolean cursorFilterFlag = false;
        if(isRunningFilter) {
            newDayOrderSQL += " ((CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " <= " + currentMillis +
                    " AND CUSTOM_EVENT." + CustomEventDao.Properties.EndUnix.columnName + " > " + currentMillis + ") ";
            cursorFilterFlag = true;
        }
        // Future events with a reminder row, OR-ed into the bracket the running condition opened
        // or opening its own.
        if(isReminderFilter) {
            if(cursorFilterFlag) {
                newDayOrderSQL += " OR ";
            }
            if(!cursorFilterFlag) {
                newDayOrderSQL += " ( ";
            }
            newDayOrderSQL += " (CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " > " + currentMillis +
                    " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";
            cursorFilterFlag = true;
        }

        // Drops the dangling " AND " when no time condition was written.
        if(newDayOrderSQL.endsWith(" AND ")) {
            newDayOrderSQL = newDayOrderSQL.substring(0, newDayOrderSQL.lastIndexOf(" AND "));
        }
        if(cursorFilterFlag) {
            newDayOrderSQL += ")";
        }

        // Written after the closing bracket so it applies to the whole WHERE clause.
        newDayOrderSQL += " GROUP BY " + CustomEventDao.Properties.DayId.columnName;

        String[] mSQLiteParams = new String[]{
                "0",
                mGlobalPrefs.getCurrentConventionString()
        };

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(newDayOrderSQL, mSQLiteParams);
        if (c != null && c.moveToFirst()) {
            do {
                mCustomEvents.add(DatabaseController.getDaoSession().getCustomEventDao().load(c.getLong(0)));
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed())
            c.close();
        return mCustomEvents;
    }

    // ############## UltraDeep Queries ##############
    private List<BlockCategory> queryBlockCategoryDeep(String mSQL, String[] mSqLiteParams) {
        // Runs the id query and reloads each id as a category of the current convention through
        // queryDeep; ids without such a category are skipped. Errors are logged and the categories
        // collected so far are returned.
        List<BlockCategory> mReturnCategories = new ArrayList<BlockCategory>();
        try {
            Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(mSQL, mSqLiteParams);
            if (c != null && c.moveToFirst()) {
                do {
                    // The reload is limited to the current convention, so an id from another
                    // convention is dropped.
                    List<BlockCategory> mCategories = DatabaseController.getDaoSession().getBlockCategoryDao().queryDeep("WHERE T." + BlockCategoryDao.Properties.Convention_id.columnName + " =? AND T." + BlockCategoryDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(c.getLong(0)));
                    if (mCategories != null && mCategories.size() > 0) {
                        mReturnCategories.add(mCategories.get(0));
                    }
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "error while selecting blocks by day-id and category-id");
            Log.ex(ex);
        }
        return mReturnCategories;
    }

    private List<Locations> queryBlockLocationsDeep(String mSQL, String[] mSqLiteParams) {
        // Location twin of queryBlockCategoryDeep: each id from column 0 is reloaded as a location
        // of the current convention, unknown ids are skipped and errors only logged.
        List<Locations> mReturnCategories = new ArrayList<Locations>();
        try {
            Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(mSQL, mSqLiteParams);
            if (c != null && c.moveToFirst()) {
                do {
                    List<Locations> mCategories = DatabaseController.getDaoSession().getLocationsDao().queryDeep("WHERE T." + LocationsDao.Properties.Convention_id.columnName + " =? AND T." + LocationsDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(c.getLong(0)));
                    if (mCategories != null && mCategories.size() > 0) {
                        mReturnCategories.add(mCategories.get(0));
                    }
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "error while selecting blocks by day-id and category-id");
            Log.ex(ex);
        }
        return mReturnCategories;
    }

    private List<Block> queryBlockDeep(String mSQL, String[] mSqLiteParams) {
        // Reads column 0 of each row as a block id and loads that block by primary key, skipping
        // ids with no block. Any failure, including a parameter count that does not match the
        // placeholders, is logged and gives the blocks read so far, so callers cannot tell a
        // failed query from an empty result.
        List<Block> mReturnBlocks = new ArrayList<Block>();
        try {
            Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(mSQL, mSqLiteParams);
            if (c != null && c.moveToFirst()) {
                do {
                    // load uses only the primary key; the convention and visibility checks must
                    // already be in the SQL.
                    Block mBlock = DatabaseController.getDaoSession().getBlockDao().load(c.getLong(0));
                    if (mBlock != null) {
                        mReturnBlocks.add(mBlock);
                    }
                } while (c.moveToNext());
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex) {
            Log.ex(ex);
        }
        return mReturnBlocks;
    }

    // ############## Utility and Helper ##############

    private EventData generateJumpToCurrentEvent() {
        // Marker entry for the agenda: it has no day or block, only an Event whose type is the
        // text jumpToCurrent, so it can be told apart from real rows by that type.
        EventData data = new EventData() {
            @Override
            public String initSearchTerm() {
                return null;
            }
        };
        Event jumpToCurrent = new Event();
        jumpToCurrent.setType("jumpToCurrent");
        data.mEvent = jumpToCurrent;

        return data;
    }

    private List<EventData> createEventData(List<Block> blocks) {
        // Wraps each block with its own day, its event and its stored planner flag, with no search
        // term, keeping the input order.
        List<EventData> mEventDataList = new ArrayList<EventData>();

        for (Block block : blocks) {
            EventData mEventData = new EventData(block.getDay(), block, block.getEvent(), block.getInPlaner()) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            };
            mEventDataList.add(mEventData);
        }

        return mEventDataList;
    }

    /**
     * Turns an agenda filter list into SQL that is appended to a WHERE clause: either empty or
     * starting with " AND ". Values are written into the text, so no placeholders are added. The
     * text can reference blocks, reminders, BLOCK_CATEGORY and LOCATIONS, so callers must join
     * those tables when the matching filters are present.
     */
    private static class BlockFilter {

        private static final String TAG = BlockFilter.class.getSimpleName();

        private static final String AND = " AND ";
        private static final String OR = " OR ";

        /**
         * Static state shared by both overloads: the two-argument call stores the sub-session flag
         * and the one-argument call reads it, so calling the latter directly uses the value left
         * by the last two-argument call.
         */
        private static boolean isSubSessions;

        /**
         * Stores the sub-session flag before building, so excludeNonUserRelevantEvents only takes
         * effect for sub-session queries.
         */
        static String getWhereClause(List<AgendaFilterHelper.FilterData> filterList, boolean isSubSession) {
            isSubSessions = isSubSession;
            return getWhereClause(filterList);
        }

        /**
         * Collects flags and id lists from the filters, adjusts the booking, planner and reminder
         * flags for sub-session exclusion, then writes four parts in order: booking and planner
         * conditions (CMS ones as plain AND terms, user ones inside a bracket), running and
         * reminder conditions OR-ed into that bracket, the category condition and the room
         * condition. Example: user planner plus running and room 5 gives " AND ( planner =1 OR
         * (start <= now AND end > now) ) AND LOCATIONS.<id> IN ('5')".
         */
        static String getWhereClause(List<AgendaFilterHelper.FilterData> agendaFilterList) {
            long currentMillis = System.currentTimeMillis();
            String categoryIds = "";
            String locationIds = "";
            boolean isBookingCmsFilter = false;
            boolean isPlannerCmsFilter = false;
            boolean excludeNonParticipation = false;
            // set when the filter was chosen by the user and not by the CMS
            boolean plannerClicked = false;
            boolean bookingClicked = false;
            boolean reminderClicked = false;
            boolean isPlannerFilter = false;
            boolean isBookingFilter = false;
            boolean isRunningFilter = false;
            boolean includeUncategorized = false;
            boolean isReminderFilter = false;
            for (AgendaFilterHelper.FilterData mFilterData : agendaFilterList) {
                switch (mFilterData.getType()) {
                    case GENERAL:
                        if (mFilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {

                            // A reminder filter set by the CMS still turns the condition on, but
                            // does not count as chosen by the user.
                            if(!mFilterData.isCmsFilter())
                                reminderClicked = true;

                            isReminderFilter = true;
                        }
                        if (mFilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))) {
                            isRunningFilter = true;
                        }
                        if (mFilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))){
                            // Each planner filter overwrites the CMS flag, so the last one in the
                            // list decides.
                            isPlannerCmsFilter = mFilterData.isCmsFilter();

                            if(!isPlannerCmsFilter)
                                plannerClicked = true;

                            isPlannerFilter = true;
                        }
                        if(mFilterData.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))){
                            isBookingCmsFilter = mFilterData.isCmsFilter();

                            if(!isBookingCmsFilter)
                                bookingClicked = true;

                            isBookingFilter = true;
                        }
                        if (mFilterData.getName().equals("excludeNonUserRelevantEvents") && isSubSessions) {
                            excludeNonParticipation = true;
                        }
                        break;
                    case CATEGORY:
                        // Category ids are quoted and comma-joined, e.g. '3','7'; the
                        // uncategorized entry becomes an IS NULL test instead.
                        if (!mFilterData.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER))
                            categoryIds = categoryIds + "'" + mFilterData.getId() + "',";
                        else
                            includeUncategorized = true;
                        break;
                    case ROOM:
                        // Room ids are collected the same way, for the LOCATIONS IN list.
                        locationIds = locationIds + "'" + mFilterData.getId() + "',";
                        break;
                }
            }

            if(!categoryIds.isEmpty()){
                categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
            }
            if(!locationIds.isEmpty()){
                locationIds = locationIds.substring(0, locationIds.length() - 1);
            }
            // With sub-session exclusion and no CMS booking or planner, these steps leave all
            // three conditions on when the user chose none of them and otherwise exactly the ones
            // chosen. Example: only planner clicked, the first branch sets reminder and planner,
            // the second sets booking false and reminder false, leaving the planner condition
            // alone.
            if(!isBookingCmsFilter && !isPlannerCmsFilter && excludeNonParticipation) {
                if(bookingClicked) {
                    isPlannerFilter = plannerClicked;
                    isReminderFilter = reminderClicked;
                }
                else {
                    isReminderFilter = true;
                    isPlannerFilter = true;
                }
                if(plannerClicked) {
                    isBookingFilter = bookingClicked;
                    if(!reminderClicked)
                        isReminderFilter = false;
                }
                else {
                    isBookingFilter = true;
                }
                if(reminderClicked) {
                    if(!plannerClicked)
                        isPlannerFilter = false;
                    if(!bookingClicked)
                        isBookingFilter = false;
                }
            }
            else if(excludeNonParticipation) {
                if(!bookingClicked)
                    isBookingFilter = false;
                if(!plannerClicked)
                    isPlannerFilter = false;
                if(!reminderClicked)
                    isReminderFilter = false;
            }

            // Built from the conditions below; starts as " AND " or with a first condition.
            String mSQL;
            // an opened bracket has to be closed at the end
            boolean whereClauseSet;
            // a CMS booking or planner condition was written without an opened bracket
            boolean cmsFilterSet;

            // No CMS filter: user booking and planner are OR-ed inside one opened bracket, e.g. "
            // AND ((booked =1) OR planner =1 "; the bracket is closed at the end.
            if(!isBookingCmsFilter && !isPlannerCmsFilter) {
                if (!isBookingFilter && !isPlannerFilter) {
                    // Nothing written yet; a lone " AND " is removed at the end if nothing
                    // follows.
                    mSQL = AND;
                    whereClauseSet = false;
                } else {
                    if (isBookingFilter) {
                        mSQL = AND + " ((blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                    } else {
                        mSQL = AND;
                    }
                    if (isBookingFilter && isPlannerFilter) {
                        mSQL += OR;
                    }
                    // Without booking, the bracket is opened here for the planner condition alone.
                    if (!isBookingFilter) {
                        mSQL += " ( ";
                    }
                    if (isPlannerFilter) {
                        mSQL += "blocks." + BlockDao.Properties.InPlaner.columnName + " =1 ";
                    }
                    whereClauseSet = true;
                }
                cmsFilterSet = false;
            } else {
                // CMS branch: a CMS booking becomes a fixed AND term with its own closed brackets,
                // and nothing is opened yet.
                if(isBookingCmsFilter){
                    mSQL = AND + " (blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                }else{
                    mSQL = AND;
                }
                whereClauseSet = false;
                // A user planner beside a CMS booking opens a bracket so later running and
                // reminder conditions can be OR-ed into it.
                if(isBookingCmsFilter && isPlannerFilter) {
                    mSQL += " AND ( blocks." + BlockDao.Properties.InPlaner.columnName + " =1 ";
                    whereClauseSet = true;
                }
                // The text follows mSQL, which is " AND " when only the planner comes from the
                // CMS. After a CMS booking condition, " AND " is added first.
                if(isPlannerCmsFilter){
                    mSQL += (isBookingCmsFilter ? AND : "") + "blocks." + BlockDao.Properties.InPlaner.columnName + " =1 ";
                }
                // A user booking beside a CMS planner opens its bracket the same way.
                if(isPlannerCmsFilter && isBookingFilter){
                    mSQL += " AND ((blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                    whereClauseSet = true;
                }
                cmsFilterSet = true;
            }
            // The running condition is skipped under sub-session exclusion. Its prefix depends on
            // state: after a CMS term with nothing open, " AND ( " opens a bracket; inside an open
            // bracket OR joins it; when nothing is written at all the text already ends in " AND
            // ", so only " ( " is added.
            if (isRunningFilter && !excludeNonParticipation) {
                if(cmsFilterSet && !whereClauseSet)
                    mSQL += AND + " ( ";
                if(whereClauseSet)
                    mSQL += OR;
                if(!whereClauseSet && !cmsFilterSet)
                    mSQL += " ( ";
                mSQL += " (blocks." + BlockDao.Properties.StartUnix.columnName + " <= " + currentMillis +
                        " AND blocks." + BlockDao.Properties.EndUnix.columnName + " > " + currentMillis + ") ";
                whereClauseSet = true;
                // Clearing the CMS flag makes the reminder condition below join with OR instead of
                // opening a second bracket.
                cmsFilterSet = false;
            }

            // Same prefix rules as the running condition; this term references the reminders
            // table, which callers join when reminder or exclusion filters are present.
            if (isReminderFilter) {
                if(cmsFilterSet && !whereClauseSet)
                    mSQL += AND + " ( ";
                if(whereClauseSet)
                    mSQL += OR;
                if(!whereClauseSet && !cmsFilterSet)
                    mSQL += " ( ";
                mSQL += " (blocks." + BlockDao.Properties.StartUnix.columnName + " > " + currentMillis +
                        " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";
                whereClauseSet = true;
            }

            // With no condition written the result becomes empty, so callers can append it without
            // a dangling AND.
            if (mSQL.endsWith(AND))
                mSQL = mSQL.substring(0, mSQL.lastIndexOf(AND));

            // Closes the single bracket opened by a user condition.
            if(whereClauseSet)
                mSQL += ")";

            // Categories are AND-ed in their own bracket; with the uncategorized entry as well,
            // blocks without a category are let through by the OR branch.
            if (!categoryIds.isEmpty()) {
                String catSQL = mSQL;
                catSQL += AND + "(BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IN (" + categoryIds + ")";
                if (includeUncategorized) {
                    mSQL = catSQL + OR;
                    mSQL += "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IS NULL) ";
                }
                else {
                    mSQL = catSQL + ")";
                }
            } else {
                // Only the uncategorized entry chosen: only blocks with no category row pass.
                if (includeUncategorized) {
                   String catSQL = mSQL;
                    // filter for uncategorized
                    catSQL += AND +
                            "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IS NULL"
                    ;
                    mSQL = catSQL;
                }
            }

            // Rooms are AND-ed last; with the LEFT OUTER join, blocks without a location fail this
            // test.
            if(!locationIds.isEmpty()){
                mSQL += AND + "LOCATIONS." + LocationsDao.Properties.Id.columnName + " IN (" + locationIds + ")";
            }

            return mSQL;
        }
    }

    /**
     * Orders blocks by day date text, then start text, then end text when both blocks have one,
     * then event name ignoring case. Example: same day, both starting 09:00:00, the one ending
     * 09:30:00 comes before the one ending 10:00:00. Day, date, start and event name must not be
     * null, or compare throws.
     */
    private class BlockOrderComparator implements Comparator<Block> {
        public int compare(Block left, Block right) {
            if(left.getDay().getDay_date().compareTo(right.getDay().getDay_date()) == 0){
                if(left.getStart().compareTo(right.getStart()) == 0){
                    if(Utils.hasContent(left.getEnd()) && Utils.hasContent(right.getEnd())){
                        if(left.getEnd().compareTo(right.getEnd()) == 0){
                            return left.getEvent().getName().compareToIgnoreCase(right.getEvent().getName());
                        } else {
                            return left.getEnd().compareTo(right.getEnd());
                        }
                    }else{
                        // When either end is missing, the event name decides directly, without
                        // looking at the end that exists.
                        return left.getEvent().getName().compareToIgnoreCase(right.getEvent().getName());
                    }
                }else{
                    return left.getStart().compareTo(right.getStart());
                }
            }else{
                return left.getDay().getDay_date().compareTo(right.getDay().getDay_date());
            }
        }
    }

    /**
     * Tile kinds getBlocksForDashboard uses to choose its candidate blocks; current and block also
     * fix the filter mode.
     */
    public enum eScheduleTileType {
        current, myPlaner, block, category, all
    }

}
