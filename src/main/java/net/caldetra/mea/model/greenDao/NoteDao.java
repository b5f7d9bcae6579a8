/*
 * Maps Note objects to the SQLite table Note and back, and adds deep loading that reads a note
 * together with its Event in one joined query. The Properties ordinals, the column list in
 * createTable, the bind positions in bindValues and the cursor offsets in readEntity all follow
 * one order, 0 to 7, with bind positions shifted up by one, so a changed column must change in all
 * of them. attachEntity hands the session to each loaded Note so its lazy getEvent and active
 * operations work. The deep path runs getSelectDeep and then loadCurrentDeep for each row, and
 * needs the two-argument constructor, since daoSession stays null otherwise.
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
 * DAO for table "Note".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "Note";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset readEntity uses and one less than the bind position;
         * e.g. Deleted is ordinal 4, read at offset + 4 and bound at position 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property NeedSync = new Property(3, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Deleted = new Property(4, Boolean.class, "deleted", false, "DELETED");
        public final static Property ModifiedUnixTS = new Property(5, Long.class, "modifiedUnixTS", false, "MODIFIED_UNIX_TS");
        public final static Property Event_id = new Property(6, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Convention_id = new Property(7, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and all deep queries read it.
     */
    private DaoSession daoSession;

    public NoteDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY makes it the SQLite rowid alias, which lets
        // updateKeyAfterInsert use the insert's row id as the key; the two booleans are stored as
        // INTEGER 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"Note\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"TIME\" TEXT," + // 2: time
                "\"NEED_SYNC\" INTEGER," + // 3: needSync
                "\"DELETED\" INTEGER," + // 4: deleted
                "\"MODIFIED_UNIX_TS\" INTEGER," + // 5: modifiedUnixTS
                "\"EVENT_ID\" INTEGER," + // 6: Event_id
                "\"CONVENTION_ID\" INTEGER);"); // 7: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Note\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Clearing first resets every parameter to NULL, so a null field simply skips its bind and
        // the column is written as NULL rather than keeping a value from an earlier bind of the
        // same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // Boolean becomes 1 or 0, matching readEntity, which turns any nonzero value back into
            // true.
            stmt.bindLong(4, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(5, deleted ? 1L: 0L);
        }
 
        Long modifiedUnixTS = entity.getModifiedUnixTS();
        if (modifiedUnixTS != null) {
            stmt.bindLong(6, modifiedUnixTS);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(7, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Same binding as the DatabaseStatement variant, for the plain Android SQLiteStatement;
        // both must bind identically.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(4, needSync ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(5, deleted ? 1L: 0L);
        }
 
        Long modifiedUnixTS = entity.getModifiedUnixTS();
        if (modifiedUnixTS != null) {
            stmt.bindLong(6, modifiedUnixTS);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(7, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Note entity) {
        super.attachEntity(entity);
        // Gives each attached Note the session; with the one-argument constructor this passes null
        // and leaves the Note detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, while in a
        // deep query the Event columns follow after these 8.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // needSync
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // deleted
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // modifiedUnixTS
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // Event_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, so nothing from its
        // previous state survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNeedSync(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDeleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setModifiedUnixTS(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEvent_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setConvention_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // The SQLite row id equals _id because of INTEGER PRIMARY KEY, so it is stored as the new
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        // Dereferences entity directly, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached, since the joined column list is fixed for the DAO's lifetime.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Note columns come first under alias T, then Event columns under T0, so Event columns
            // start at index getAllColumns().length, which loadCurrentDeep relies on.
            SqlUtils.appendColumns(builder, "T0", daoSession.getEventDao().getAllColumns());
            builder.append(" FROM Note T");
            // LEFT JOIN keeps notes whose EVENT_ID is null or matches no row in events.
            builder.append(" LEFT JOIN events T0 ON T.\"EVENT_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Note loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to the base loader; it is true for a single load and false in the
        // loop, whose caller already holds the identity scope lock.
        Note entity = loadCurrent(cursor, 0, lock);
        // With 8 Note columns, the Event columns are read from index 8 on.
        int offset = getAllColumns().length;

        Event event = loadCurrentOther(daoSession.getEventDao(), cursor, offset);
        // setEvent also rewrites Event_id and the resolved key, so a later getEvent returns this
        // object without a second query.
        entity.setEvent(event);

        return entity;    
    }

    public Note loadDeep(Long key) {
        // Deep load by key supports only a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on each primary-key column with a ? placeholder, filled from
        // keyArray.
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
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Note objects. */
    public List<Note> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Note> list = new ArrayList<Note>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locking once around the whole loop and reserving room for count entries is why each
            // row loads with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failing row from leaving the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Note> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Note> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select's trailing space, so it must carry its own
        // WHERE keyword; values belong in selectionArg for the ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
