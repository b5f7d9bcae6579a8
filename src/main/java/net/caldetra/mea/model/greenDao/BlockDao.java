/*
 * Maps Block objects to rows of the SQLite table blocks and back, on top of the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. The two bindValues methods
 * write an entity's fields into statement parameters, and the readEntity methods rebuild fields
 * from a cursor; all of them rely on one shared column order fixed in Properties. Three lazily
 * built queries return the blocks that belong to a given event, day or convention id. The
 * deep-load methods join blocks with events, days and convention in one SELECT and split each row
 * by column offsets into a Block plus its three related objects, which needs the DaoSession given
 * to the second constructor.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "blocks".
*/
public class BlockDao extends AbstractDao<Block, Long> {

    /**
     * createTable, dropTable and the FROM clause of the deep select write the literal name blocks,
     * so changing this constant alone does not rename the table they use.
     */
    public static final String TABLENAME = "blocks";

    /**
     * Properties of entity Block.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in column _id. Each Property's
         * ordinal equals its cursor offset in readEntity and is one less than its bind index in
         * bindValues, so reordering here needs the same change in both.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Start = new Property(1, String.class, "start", false, "START");
        public final static Property End = new Property(2, String.class, "end", false, "END");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0, and can be
         * null.
         */
        public final static Property InPlaner = new Property(3, Boolean.class, "inPlaner", false, "IN_PLANER");
        public final static Property NeedPlannerSync = new Property(4, Boolean.class, "needPlannerSync", false, "NEED_PLANNER_SYNC");
        public final static Property Parent_id = new Property(5, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Booking = new Property(6, String.class, "booking", false, "BOOKING");
        public final static Property IsBooked = new Property(7, Boolean.class, "isBooked", false, "IS_BOOKED");
        /**
         * StartUnix and EndUnix are nullable Longs kept in INTEGER columns, separate from the TEXT
         * start and end.
         */
        public final static Property StartUnix = new Property(8, Long.class, "startUnix", false, "START_UNIX");
        public final static Property EndUnix = new Property(9, Long.class, "endUnix", false, "END_UNIX");
        public final static Property IsBookingFull = new Property(10, Boolean.class, "isBookingFull", false, "IS_BOOKING_FULL");
        public final static Property Route_id = new Property(11, Long.class, "route_id", false, "ROUTE_ID");
        public final static Property Link_target = new Property(12, String.class, "link_target", false, "LINK_TARGET");
        public final static Property Link_button_text = new Property(13, String.class, "link_button_text", false, "LINK_BUTTON_TEXT");
        public final static Property Link_icon = new Property(14, String.class, "link_icon", false, "LINK_ICON");
        public final static Property Livestream = new Property(15, Boolean.class, "livestream", false, "LIVESTREAM");
        public final static Property AlwaysSendLivestreamTracking = new Property(16, Boolean.class, "alwaysSendLivestreamTracking", false, "ALWAYS_SEND_LIVESTREAM_TRACKING");
        public final static Property Video_conference = new Property(17, Boolean.class, "video_conference", false, "VIDEO_CONFERENCE");
        public final static Property Vod = new Property(18, Boolean.class, "vod", false, "VOD");
        public final static Property Webex = new Property(19, Boolean.class, "webex", false, "WEBEX");
        public final static Property Track_visits = new Property(20, Boolean.class, "track_visits", false, "TRACK_VISITS");
        /**
         * These three foreign keys are joined against events, days and convention in
         * getSelectDeep, and the three _query methods filter on them.
         */
        public final static Property Event_id = new Property(21, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Day_id = new Property(22, Long.class, "Day_id", false, "DAY_ID");
        public final static Property Convention_id = new Property(23, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Handed to every attached entity and used to reach the Event, Day and Convention DAOs. The
     * one-argument constructor leaves it null, so session attachment and deep loading need the
     * two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Per-relation queries, built once on first use under the DAO's lock and then reused with a
     * new parameter on each call.
     */
    private Query<Block> convention_BlockListQuery;
    private Query<Block> day_BlockListQuery;
    private Query<Block> event_BlockListQuery;

    /**
     * Leaves daoSession unset.
     */
    public BlockDao(DaoConfig config) {
        super(config);
    }
    
    public BlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the bind indexes and cursor offsets. START is the only NOT
        // NULL column besides _id, so every other null field can be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"blocks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START\" TEXT NOT NULL ," + // 1: start
                "\"END\" TEXT," + // 2: end
                "\"IN_PLANER\" INTEGER," + // 3: inPlaner
                "\"NEED_PLANNER_SYNC\" INTEGER," + // 4: needPlannerSync
                "\"PARENT_ID\" TEXT," + // 5: parent_id
                "\"BOOKING\" TEXT," + // 6: booking
                "\"IS_BOOKED\" INTEGER," + // 7: isBooked
                "\"START_UNIX\" INTEGER," + // 8: startUnix
                "\"END_UNIX\" INTEGER," + // 9: endUnix
                "\"IS_BOOKING_FULL\" INTEGER," + // 10: isBookingFull
                "\"ROUTE_ID\" INTEGER," + // 11: route_id
                "\"LINK_TARGET\" TEXT," + // 12: link_target
                "\"LINK_BUTTON_TEXT\" TEXT," + // 13: link_button_text
                "\"LINK_ICON\" TEXT," + // 14: link_icon
                "\"LIVESTREAM\" INTEGER," + // 15: livestream
                "\"ALWAYS_SEND_LIVESTREAM_TRACKING\" INTEGER," + // 16: alwaysSendLivestreamTracking
                "\"VIDEO_CONFERENCE\" INTEGER," + // 17: video_conference
                "\"VOD\" INTEGER," + // 18: vod
                "\"WEBEX\" INTEGER," + // 19: webex
                "\"TRACK_VISITS\" INTEGER," + // 20: track_visits
                "\"EVENT_ID\" INTEGER," + // 21: Event_id
                "\"DAY_ID\" INTEGER," + // 22: Day_id
                "\"CONVENTION_ID\" INTEGER);"); // 23: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"blocks\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Block entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL instead of keeping a value bound earlier on this statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each index is the Property ordinal plus one. Id and start
        // are bound with no null check, so start must be set before a write, in line with its NOT
        // NULL column.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            // A Boolean becomes 1 or 0. readEntity reads any nonzero value back as true.
            stmt.bindLong(4, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(5, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(6, parent_id);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(7, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(8, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            // The null check above comes before this unboxing, so a null startUnix leaves the
            // parameter NULL instead of throwing.
            stmt.bindLong(9, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(10, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(11, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(12, route_id);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(13, link_target);
        }
 
        String link_button_text = entity.getLink_button_text();
        if (link_button_text != null) {
            stmt.bindString(14, link_button_text);
        }
 
        String link_icon = entity.getLink_icon();
        if (link_icon != null) {
            stmt.bindString(15, link_icon);
        }
 
        Boolean livestream = entity.getLivestream();
        if (livestream != null) {
            stmt.bindLong(16, livestream ? 1L: 0L);
        }
 
        Boolean alwaysSendLivestreamTracking = entity.getAlwaysSendLivestreamTracking();
        if (alwaysSendLivestreamTracking != null) {
            stmt.bindLong(17, alwaysSendLivestreamTracking ? 1L: 0L);
        }
 
        Boolean video_conference = entity.getVideo_conference();
        if (video_conference != null) {
            stmt.bindLong(18, video_conference ? 1L: 0L);
        }
 
        Boolean vod = entity.getVod();
        if (vod != null) {
            stmt.bindLong(19, vod ? 1L: 0L);
        }
 
        Boolean webex = entity.getWebex();
        if (webex != null) {
            stmt.bindLong(20, webex ? 1L: 0L);
        }
 
        Boolean track_visits = entity.getTrack_visits();
        if (track_visits != null) {
            stmt.bindLong(21, track_visits ? 1L: 0L);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(22, Event_id);
        }
 
        Long Day_id = entity.getDay_id();
        if (Day_id != null) {
            stmt.bindLong(23, Day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // Index 24 is the last column, convention_id at ordinal 23.
            stmt.bindLong(24, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Block entity) {
        // Binds the same values at the same indexes as the DatabaseStatement version, for the
        // Android SQLiteStatement path. Both methods must change together when a column is added
        // or moved.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getStart());
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Boolean inPlaner = entity.getInPlaner();
        if (inPlaner != null) {
            stmt.bindLong(4, inPlaner ? 1L: 0L);
        }
 
        Boolean needPlannerSync = entity.getNeedPlannerSync();
        if (needPlannerSync != null) {
            stmt.bindLong(5, needPlannerSync ? 1L: 0L);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(6, parent_id);
        }
 
        String booking = entity.getBooking();
        if (booking != null) {
            stmt.bindString(7, booking);
        }
 
        Boolean isBooked = entity.getIsBooked();
        if (isBooked != null) {
            stmt.bindLong(8, isBooked ? 1L: 0L);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(9, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(10, endUnix);
        }
 
        Boolean isBookingFull = entity.getIsBookingFull();
        if (isBookingFull != null) {
            stmt.bindLong(11, isBookingFull ? 1L: 0L);
        }
 
        Long route_id = entity.getRoute_id();
        if (route_id != null) {
            stmt.bindLong(12, route_id);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(13, link_target);
        }
 
        String link_button_text = entity.getLink_button_text();
        if (link_button_text != null) {
            stmt.bindString(14, link_button_text);
        }
 
        String link_icon = entity.getLink_icon();
        if (link_icon != null) {
            stmt.bindString(15, link_icon);
        }
 
        Boolean livestream = entity.getLivestream();
        if (livestream != null) {
            stmt.bindLong(16, livestream ? 1L: 0L);
        }
 
        Boolean alwaysSendLivestreamTracking = entity.getAlwaysSendLivestreamTracking();
        if (alwaysSendLivestreamTracking != null) {
            stmt.bindLong(17, alwaysSendLivestreamTracking ? 1L: 0L);
        }
 
        Boolean video_conference = entity.getVideo_conference();
        if (video_conference != null) {
            stmt.bindLong(18, video_conference ? 1L: 0L);
        }
 
        Boolean vod = entity.getVod();
        if (vod != null) {
            stmt.bindLong(19, vod ? 1L: 0L);
        }
 
        Boolean webex = entity.getWebex();
        if (webex != null) {
            stmt.bindLong(20, webex ? 1L: 0L);
        }
 
        Boolean track_visits = entity.getTrack_visits();
        if (track_visits != null) {
            stmt.bindLong(21, track_visits ? 1L: 0L);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(22, Event_id);
        }
 
        Long Day_id = entity.getDay_id();
        if (Day_id != null) {
            stmt.bindLong(23, Day_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(24, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Block entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its related objects itself. With the
        // one-argument constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id. The offset lets the same code read a Block that begins partway
        // through a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Block readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getLong and getShort cannot
        // report NULL; this keeps a missing value apart from 0 or false. Id and start are read
        // unchecked. Example: IN_PLANER holding 2 gives true, 0 gives false, and NULL gives null.
        Block entity = new Block( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // inPlaner
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // needPlannerSync
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parent_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // booking
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isBooked
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // startUnix
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // endUnix
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isBookingFull
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // route_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // link_target
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // link_button_text
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // link_icon
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // livestream
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // alwaysSendLivestreamTracking
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // video_conference
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // vod
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // webex
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // track_visits
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // Event_id
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // Day_id
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Block entity, int offset) {
        // Overwrites every field of an existing entity in place, setting absent columns back to
        // null, so nothing from the entity's earlier state survives.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInPlaner(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setNeedPlannerSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setParent_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBooking(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsBooked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setStartUnix(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEndUnix(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsBookingFull(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setRoute_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setLink_target(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink_button_text(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLink_icon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLivestream(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setAlwaysSendLivestreamTracking(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setVideo_conference(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setVod(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setWebex(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setTrack_visits(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setEvent_id(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setDay_id(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setConvention_id(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Block entity, long rowId) {
        // rowId is the value SQLite assigned. Since _id is INTEGER PRIMARY KEY, it is the row's
        // id, and writing it back makes the entity match its stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Block entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Block entity) {
        // Always throws UnsupportedOperationException. The id is handled here as a primitive long
        // (getLong, bindLong with no null check), so it has no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Block rows may be updated in place.
        return true;
    }

    /** Internal query to resolve the to-many relationship of Event. */
    public List<Block> _queryEvent_BlockList(Long Event_id) {
        // The lock guards only the one-time build, so two threads calling at once cannot both
        // build the query. The query itself runs outside the lock.
        synchronized (this) {
            if (event_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; setParameter supplies the real id
                // below.
                queryBuilder.where(Properties.Event_id.eq(null));
                event_BlockListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 does not change
        // a query that another thread is running.
        Query<Block> query = event_BlockListQuery.forCurrentThread();
        query.setParameter(0, Event_id);
        // list() runs the query and builds a new list on each call; an id with no matching blocks
        // gives an empty list.
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Day. */
    public List<Block> _queryDay_BlockList(Long Day_id) {
        // Same lazy build and per-thread binding as _queryEvent_BlockList, filtering on DAY_ID.
        synchronized (this) {
            if (day_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Day_id.eq(null));
                day_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = day_BlockListQuery.forCurrentThread();
        query.setParameter(0, Day_id);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Convention. */
    public List<Block> _queryConvention_BlockList(Long convention_id) {
        // Same lazy build and per-thread binding as _queryEvent_BlockList, filtering on
        // CONVENTION_ID.
        synchronized (this) {
            if (convention_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = convention_BlockListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached text of the deep SELECT. It depends only on the column lists, so one string serves
     * every deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are listed in the order blocks (alias T), events, days, convention.
            // loadCurrentDeep reads them back by that same order, so a change to one needs a
            // change to the other.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDayDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM blocks T");
            // LEFT JOIN keeps a block whose EVENT_ID, DAY_ID or CONVENTION_ID is null or matches
            // no row; that relation's columns then come back NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN days T1 ON T.\"DAY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Block loadCurrentDeep(Cursor cursor, boolean lock) {
        // Block columns start at offset 0. lock passes through to the base class's identity-scope
        // handling.
        Block entity = loadCurrent(cursor, 0, lock);
        // Example: blocks has 24 columns, so event columns begin at offset 24 and day columns at
        // 24 plus the event column count.
        int offset = getAllColumns().length;

        // Reads the related row that starts at this offset through the other DAO, and sets its
        // result on the block as is.
        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        entity.setEvent(event);
        offset += daoSession.getEventDao().getAllColumns().length;

        Day day = loadCurrentOther(daoSession.getDayDao(), cursor, offset);
        entity.setDay(day);
        offset += daoSession.getDayDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Block loadDeep(Long key) {
        // Requires exactly one primary-key column, which _id is.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so that the key binds as the single argument below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text, for example 42 becomes "42". SQLite's type
        // affinity then compares it with the INTEGER _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. A second row makes it throw IllegalStateException that reports
            // the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Block objects. */
    public List<Block> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front so the list does not have to grow.
        List<Block> list = new ArrayList<Block>(count);
        
        // An empty cursor skips locking and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and given room for count
                // entries. Each row then loads with lock false, so it is not locked again per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means a failure while reading a row does not leave the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this takes over the cursor and closes it even if reading
     * fails.
     */
    protected List<Block> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Block> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select's trailing space, so it must begin with a
        // clause such as WHERE and refer to the tables by the aliases T, T0, T1 and T2.
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
