/*
 * Maps Day objects to rows of the "days" table and back, keyed by a primitive long id that is
 * always written. Writes go through bindValues, which fills statement slots 1 to 3 in column
 * order. Reads go through readEntity, which takes columns from a cursor starting at a given
 * offset. Each entity passed to attachEntity receives the session, and after an insert the SQLite
 * row id is copied back into the entity.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "days".
*/
public class DayDao extends AbstractDao<Day, Long> {

    public static final String TABLENAME = "days";

    /**
     * Properties of entity Day.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches the first cursor column and bind slot 1; the primitive type means the
         * id can never be null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Day_date = new Property(1, String.class, "day_date", false, "DAY_DATE");
        public final static Property Convention_id = new Property(2, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when the one-argument constructor is used, and attachEntity then hands null to each
     * entity.
     */
    private DaoSession daoSession;

    public DayDao(DaoConfig config) {
        super(config);
    }
    
    public DayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so an explicitly bound id becomes the
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"days\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DAY_DATE\" TEXT," + // 1: day_date
                "\"CONVENTION_ID\" INTEGER);"); // 2: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"days\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Day entity) {
        // Statements are reused, so without clearing, a null field skipped below would keep the
        // previous entity's value instead of going in as SQL NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String day_date = entity.getDay_date();
        if (day_date != null) {
            stmt.bindString(2, day_date);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Day entity) {
        // Same binding as the DatabaseStatement overload; the two must be changed together when
        // columns change.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String day_date = entity.getDay_date();
        if (day_date != null) {
            stmt.bindString(2, day_date);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Day entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because the column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Day readEntity(Cursor cursor, int offset) {
        Day entity = new Day( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // day_date
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Day entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDay_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConvention_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Day entity, long rowId) {
        // The id is always bound on insert, so the row id returned here equals the id already set:
        // 42 stays 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Day entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Day entity) {
        // A primitive long has no null state, so whether a Day has a key cannot be told; calling
        // this always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
