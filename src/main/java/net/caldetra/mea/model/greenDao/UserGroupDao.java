/*
 * Maps UserGroup objects to the two-column "userGroup" table and adds deep loading, which fetches
 * each user group together with its Convention in one joined query. getSelectDeep builds and
 * caches a SELECT with a LEFT JOIN on convention. loadDeep, queryDeep and loadAllDeepFromCursor
 * run that SELECT, and loadCurrentDeep splits each row into the UserGroup columns followed by the
 * Convention columns. attachEntity passes this DAO's session on to each entity the base class
 * attaches.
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
 * DAO for table "userGroup".
*/
public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "userGroup";

    /**
     * Properties of entity UserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Convention_id = new Property(1, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity reads it, and the deep queries use it
     * to reach the ConventionDao, so both need a DAO built that way.
     */
    private DaoSession daoSession;

    public UserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"userGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONVENTION_ID\" INTEGER);"); // 1: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"userGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroup entity) {
        stmt.clearBindings();
 
        // The id is bound unconditionally at parameter 1, and convention_id at parameter 2 only
        // when it is non-null; otherwise the cleared parameter stays NULL.
        stmt.bindLong(1, entity.getId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroup entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(2, convention_id);
        }
    }

    @Override
    protected final void attachEntity(UserGroup entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity and hands the entity this DAO's session
        // through __setDaoSession.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        UserGroup entity = new UserGroup( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setConvention_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserGroup entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use and cached; the result has the shape SELECT
        // T."_id",T."CONVENTION_ID",T0.... FROM userGroup T LEFT JOIN convention T0 ON ... and
        // ends with a space, so callers can append a WHERE clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM userGroup T");
            // The LEFT JOIN keeps user groups whose convention_id is NULL or matches no
            // convention; for those rows the T0 columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        UserGroup entity = loadCurrent(cursor, 0, lock);
        // The Convention columns start right after this entity's own columns; UserGroup has 2, so
        // they begin at index 2, matching the order of the SELECT list.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded object and marks it resolved,
        // so when loadCurrentOther gives null the returned user group's convention_id becomes null
        // too.
        entity.setConvention(convention);

        return entity;    
    }

    public UserGroup loadDeep(Long key) {
        // Throws unless the entity has exactly one primary key column, since the WHERE clause
        // below binds a single value; a null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string for the placeholder that appendColumnsEqValue writes; for
        // example, key 12 gives WHERE T."_id"=? with the argument "12".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows returns null, and more than one row throws with the row count; the finally
            // block closes the cursor on every path.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held here, unlike in the batch
            // loop of loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new UserGroup objects. */
    public List<UserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<UserGroup> list = new ArrayList<UserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row loads with lock false. The unlock in finally releases the lock
            // even if one row throws. An empty cursor returns an empty list without locking, and
            // the cursor is left open for the caller.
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
    
    protected List<UserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserGroup> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT's trailing space, so it must begin
        // with its own keyword, as in queryDeep("WHERE T.\"CONVENTION_ID\"=?", "3");
        // loadDeepAllAndCloseCursor closes the cursor after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
