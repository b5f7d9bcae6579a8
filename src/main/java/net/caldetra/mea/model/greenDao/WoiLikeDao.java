/*
 * Maps WoiLike objects to the WOI_LIKE table for greenDAO. bindValues writes the five fields into
 * statement slots 1 to 5, and readEntity reads them back from cursor columns offset to offset+4.
 * updateKeyAfterInsert writes the generated row id back onto the entity. The table holds plain
 * numeric and text references only: no foreign key constraints are declared, and this DAO resolves
 * no related objects.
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
 * DAO for table "WOI_LIKE".
*/
public class WoiLikeDao extends AbstractDao<WoiLike, Long> {

    public static final String TABLENAME = "WOI_LIKE";

    /**
     * Properties of entity WoiLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. The bind index is that value plus
         * one and the cursor column is offset plus that value, so PersonId (3) binds at 4 and
         * reads at offset+3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WallId = new Property(1, Long.class, "wallId", false, "WALL_ID");
        public final static Property PostId = new Property(2, Long.class, "postId", false, "POST_ID");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public WoiLikeDao(DaoConfig config) {
        super(config);
    }
    
    public WoiLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Passing ifNotExists true makes repeated calls harmless on an existing table; false makes
        // SQLite raise an error if WOI_LIKE already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"WOI_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WALL_ID\" INTEGER," + // 1: wallId
                "\"POST_ID\" INTEGER," + // 2: postId
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOI_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WoiLike entity) {
        // Statement objects are reused between entities, so earlier bindings must be cleared;
        // otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long wallId = entity.getWallId();
        if (wallId != null) {
            stmt.bindLong(2, wallId);
        }
 
        Long postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(3, postId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            // personId is bound as text in slot 4; every other slot takes a long.
            stmt.bindString(4, personId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WoiLike entity) {
        // Same binding as the DatabaseStatement overload above, but for a raw Android
        // SQLiteStatement; both must change together when a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long wallId = entity.getWallId();
        if (wallId != null) {
            stmt.bindLong(2, wallId);
        }
 
        Long postId = entity.getPostId();
        if (postId != null) {
            stmt.bindLong(3, postId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WoiLike readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+4; each NULL column becomes a null
        // field, never 0 or an empty string.
        WoiLike entity = new WoiLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // wallId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // postId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WoiLike entity, int offset) {
        // Overwrites every field of an existing entity in place, setting a field to null wherever
        // its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWallId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPostId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WoiLike entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WoiLike entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WoiLike entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
