/*
 * Persists DefaultScheduleEntry objects to a table whose only column is an autoincrementing key.
 * Because the id is a nullable Long, a new entity can be inserted with no id. In that case slot 1
 * stays unbound, SQLite picks the next key, and updateKeyAfterInsert writes it back to the entity.
 * Reads take the key from the cursor column at the given offset.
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
 * DAO for table "DEFAULT_SCHEDULE_ENTRY".
*/
public class DefaultScheduleEntryDao extends AbstractDao<DefaultScheduleEntry, Long> {

    public static final String TABLENAME = "DEFAULT_SCHEDULE_ENTRY";

    /**
     * Properties of entity DefaultScheduleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public DefaultScheduleEntryDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultScheduleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite never reuses the key of a deleted row, so new ids keep
        // growing past the highest one ever issued.
        db.execSQL("CREATE TABLE " + constraint + "\"DEFAULT_SCHEDULE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEFAULT_SCHEDULE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DefaultScheduleEntry entity) {
        // Clearing matters for reused statements: with a null id nothing is bound, slot 1 goes in
        // as NULL, and SQLite assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DefaultScheduleEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL column becomes null rather than 0, so a missing key is not confused with id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DefaultScheduleEntry readEntity(Cursor cursor, int offset) {
        DefaultScheduleEntry entity = new DefaultScheduleEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DefaultScheduleEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DefaultScheduleEntry entity, long rowId) {
        // For example, inserting an entity with a null id when the highest key ever issued was 4
        // gives rowId 5, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DefaultScheduleEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DefaultScheduleEntry entity) {
        // Unlike the DAOs with primitive keys, the presence of a key here is just a null test on
        // the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
