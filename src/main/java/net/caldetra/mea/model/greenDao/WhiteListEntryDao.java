/*
 * Maps WhiteListEntry objects to and from the WHITE_LIST_ENTRY table for greenDAO's AbstractDao.
 * Writing goes through bindValues, which copies the entity's fields into statement slots 1 and 2.
 * Reading goes through readKey and readEntity, which take cursor columns starting at an offset in
 * the same order. After an insert, updateKeyAfterInsert stores the assigned row id on the entity.
 * The column order in Properties and createTable, the bind indexes and the cursor offsets must all
 * agree.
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
 * DAO for table "WHITE_LIST_ENTRY".
*/
public class WhiteListEntryDao extends AbstractDao<WhiteListEntry, Long> {

    public static final String TABLENAME = "WHITE_LIST_ENTRY";

    /**
     * Properties of entity WhiteListEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset and is one less than the bind index; the true flag marks
         * this as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
    }

    public WhiteListEntryDao(DaoConfig config) {
        super(config);
    }
    
    public WhiteListEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite hands out a fresh row id for each insert whose _id is
        // unbound, and it does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT);"); // 1: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteListEntry entity) {
        // Clearing first matters because statements are reused: a null field is simply left
        // unbound, so it goes in as NULL only because the previous entity's value was cleared.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 as NULL, letting the database pick the key on insert.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, e.g. offset 3 reads column 3; a NULL there gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WhiteListEntry readEntity(Cursor cursor, int offset) {
        WhiteListEntry entity = new WhiteListEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WhiteListEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WhiteListEntry entity, long rowId) {
        // Copies the new row id, e.g. 42, onto the entity so later updates and deletes address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WhiteListEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteListEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this table may be changed through update.
        return true;
    }
}
