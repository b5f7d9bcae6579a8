/*
 * Maps MatchingList to the three-column MATCHING_LIST table. Properties fixes ordinals 0 to 2.
 * createTable and dropTable issue the DDL. bindValues writes an entity into statement parameters 1
 * to 3, and readEntity builds or refreshes one from cursor columns offset+0 to offset+2. The _id
 * column is the SQLite rowid: inserts copy the assigned rowId into the entity, and because the key
 * is a primitive long, hasKey throws. No session is kept and attachEntity is not overridden, so
 * the entities stay plain objects.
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
 * DAO for table "MATCHING_LIST".
*/
public class MatchingListDao extends AbstractDao<MatchingList, Long> {

    public static final String TABLENAME = "MATCHING_LIST";

    /**
     * Properties of entity MatchingList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the createTable column order, the bind index minus one and the
         * readEntity offset.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(2, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public MatchingListDao(DaoConfig config) {
        super(config);
    }
    
    public MatchingListDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; this DAO keeps no reference of its own.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATCHING_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CONVENTION_ID\" INTEGER);"); // 2: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCHING_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchingList entity) {
        // Clearing first leaves an unbound, null name or convention_id as NULL instead of a value
        // from a previously bound entity.
        stmt.clearBindings();
 
        // Always bound, because id is a primitive long.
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
    protected final void bindValues(SQLiteStatement stmt, MatchingList entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; the two must
        // change together.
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
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MatchingList readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull, because getString and getLong would not give
        // back a null value.
        MatchingList entity = new MatchingList( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MatchingList entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConvention_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MatchingList entity, long rowId) {
        // The rowId from the insert becomes the id, since _id is the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MatchingList entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchingList entity) {
        // Always throws: a primitive id has no unset state.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
