/*
 * Maps Colors objects to the COLORS table, whose _id column is an autoincrementing key. bindValues
 * leaves a null id unbound so that SQLite picks the key on insert, and updateKeyAfterInsert then
 * copies the new rowid back into the entity. readEntity reads the same four columns back, starting
 * at a cursor offset. The table carries a unique index on name together with convention_id.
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
 * DAO for table "COLORS".
*/
public class ColorsDao extends AbstractDao<Colors, Long> {

    public static final String TABLENAME = "COLORS";

    /**
     * Properties of entity Colors.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "_id", and the key is a nullable Long rather than a primitive.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, Integer.class, "value", false, "VALUE");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public ColorsDao(DaoConfig config) {
        super(config);
    }
    
    public ColorsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of the unique index on (NAME, CONVENTION_ID), a second row with the same name
        // and convention_id fails to insert. The IF NOT EXISTS prefix is applied to the index as
        // well as to the table.
        db.execSQL("CREATE TABLE " + constraint + "\"COLORS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" INTEGER," + // 2: value
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COLORS_NAME_CONVENTION_ID ON \"COLORS\"" +
                " (\"NAME\" ASC,\"CONVENTION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLORS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Colors entity) {
        // Clearing first makes every null field below end up as NULL instead of the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL into _id, and SQLite then assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer value = entity.getValue();
        if (value != null) {
            // The Integer is widened to long, since only bindLong exists for integer columns.
            stmt.bindLong(3, value);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Colors entity) {
        // Same order and null handling as the DatabaseStatement overload; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer value = entity.getValue();
        if (value != null) {
            stmt.bindLong(3, value);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the primitive-key DAOs, this checks for NULL, because the key column maps to a
        // nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Colors readEntity(Cursor cursor, int offset) {
        // value is read with getInt to match its Integer field; the other columns follow the usual
        // offset + index layout.
        Colors entity = new Colors( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Colors entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Colors entity, long rowId) {
        // For example, inserting a Colors with a null id that gets rowId 7 leaves the entity with
        // id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Colors entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Colors entity) {
        // True once an id is set, so a Colors with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
