/*
 * Maps Nominee objects to the NOMINEE table through the AbstractDao base. bindValues writes the
 * six fields to parameters 1 to 6, and readEntity reads them from cursor columns offset to offset
 * plus 5. Both follow the order of the Properties ordinals and the CREATE TABLE column list. The
 * id and the category id are primitives, so they are always bound and their columns are NOT NULL.
 * The text fields and the convention id are nullable and bound only when present.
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
 * DAO for table "NOMINEE".
*/
public class NomineeDao extends AbstractDao<Nominee, Long> {

    public static final String TABLENAME = "NOMINEE";

    /**
     * Properties of entity Nominee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * The primitive long type matches the NOT NULL column, so a category id is always present.
         */
        public final static Property NomineeCategory_id = new Property(4, long.class, "NomineeCategory_id", false, "NOMINEE_CATEGORY_ID");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public NomineeDao(DaoConfig config) {
        super(config);
    }
    
    public NomineeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id and NOMINEE_CATEGORY_ID are NOT NULL, matching the two primitive fields; the four
        // other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOMINEE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"URL\" TEXT," + // 3: url
                "\"NOMINEE_CATEGORY_ID\" INTEGER NOT NULL ," + // 4: NomineeCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOMINEE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Nominee entity) {
        // Cleared first, so text or convention fields that are null on this entity become NULL
        // instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        // Always bound; a primitive id cannot be null, so the entity's own id, or 0 if never set,
        // is written.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        // Bound without a null check; a nominee whose category was never set is stored with 0.
        stmt.bindLong(5, entity.getNomineeCategory_id());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for SQLiteStatement; a column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Nominee entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        stmt.bindLong(5, entity.getNomineeCategory_id());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without isNull, since the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Nominee readEntity(Cursor cursor, int offset) {
        // Column offsets follow the Properties ordinals. For example, offset plus 4 is the
        // category id, read as a plain long, and offset plus 5 is the optional convention id.
        Nominee entity = new Nominee( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getLong(offset + 4), // NomineeCategory_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Nominee entity, int offset) {
        // Fills an existing object in place, with the same offsets and null handling as the
        // constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNomineeCategory_id(cursor.getLong(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Nominee entity, long rowId) {
        // Stores the row id SQLite reports; since _id is the INTEGER PRIMARY KEY, it equals the id
        // that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Nominee entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Nominee entity) {
        // Throws instead of answering, because a primitive id is never missing; callers must not
        // ask this DAO whether a nominee has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
