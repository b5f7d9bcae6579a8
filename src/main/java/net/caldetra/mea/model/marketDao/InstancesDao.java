/*
 * Maps Instances objects to the INSTANCES table for greenDAO. bindValues copies the eight fields
 * into statement slots 1 to 8 in Properties order, converting publicAccess to 1 or 0, and
 * readEntity rebuilds them from cursor columns offset to offset+7. After an insert,
 * updateKeyAfterInsert puts the row id on the entity. DaoMaster creates and drops the table
 * through the static createTable and dropTable.
 */
package net.caldetra.mea.model.marketDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "INSTANCES".
*/
public class InstancesDao extends AbstractDao<Instances, Long> {

    public static final String TABLENAME = "INSTANCES";

    /**
     * Properties of entity Instances.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position shared by the bind index (position plus one)
         * and the cursor column (offset plus position); LastAccess at 7 binds at 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property PublicAccess = new Property(6, Boolean.class, "publicAccess", false, "PUBLIC_ACCESS");
        public final static Property LastAccess = new Property(7, Long.class, "lastAccess", false, "LAST_ACCESS");
    }

    public InstancesDao(DaoConfig config) {
        super(config);
    }
    
    public InstancesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike WHITE_LIST_ENTRY and WOI_LIKE, _id has no AUTOINCREMENT, so SQLite picks
        // max(rowid)+1 for an unbound id and may reuse the id of a deleted last row.
        db.execSQL("CREATE TABLE " + constraint + "\"INSTANCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"CODE\" TEXT," + // 3: code
                "\"ICON\" TEXT," + // 4: icon
                "\"URL\" TEXT," + // 5: url
                "\"PUBLIC_ACCESS\" INTEGER," + // 6: publicAccess
                "\"LAST_ACCESS\" INTEGER);"); // 7: lastAccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns dropping a missing table into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTANCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Instances entity) {
        // Reused statements must be cleared; otherwise a null field would keep the value bound for
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding an explicit id inserts or updates that exact key; leaving it unbound on
            // insert lets SQLite choose one.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Boolean publicAccess = entity.getPublicAccess();
        if (publicAccess != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0; null is left
            // unbound and stored as NULL.
            stmt.bindLong(7, publicAccess ? 1L: 0L);
        }
 
        Long lastAccess = entity.getLastAccess();
        if (lastAccess != null) {
            stmt.bindLong(8, lastAccess);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Instances entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; slot numbers and
        // conversions must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Boolean publicAccess = entity.getPublicAccess();
        if (publicAccess != null) {
            stmt.bindLong(7, publicAccess ? 1L: 0L);
        }
 
        Long lastAccess = entity.getLastAccess();
        if (lastAccess != null) {
            stmt.bindLong(8, lastAccess);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Instances readEntity(Cursor cursor, int offset) {
        // Constructs the entity from columns offset to offset+7; for publicAccess, any non-zero
        // value gives true, so 1 or 2 reads as true and 0 as false.
        Instances entity = new Instances( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // publicAccess
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // lastAccess
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Instances entity, int offset) {
        // Refills an existing entity in place, using the same column order and conversions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Same non-zero test as readEntity: a stored 0 becomes false and NULL becomes null.
        entity.setPublicAccess(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLastAccess(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Instances entity, long rowId) {
        // Stores the id SQLite reported for the insert, e.g. 5, on the entity and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Instances entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Instances entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this table may be changed through update.
        return true;
    }
}
