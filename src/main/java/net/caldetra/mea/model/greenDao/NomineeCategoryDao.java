/*
 * Maps NomineeCategory objects to the NOMINEE_CATEGORY table through the AbstractDao base.
 * bindValues writes id, name and convention id to parameters 1 to 3, and readEntity reads them
 * from cursor columns offset to offset plus 2. Both follow the order of the Properties ordinals
 * and the CREATE TABLE column list. The id is a primitive that the caller supplies, so it is
 * always bound and its column is NOT NULL.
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
 * DAO for table "NOMINEE_CATEGORY".
*/
public class NomineeCategoryDao extends AbstractDao<NomineeCategory, Long> {

    public static final String TABLENAME = "NOMINEE_CATEGORY";

    /**
     * Properties of entity NomineeCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(2, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public NomineeCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public NomineeCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT; ids come from the entities, while NAME and CONVENTION_ID
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOMINEE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CONVENTION_ID\" INTEGER);"); // 2: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOMINEE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NomineeCategory entity) {
        stmt.clearBindings();
 
        // Always bound, since a primitive id has no null case; an insert writes the entity's own
        // id, or 0 if it was never set.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // A null name is left unbound and, after clearBindings, is stored as NULL.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for SQLiteStatement; any column change must be made
     * in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NomineeCategory entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(3, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because the column is NOT NULL and the key is read straight as a long.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NomineeCategory readEntity(Cursor cursor, int offset) {
        // Name and convention id become null for NULL columns; the id needs no such check.
        NomineeCategory entity = new NomineeCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NomineeCategory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConvention_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NomineeCategory entity, long rowId) {
        // Stores the row id SQLite reports after the insert. Because _id is the INTEGER PRIMARY
        // KEY, this equals the id that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NomineeCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NomineeCategory entity) {
        // Throws instead of answering, because a primitive id is never missing; callers must not
        // ask this DAO whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
