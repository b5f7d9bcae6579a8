/*
 * Maps EventsHaveSpeakers rows to the events_have_speakers table and serves the two to-many
 * lookups that list links by event id or by speaker id. Writes bind five fields to statement
 * parameters. Reads turn cursor columns back into entities, and attachEntity hands them the
 * session so getPerson works. Each relation query is built once under the DAO's lock with a
 * placeholder value, then copied for the calling thread and given the real id. The deep-load path
 * left-joins the person table so each link and its speaker come back from one cursor.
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
 * DAO for table "events_have_speakers".
*/
public class EventsHaveSpeakersDao extends AbstractDao<EventsHaveSpeakers, Long> {

    public static final String TABLENAME = "events_have_speakers";

    /**
     * Properties of entity EventsHaveSpeakers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based cursor positions from the entity's first column; bindValues uses
         * ordinal plus one as the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Speaker_id = new Property(2, String.class, "Speaker_id", false, "SPEAKER_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this; attachEntity and the deep-load path use it to
     * reach the session and PersonDao.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused; callers never run these shared instances
     * directly, only per-thread copies.
     */
    private Query<EventsHaveSpeakers> event_EventsHaveSpeakersListQuery;
    private Query<EventsHaveSpeakers> person_EventsHaveSpeakersListQuery;

    public EventsHaveSpeakersDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveSpeakersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SPEAKER_ID is TEXT so it can hold the String speaker key.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_speakers\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: Event_id
                "\"SPEAKER_ID\" TEXT," + // 2: Speaker_id
                "\"POSITION\" INTEGER," + // 3: position
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_speakers\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveSpeakers entity) {
        // Null fields are skipped, so clearing first makes them bind as SQL NULL rather than the
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(2, Event_id);
        }
 
        String Speaker_id = entity.getSpeaker_id();
        if (Speaker_id != null) {
            // Speaker ids are bound as text to match the column type.
            stmt.bindString(3, Speaker_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveSpeakers entity) {
        // Same mapping as the DatabaseStatement version for SQLiteStatement; both must stay
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(2, Event_id);
        }
 
        String Speaker_id = entity.getSpeaker_id();
        if (Speaker_id != null) {
            stmt.bindString(3, Speaker_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventsHaveSpeakers entity) {
        super.attachEntity(entity);
        // After base registration, the entity receives the session so its getPerson and
        // persistence calls work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, which is nonzero only when they follow
        // another table's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveSpeakers readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so NULL values stay Java nulls.
        EventsHaveSpeakers entity = new EventsHaveSpeakers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Event_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Speaker_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveSpeakers entity, int offset) {
        // Refills an existing instance, setting fields back to null where columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpeaker_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveSpeakers entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveSpeakers entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveSpeakers entity) {
        // True only when the id field is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Event. */
    public List<EventsHaveSpeakers> _queryEvent_EventsHaveSpeakersList(Long Event_id) {
        // The lock guards only the lazy build, so two threads cannot both create the shared query;
        // running it happens outside the lock.
        synchronized (this) {
            if (event_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                // eq(null) creates parameter 0 as a placeholder, which setParameter later replaces
                // with the real event id.
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter here
        // cannot change a query another thread is running.
        Query<EventsHaveSpeakers> query = event_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, Event_id);
        // For example, an Event with id 12 passes 12 and gets every row whose EVENT_ID is 12, read
        // fresh from the database on each call.
        return query.list();
    }
    
    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Person. */
    public List<EventsHaveSpeakers> _queryPerson_EventsHaveSpeakersList(String Speaker_id) {
        // Same lazy, locked build as the event query, filtering on SPEAKER_ID instead.
        synchronized (this) {
            if (person_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Speaker_id.eq(null));
                person_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // Per-thread copy, so the speaker id set below stays local to this call.
        Query<EventsHaveSpeakers> query = person_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, Speaker_id);
        return query.list();
    }

    /**
     * Deep SELECT text, built on first use and reused; concurrent first callers would build the
     * same string.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(" FROM events_have_speakers T");
            // The LEFT JOIN matches SPEAKER_ID to person ID and keeps links with no matching
            // person, whose T0 columns come back NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"SPEAKER_ID\"=T0.\"ID\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveSpeakers loadCurrentDeep(Cursor cursor, boolean lock) {
        EventsHaveSpeakers entity = loadCurrent(cursor, 0, lock);
        // Person columns start right after the five link columns, so offset is 5 here.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        // setPerson also takes Speaker_id from the loaded person and marks it resolved, so a later
        // getPerson needs no query.
        entity.setPerson(person);

        return entity;    
    }

    public EventsHaveSpeakers loadDeep(Long key) {
        // Deep loads need a single-column primary key; a null key returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T with a placeholder; the key is bound as a
        // string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key counts as an error, and the message reports the
                // row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside the batch scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveSpeakers objects. */
    public List<EventsHaveSpeakers> loadAllDeepFromCursor(Cursor cursor) {
        // Capacity matches the row count; an empty cursor returns an empty list without locking.
        int count = cursor.getCount();
        List<EventsHaveSpeakers> list = new ArrayList<EventsHaveSpeakers>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the batch and reserves room for all rows, so each
            // row loads with lock false. The unlock in finally runs even if a row fails.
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
    
    protected List<EventsHaveSpeakers> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading throws; loadAllDeepFromCursor alone leaves it open.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveSpeakers> queryDeep(String where, String... selectionArg) {
        // where is raw SQL appended after the deep SELECT, for example "WHERE T.\"EVENT_ID\"=?
        // ORDER BY T.\"POSITION\"" with the argument "12"; columns must use alias T or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
