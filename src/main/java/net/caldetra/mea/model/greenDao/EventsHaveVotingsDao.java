/*
 * Maps EventsHaveVotings objects to and from rows of the events_have_votings table, and adds deep
 * loads that fetch each row together with its Event and Survey in one joined query. Writes go
 * through bindValues and reads through readEntity, and both rely on the column order fixed in
 * Properties and createTable. On the deep path, getSelectDeep builds the SELECT, loadDeep or
 * queryDeep run it, and loadCurrentDeep cuts each combined row into three objects by column
 * offset. The deep methods and attachEntity use the session given to the second constructor; with
 * the first constructor it stays null.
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

/** 
 * DAO for table "events_have_votings".
*/
public class EventsHaveVotingsDao extends AbstractDao<EventsHaveVotings, Long> {

    public static final String TABLENAME = "events_have_votings";

    /**
     * Properties of entity EventsHaveVotings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position. It equals the 1-based bind
         * index minus one in bindValues and the cursor offset in readEntity, so reordering one
         * without the others puts values in the wrong columns.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Send = new Property(1, Boolean.class, "send", false, "SEND");
        public final static Property Event_voting_name = new Property(2, String.class, "event_voting_name", false, "EVENT_VOTING_NAME");
        public final static Property Voting_position = new Property(3, Integer.class, "voting_position", false, "VOTING_POSITION");
        public final static Property Event_id = new Property(4, long.class, "Event_id", false, "EVENT_ID");
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    private DaoSession daoSession;

    public EventsHaveVotingsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveVotingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column has no AUTOINCREMENT and is always bound from the entity, so the entity's
        // own id (0 when never set) becomes the row key. EVENT_ID and SURVEY_ID are NOT NULL to
        // match the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_votings\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SEND\" INTEGER," + // 1: send
                "\"EVENT_VOTING_NAME\" TEXT," + // 2: event_voting_name
                "\"VOTING_POSITION\" INTEGER," + // 3: voting_position
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 4: Event_id
                "\"SURVEY_ID\" INTEGER NOT NULL ," + // 5: surveyId
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_votings\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveVotings entity) {
        // Clearing first matters because statements can be reused: a null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Boolean send = entity.getSend();
        if (send != null) {
            // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(2, send ? 1L: 0L);
        }
 
        String event_voting_name = entity.getEvent_voting_name();
        if (event_voting_name != null) {
            stmt.bindString(3, event_voting_name);
        }
 
        Integer voting_position = entity.getVoting_position();
        if (voting_position != null) {
            stmt.bindLong(4, voting_position);
        }
 
        stmt.bindLong(5, entity.getEvent_id());
 
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveVotings entity) {
        // Same bindings as the Database overload, for a raw Android SQLiteStatement; keep both in
        // step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Boolean send = entity.getSend();
        if (send != null) {
            stmt.bindLong(2, send ? 1L: 0L);
        }
 
        String event_voting_name = entity.getEvent_voting_name();
        if (event_voting_name != null) {
            stmt.bindString(3, event_voting_name);
        }
 
        Integer voting_position = entity.getVoting_position();
        if (voting_position != null) {
            stmt.bindLong(4, voting_position);
        }
 
        stmt.bindLong(5, entity.getEvent_id());
 
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventsHaveVotings entity) {
        super.attachEntity(entity);
        // Handing over the session lets the entity resolve its relations lazily and run delete,
        // update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check because the id column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveVotings readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Property position. Nullable columns are checked
        // with isNull first, so they come back as null rather than 0 or false.
        EventsHaveVotings entity = new EventsHaveVotings( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // send
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // event_voting_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // voting_position
            cursor.getLong(offset + 4), // Event_id
            cursor.getLong(offset + 5), // surveyId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveVotings entity, int offset) {
        // Overwrites every field of an existing instance from the same columns the
        // constructor-based readEntity uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSend(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setEvent_voting_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoting_position(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEvent_id(cursor.getLong(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveVotings entity, long rowId) {
        // Stores the rowid SQLite returned for the insert. Because _id is an INTEGER PRIMARY KEY,
        // this equals the id that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveVotings entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveVotings entity) {
        // Always throws: the id is a primitive long, so there is no null key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached in the field; building it needs daoSession for the Event and
        // Survey column lists.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in this order: this table's columns, then all Event columns, then all
            // Survey columns. loadCurrentDeep relies on exactly this order for its offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSurveyDao().getAllColumns());
            builder.append(" FROM events_have_votings T");
            // LEFT JOIN keeps rows whose event or survey is missing; their joined columns come
            // back as NULL.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN surveys T1 ON T.\"SURVEY_ID\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventsHaveVotings loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to loadCurrent. loadDeep passes true, while loadAllDeepFromCursor
        // passes false because it already holds the identity scope lock.
        EventsHaveVotings entity = loadCurrent(cursor, 0, lock);
        // Example: this table has 7 columns, so the Event columns start at offset 7 and the Survey
        // columns at 7 plus the Event column count.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
         // setEvent rejects null, so a missing event is skipped and getEvent loads it lazily
         // later. A set event also marks its key as resolved, so getEvent does no query.
         if(event != null) {
            entity.setEvent(event);
        }
        offset += daoSession.getEventDao().getAllColumns().length;

        Survey survey = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
         if(survey != null) {
            entity.setSurvey(survey);
        }

        return entity;    
    }

    public EventsHaveVotings loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a selection argument for the placeholder that appendColumnsEqValue
        // writes after WHERE.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventsHaveVotings objects. */
    public List<EventsHaveVotings> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized to the row count up front. An empty cursor returns this empty list
        // without touching the identity scope.
        List<EventsHaveVotings> list = new ArrayList<EventsHaveVotings>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // When present, the identity scope is locked once for the whole batch and given
                // room for count entries. unlock sits in finally, so an exception while reading
                // cannot leave it locked.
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
    
    protected List<EventsHaveVotings> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // loadAllDeepFromCursor leaves the cursor open; this wrapper closes it even when
            // loading fails.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventsHaveVotings> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the joined SELECT, so it must carry its own WHERE
        // keyword and use the aliases T, T0 and T1, for example WHERE T."SEND"=? with one
        // selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
