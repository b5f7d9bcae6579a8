/*
 * Maps SponsorCategory objects to and from the "sponsorcategory" SQLite table for the greenDAO
 * AbstractDao base class. The static methods create or drop the table. The base class calls
 * bindValues to fill insert and update statements. It calls readKey and readEntity to turn cursor
 * rows back into objects, and updateKeyAfterInsert to copy the new row id into the entity. Column
 * positions are shared by Properties, the CREATE TABLE text, the bind indexes (position + 1) and
 * the cursor offsets, so a column change must be made in all four.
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
 * DAO for table "sponsorcategory".
*/
public class SponsorCategoryDao extends AbstractDao<SponsorCategory, Long> {

    public static final String TABLENAME = "sponsorcategory";

    /**
     * Properties of entity SponsorCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; Id is ordinal 0, which is why readKey and
         * readEntity read the key at offset + 0.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryPosition = new Property(2, long.class, "categoryPosition", false, "CATEGORY_POSITION");
        public final static Property Display = new Property(3, String.class, "display", false, "DISPLAY");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public SponsorCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"sponsorcategory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"CATEGORY_POSITION\" INTEGER NOT NULL ," + // 2: categoryPosition
                "\"DISPLAY\" TEXT," + // 3: display
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sponsorcategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SponsorCategory entity) {
        // Null fields below are skipped rather than bound, so clearing first resets every
        // parameter to NULL; without it, a reused statement would keep the previous entity's
        // values in those slots.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so column ordinal n is bound at n + 1.
        stmt.bindLong(1, entity.getId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        stmt.bindLong(3, entity.getCategoryPosition());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(4, display);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant above, for the raw Android statement type;
     * both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SponsorCategory entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        stmt.bindLong(3, entity.getCategoryPosition());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(4, display);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public SponsorCategory readEntity(Cursor cursor, int offset) {
        // The offset lets this read the category's columns from a wider row where they do not
        // start at column 0; a NULL in a nullable column becomes a Java null.
        SponsorCategory entity = new SponsorCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getLong(offset + 2), // categoryPosition
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // display
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SponsorCategory entity, int offset) {
        // Overwrites every field of an existing object in place instead of allocating a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryPosition(cursor.getLong(offset + 2));
        entity.setDisplay(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /**
     * After an insert the SQLite row id becomes the entity's id, so the caller's object holds the
     * stored key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SponsorCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SponsorCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SponsorCategory entity) {
        // The id is a primitive long and always has a value, so this check is not supported and
        // any call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
