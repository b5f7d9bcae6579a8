/*
 * Maps Survey objects to the "surveys" SQLite table for greenDAO's AbstractDao and adds "deep"
 * loading that fetches each survey's Convention in the same query. The base class calls bindValues
 * to fill statements, and readKey or readEntity to rebuild objects. It calls attachEntity to give
 * each loaded Survey the DaoSession, which lets the Survey resolve its Convention lazily. The deep
 * path builds a SELECT that LEFT JOINs the convention table. It reads the Survey from the first
 * columns of each row and the Convention from the columns after them. loadDeep returns a single
 * row by key and queryDeep runs a caller-supplied WHERE clause.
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
 * DAO for table "surveys".
*/
public class SurveyDao extends AbstractDao<Survey, Long> {

    public static final String TABLENAME = "surveys";

    /**
     * Properties of entity Survey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 equal the cursor offsets in readEntity and, plus one, the bind indexes
         * in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Voting_name = new Property(1, String.class, "voting_name", false, "VOTING_NAME");
        public final static Property Start_time = new Property(2, Long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, Long.class, "end_time", false, "END_TIME");
        public final static Property Send = new Property(4, Boolean.class, "send", false, "SEND");
        public final static Property Participation = new Property(5, String.class, "participation", false, "PARTICIPATION");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * so attached Surveys get a null session and the deep queries cannot reach ConventionDao.
     */
    private DaoSession daoSession;

    public SurveyDao(DaoConfig config) {
        super(config);
    }
    
    public SurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing IF NOT EXISTS lets table creation run again on a database that already has the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"surveys\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VOTING_NAME\" TEXT," + // 1: voting_name
                "\"START_TIME\" INTEGER," + // 2: start_time
                "\"END_TIME\" INTEGER," + // 3: end_time
                "\"SEND\" INTEGER," + // 4: send
                "\"PARTICIPATION\" TEXT," + // 5: participation
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"surveys\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Survey entity) {
        // Clearing resets every parameter to NULL, which is what the skipped null fields below
        // rely on; otherwise a reused statement would carry values from the previous Survey.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String voting_name = entity.getVoting_name();
        if (voting_name != null) {
            stmt.bindString(2, voting_name);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(3, start_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time);
        }
 
        Boolean send = entity.getSend();
        if (send != null) {
            // Booleans are stored as integers: true is bound as 1, false as 0, and null is left
            // unbound so it stays NULL.
            stmt.bindLong(5, send ? 1L: 0L);
        }
 
        String participation = entity.getParticipation();
        if (participation != null) {
            stmt.bindString(6, participation);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Survey entity) {
        // Same bindings as the DatabaseStatement variant for the Android statement type; the two
        // must change together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String voting_name = entity.getVoting_name();
        if (voting_name != null) {
            stmt.bindString(2, voting_name);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(3, start_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time);
        }
 
        Boolean send = entity.getSend();
        if (send != null) {
            stmt.bindLong(5, send ? 1L: 0L);
        }
 
        String participation = entity.getParticipation();
        if (participation != null) {
            stmt.bindString(6, participation);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Survey entity) {
        // After the base class registers the entity, the session is handed over so getConvention,
        // delete, update and refresh work on the loaded object.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Id has ordinal 0, so the key is read at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Survey readEntity(Cursor cursor, int offset) {
        // SEND is read with getShort and compared with 0, so any stored non-zero value becomes
        // true and NULL becomes null.
        Survey entity = new Survey( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voting_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // start_time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // end_time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // send
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // participation
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Survey entity, int offset) {
        // Fills an existing Survey in place, decoding SEND the same way as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVoting_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEnd_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setParticipation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Survey entity, long rowId) {
        // The generated row id replaces the entity's id and becomes the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Survey entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Survey entity) {
        // The id is a primitive long that always has a value, so this check is not supported and
        // every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on Survey objects.
        return true;
    }

    /**
     * Cached SELECT text for deep queries, built on first use and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Survey columns come first under alias T, so they occupy cursor positions 0 to 6.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Convention columns follow under alias T0, starting right after the Survey columns;
            // loadCurrentDeep relies on this order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM surveys T");
            // A LEFT JOIN keeps surveys whose CONVENTION_ID matches no convention row; the T0
            // columns are then NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets "WHERE ..." or a caller's clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Survey loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the Survey from offset 0 with the base class's loadCurrent, passing the lock flag
        // through.
        Survey entity = loadCurrent(cursor, 0, lock);
        // The Convention's columns start after all Survey columns, so with seven Survey columns
        // the offset is 7.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // Storing the joined Convention through setConvention marks it as resolved, so a later
        // getConvention does not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public Survey loadDeep(Long key) {
        // Deep loading by key is built for a single-column primary key; assertSinglePk is called
        // before any SQL is built.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on the T primary key column with a placeholder, which keyArray
        // fills below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // db is the database handle inherited from AbstractDao.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null rather than an exception.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing lock as true lets loadCurrent handle locking for this single row, since no
            // outer lock is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Survey objects. */
    public List<Survey> loadAllDeepFromCursor(Cursor cursor) {
        // The row count pre-sizes the list; an empty cursor skips the loop and returns an empty
        // list.
        int count = cursor.getCount();
        List<Survey> list = new ArrayList<Survey>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room for count entries is
            // reserved, and the finally block releases the lock even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passing lock as false avoids locking per row, because the scope is already
                    // locked above.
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
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is always closed, even when reading fails.
     */
    protected List<Survey> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Survey> queryDeep(String where, String... selectionArg) {
        // The where text is appended as-is after the deep SELECT, so it must start with WHERE (or
        // another clause) and use the aliases T and T0; values should go through the selectionArg
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
