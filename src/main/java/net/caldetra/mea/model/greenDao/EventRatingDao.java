/*
 * Maps EventRating objects to the EVENT_RATING table. It creates and drops the table, binds an
 * entity's six fields to statement parameters, reads rows back from cursors, and loads ratings
 * together with their convention in one joined query. Properties, createTable, bindValues and
 * readEntity share one column order, and every read uses ordinal plus offset, so a change to one
 * must be mirrored in the others. The deep-load path builds one cached SELECT that left-joins the
 * convention table and reads the rating columns first, then the convention columns. It then
 * attaches the convention to the rating.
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
 * DAO for table "EVENT_RATING".
*/
public class EventRatingDao extends AbstractDao<EventRating, Long> {

    public static final String TABLENAME = "EVENT_RATING";

    /**
     * Properties of entity EventRating.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based cursor positions counted from the entity's first column; the
         * matching statement parameter in bindValues is the ordinal plus one. Only Id is marked as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rate = new Property(1, Integer.class, "rate", false, "RATE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property EventId = new Property(3, Long.class, "eventId", false, "EVENT_ID");
        public final static Property NeedSync = new Property(4, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this; attachEntity passes it to loaded entities and
     * the deep-load methods reach ConventionDao through it.
     */
    private DaoSession daoSession;

    public EventRatingDao(DaoConfig config) {
        super(config);
    }
    
    public EventRatingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign _id when none is bound. The boolean needSync is stored
        // in an INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_RATING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RATE\" INTEGER," + // 1: rate
                "\"USER_ID\" TEXT," + // 2: userId
                "\"EVENT_ID\" INTEGER," + // 3: eventId
                "\"NEED_SYNC\" INTEGER," + // 4: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_RATING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventRating entity) {
        // Null fields are skipped rather than bound. Clearing first makes each skipped parameter
        // bind as SQL NULL instead of keeping the value a reused statement held for the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert gets a row id from SQLite, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(2, rate);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // true binds 1 and false binds 0; readEntity reverses this by testing for nonzero.
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventRating entity) {
        // Same mapping as the DatabaseStatement version for the platform SQLiteStatement type; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(2, rate);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(5, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(EventRating entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives this DAO's session so its own
        // relation and persistence calls work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the cursor: 0 for plain queries, and
        // larger when its columns follow another table's in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventRating readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so SQL NULL becomes a Java null; needSync is
        // true for any nonzero stored value.
        EventRating entity = new EventRating( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // eventId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // needSync
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventRating entity, int offset) {
        // Refills an existing instance from the cursor, setting fields back to null where the
        // columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNeedSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventRating entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so an object inserted with a null id
        // carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventRating entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventRating entity) {
        // True only when the id field is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Deep SELECT text, built on first use and then reused; concurrent first callers would build
     * the same string.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Convention columns follow the rating columns under alias T0; loadCurrentDeep relies
            // on this order when it computes its offset.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM EVENT_RATING T");
            // A LEFT JOIN keeps ratings whose CONVENTION_ID is null or matches no convention;
            // their T0 columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EventRating loadCurrentDeep(Cursor cursor, boolean lock) {
        EventRating entity = loadCurrent(cursor, 0, lock);
        // Convention columns start right after the six rating columns, so offset is 6 here.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // The joined convention is handed to the entity through its setConvention.
        entity.setConvention(convention);

        return entity;    
    }

    public EventRating loadDeep(Long key) {
        // Deep loads need a single-column primary key; a null key returns null without touching
        // the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T with a placeholder, so the key is passed as
        // a bound string argument rather than inlined.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside the scope lock that
            // loadAllDeepFromCursor holds for batches.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventRating objects. */
    public List<EventRating> loadAllDeepFromCursor(Cursor cursor) {
        // Capacity matches the row count; an empty cursor yields an empty list without locking
        // anything.
        int count = cursor.getCount();
        List<EventRating> list = new ArrayList<EventRating>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for all rows,
            // which is why each row is loaded with lock false. The unlock in finally releases it
            // even if reading a row fails.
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
    
    protected List<EventRating> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading fails; loadAllDeepFromCursor on its own leaves the
        // cursor open.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventRating> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the deep SELECT, so it must start with its own
        // keyword and use the aliases T or T0. An example is "WHERE T.\"EVENT_ID\"=?" with one
        // argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
