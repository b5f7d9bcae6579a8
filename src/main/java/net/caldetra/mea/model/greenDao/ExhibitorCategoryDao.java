/*
 * Maps ExhibitorCategory objects to rows of the EXHIBITOR_CATEGORY table for the AbstractDao base
 * class. createTable and dropTable manage the schema; bindValues copies an entity into a prepared
 * statement's parameters, readKey and readEntity rebuild keys and entities from a cursor, and
 * updateKeyAfterInsert copies the new row id back. All of them rely on one column order, fixed by
 * the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets, so a
 * column change must be made in each place.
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
 * DAO for table "EXHIBITOR_CATEGORY".
*/
public class ExhibitorCategoryDao extends AbstractDao<ExhibitorCategory, Long> {

    public static final String TABLENAME = "EXHIBITOR_CATEGORY";

    /**
     * Properties of entity ExhibitorCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the column's position after a cursor offset and one less than its
         * bind index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property Position = new Property(3, String.class, "position", false, "POSITION");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public ExhibitorCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op rather than an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY and so is SQLite's row id; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EXHIBITOR_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COLOR\" TEXT," + // 2: color
                "\"POSITION\" TEXT," + // 3: position
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXHIBITOR_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorCategory entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();
 
        // The primitive id is always bound, so an insert stores the entity's own id, 0 for a
        // default-constructed one, instead of letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorCategory entity) {
        // Same bindings as the DatabaseStatement overload; any change must be mirrored here.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(4, position);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this DAO read its columns from a wider joined row; the key sits at offset +
        // 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ExhibitorCategory readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, not 0 or an empty string, because isNull is checked
        // before each read.
        ExhibitorCategory entity = new ExhibitorCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExhibitorCategory entity, int offset) {
        // Overwrites every field of an existing instance, so it can be refreshed in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorCategory entity, long rowId) {
        // Copies SQLite's row id into the entity; since _id aliases the row id, this equals the id
        // that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExhibitorCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExhibitorCategory entity) {
        // A primitive long id has no null state to test, so this always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on these entities.
        return true;
    }
}
