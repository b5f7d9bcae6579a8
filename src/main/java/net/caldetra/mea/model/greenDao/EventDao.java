/*
 * Maps Event objects to rows of the "events" SQLite table and back, on top of greenDAO's
 * AbstractDao. Writes go through the two bindValues methods, which fill statement parameters 1 to
 * 18 in the column order set by createTable and Properties. Reads go through readEntity, which
 * walks the same order starting at a cursor offset. The deep-load methods build one cached SELECT
 * that left-joins the Note and convention tables, then split each cursor row into the Event and
 * its two related objects by column counts. The DaoSession passed to the second constructor lets
 * entities resolve relations and lets the deep methods reach the other DAOs.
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
 * DAO for table "events".
*/
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "events";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. The cursor reads it at offset plus ordinal, and
         * statements bind it as parameter ordinal plus one. For example, Convention_id (ordinal
         * 17) is read at offset+17 and bound at parameter 18. Only Id is marked as the primary
         * key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property HasDetail = new Property(3, String.class, "hasDetail", false, "HAS_DETAIL");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property UserRating = new Property(5, Float.class, "userRating", false, "USER_RATING");
        public final static Property IsInPlanner = new Property(6, Boolean.class, "isInPlanner", false, "IS_IN_PLANNER");
        public final static Property Livevoting = new Property(7, Boolean.class, "livevoting", false, "LIVEVOTING");
        public final static Property Eventrating = new Property(8, Boolean.class, "eventrating", false, "EVENTRATING");
        public final static Property Eventsurvey = new Property(9, Boolean.class, "eventsurvey", false, "EVENTSURVEY");
        public final static Property Notes = new Property(10, Boolean.class, "notes", false, "NOTES");
        public final static Property Question = new Property(11, Boolean.class, "question", false, "QUESTION");
        public final static Property Planner = new Property(12, Boolean.class, "planner", false, "PLANNER");
        public final static Property Detail = new Property(13, Boolean.class, "detail", false, "DETAIL");
        public final static Property Documents = new Property(14, Boolean.class, "documents", false, "DOCUMENTS");
        public final static Property ShowTime = new Property(15, Boolean.class, "showTime", false, "SHOW_TIME");
        public final static Property Note_id = new Property(16, Long.class, "Note_id", false, "NOTE_ID");
        public final static Property Convention_id = new Property(17, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Built on the first call to _queryConvention_EventList, inside synchronized(this), and reused
     * by every later call.
     */
    private Query<Event> convention_EventListQuery;
    /**
     * Set only by the two-argument constructor. attachEntity hands it to each loaded entity, and
     * getSelectDeep and loadCurrentDeep use it to reach the Note and Convention DAOs.
     */
    private DaoSession daoSession;

    /**
     * SQL prefix built lazily by getSelectDeep and kept for the life of this DAO once created.
     */
    private String selectDeep;

    /**
     * Leaves daoSession unset; only the two-argument form supplies the session that relation
     * lookups and deep loads use.
     */
    public EventDao(DaoConfig config) {
        super(config);
    }
    
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and NAME are NOT NULL; every other column may hold NULL, which the bind and
        // read methods map to and from Java null. Booleans are stored in INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"events\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"HAS_DETAIL\" TEXT," + // 3: hasDetail
                "\"TYPE\" TEXT," + // 4: type
                "\"USER_RATING\" REAL," + // 5: userRating
                "\"IS_IN_PLANNER\" INTEGER," + // 6: isInPlanner
                "\"LIVEVOTING\" INTEGER," + // 7: livevoting
                "\"EVENTRATING\" INTEGER," + // 8: eventrating
                "\"EVENTSURVEY\" INTEGER," + // 9: eventsurvey
                "\"NOTES\" INTEGER," + // 10: notes
                "\"QUESTION\" INTEGER," + // 11: question
                "\"PLANNER\" INTEGER," + // 12: planner
                "\"DETAIL\" INTEGER," + // 13: detail
                "\"DOCUMENTS\" INTEGER," + // 14: documents
                "\"SHOW_TIME\" INTEGER," + // 15: showTime
                "\"NOTE_ID\" INTEGER," + // 16: Note_id
                "\"CONVENTION_ID\" INTEGER);"); // 17: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement becomes DROP TABLE IF EXISTS, so dropping a missing
        // table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are 1-based and follow the column order. clearBindings runs first and leaves
     * every parameter NULL, so a null field is written as SQL NULL simply by skipping its bind.
     * Booleans become 1 or 0; for example, showTime TRUE binds 1 at parameter 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        stmt.clearBindings();
        // Id and name are bound without null checks, matching the two NOT NULL columns.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String hasDetail = entity.getHasDetail();
        if (hasDetail != null) {
            stmt.bindString(4, hasDetail);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Float userRating = entity.getUserRating();
        if (userRating != null) {
            // The Float is widened to double for binding and stored in the REAL column.
            stmt.bindDouble(6, userRating);
        }
 
        Boolean isInPlanner = entity.getIsInPlanner();
        if (isInPlanner != null) {
            stmt.bindLong(7, isInPlanner ? 1L: 0L);
        }
 
        Boolean livevoting = entity.getLivevoting();
        if (livevoting != null) {
            stmt.bindLong(8, livevoting ? 1L: 0L);
        }
 
        Boolean eventrating = entity.getEventrating();
        if (eventrating != null) {
            stmt.bindLong(9, eventrating ? 1L: 0L);
        }
 
        Boolean eventsurvey = entity.getEventsurvey();
        if (eventsurvey != null) {
            stmt.bindLong(10, eventsurvey ? 1L: 0L);
        }
 
        Boolean notes = entity.getNotes();
        if (notes != null) {
            stmt.bindLong(11, notes ? 1L: 0L);
        }
 
        Boolean question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(12, question ? 1L: 0L);
        }
 
        Boolean planner = entity.getPlanner();
        if (planner != null) {
            stmt.bindLong(13, planner ? 1L: 0L);
        }
 
        Boolean detail = entity.getDetail();
        if (detail != null) {
            stmt.bindLong(14, detail ? 1L: 0L);
        }
 
        Boolean documents = entity.getDocuments();
        if (documents != null) {
            stmt.bindLong(15, documents ? 1L: 0L);
        }
 
        Boolean showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(16, showTime ? 1L: 0L);
        }
 
        Long Note_id = entity.getNote_id();
        if (Note_id != null) {
            stmt.bindLong(17, Note_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(18, convention_id);
        }
    }

    /**
     * Uses the same mapping as the DatabaseStatement overload, but for the platform
     * SQLiteStatement. Keep the two identical so both statement paths write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String hasDetail = entity.getHasDetail();
        if (hasDetail != null) {
            stmt.bindString(4, hasDetail);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Float userRating = entity.getUserRating();
        if (userRating != null) {
            stmt.bindDouble(6, userRating);
        }
 
        Boolean isInPlanner = entity.getIsInPlanner();
        if (isInPlanner != null) {
            stmt.bindLong(7, isInPlanner ? 1L: 0L);
        }
 
        Boolean livevoting = entity.getLivevoting();
        if (livevoting != null) {
            stmt.bindLong(8, livevoting ? 1L: 0L);
        }
 
        Boolean eventrating = entity.getEventrating();
        if (eventrating != null) {
            stmt.bindLong(9, eventrating ? 1L: 0L);
        }
 
        Boolean eventsurvey = entity.getEventsurvey();
        if (eventsurvey != null) {
            stmt.bindLong(10, eventsurvey ? 1L: 0L);
        }
 
        Boolean notes = entity.getNotes();
        if (notes != null) {
            stmt.bindLong(11, notes ? 1L: 0L);
        }
 
        Boolean question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(12, question ? 1L: 0L);
        }
 
        Boolean planner = entity.getPlanner();
        if (planner != null) {
            stmt.bindLong(13, planner ? 1L: 0L);
        }
 
        Boolean detail = entity.getDetail();
        if (detail != null) {
            stmt.bindLong(14, detail ? 1L: 0L);
        }
 
        Boolean documents = entity.getDocuments();
        if (documents != null) {
            stmt.bindLong(15, documents ? 1L: 0L);
        }
 
        Boolean showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(16, showTime ? 1L: 0L);
        }
 
        Long Note_id = entity.getNote_id();
        if (Note_id != null) {
            stmt.bindLong(17, Note_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(18, convention_id);
        }
    }

    /**
     * After the base class registers the entity, gives it this DAO's session so its relation
     * getters and its delete, update and refresh calls can work.
     */
    @Override
    protected final void attachEntity(Event entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row block that starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Event from columns offset through offset+17. Any non-zero INTEGER reads back as
     * true, so a stored 1 becomes TRUE, and SQL NULL becomes Java null rather than false. Id and
     * name are read without null checks, relying on their NOT NULL columns.
     */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        Event entity = new Event( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hasDetail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // userRating
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isInPlanner
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // livevoting
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // eventrating
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // eventsurvey
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // notes
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // question
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // planner
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // detail
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // documents
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // showTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // Note_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // convention_id
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Event in place, using the same column mapping as the
     * constructing readEntity; the two must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserRating(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setIsInPlanner(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLivevoting(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setEventrating(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setEventsurvey(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setNotes(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setQuestion(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setPlanner(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDetail(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDocuments(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setShowTime(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setNote_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setConvention_id(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /**
     * Copies the SQLite row id produced by an insert into the entity's id and returns it as the
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Event entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws UnsupportedOperationException, whatever the entity holds.
     */
    @Override
    public boolean hasKey(Event entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on Event rows.
        return true;
    }
    
    /** Internal query to resolve the "eventList" to-many relationship of Convention. */
    public List<Event> _queryConvention_EventList(Long convention_id) {
        // The query is created once with a placeholder value for convention_id. Each call then
        // takes a thread-local copy through forCurrentThread and sets parameter 0 on that copy, so
        // callers on different threads passing different conventions do not overwrite each other's
        // parameter.
        synchronized (this) {
            if (convention_EventListQuery == null) {
                QueryBuilder<Event> queryBuilder = queryBuilder();
                // The null here only reserves parameter slot 0; the real value is set on the
                // per-thread copy below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_EventListQuery = queryBuilder.build();
            }
        }
        Query<Event> query = convention_EventListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Query for a "deep" object tree (e.g. multiple levels of *ToOne relations, maybe with *ToMany joins in between). */
    protected String getSelectDeep() {
        // Columns are listed in a fixed order: events as T, then Note as T0, then convention as
        // T1. loadCurrentDeep relies on exactly this order. LEFT JOIN keeps events that have no
        // note or convention, and the trailing space lets callers append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNoteDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM events T");
                        builder.append(" LEFT JOIN Note T0 ON T.\"NOTE_ID\"=T0.\"_id\"");
                        builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");

            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row into three objects. The Event starts at column 0, and the Note starts
     * at the events column count (18). The Convention starts at 18 plus the Note column count; for
     * example, if Note had 3 columns, Convention would start at 21.
     */
    @SuppressWarnings("unchecked")
    protected Event loadCurrentDeep(Cursor cursor, boolean lock) {
        Event entity = loadCurrent(cursor, 0, lock); 
        int offset = getAllColumns().length;

        Note Note = loadCurrentOther(daoSession.getNoteDao(), cursor, offset);
        entity.setNote(Note);
        offset += daoSession.getNoteDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }
    
    /**
     * Loads one Event with its Note and Convention by primary key. A null key returns null without
     * querying, and no matching row also returns null. More than one row throws
     * IllegalStateException. The cursor is closed in every case.
     */
    public Event loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a T-qualified primary-key comparison with a parameter placeholder, filled below
        // from the key's string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // If moveToFirst fails, no row matched. If the cursor is not on the last row
            // afterwards, a second row exists.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load does not already hold the identity-scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Event objects. */
    public List<Event> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor yields an empty list without touching identityScope. Otherwise the scope
        // is locked once for the whole loop and room is reserved for count entries, so each row
        // loads with lock false. The finally block releases the lock even if a row fails.
        int count = cursor.getCount();
        List<Event> list = new ArrayList<Event>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Event> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed after reading, whether loading succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Event> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the SELECT prefix, so it must carry its own keyword and
        // refer to columns through the aliases T, T0 and T1. For example, pass "WHERE
        // T.\"TYPE\"=?" with one selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
