/*
 * Maps ContextHint objects to the CONTEXT_HINT table, with a primitive long _id as the primary
 * key. bindValues writes the ten fields in column order, leaving nullable ones unbound when null;
 * id and regionID are always bound. The two readEntity forms read the same columns back from a
 * cursor offset, either into a new object or into an existing one. updateKeyAfterInsert copies
 * SQLite's rowid into the entity after an insert.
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
 * DAO for table "CONTEXT_HINT".
*/
public class ContextHintDao extends AbstractDao<ContextHint, Long> {

    public static final String TABLENAME = "CONTEXT_HINT";

    /**
     * Properties of entity ContextHint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, and the true flag marks it as the primary key, stored in
         * the column "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Start = new Property(1, Long.class, "start", false, "START");
        public final static Property End = new Property(2, Long.class, "end", false, "END");
        public final static Property Cooldown = new Property(3, Integer.class, "cooldown", false, "COOLDOWN");
        public final static Property Target = new Property(4, String.class, "target", false, "TARGET");
        /**
         * regionID is the only non-key property of primitive type, so it is never null.
         */
        public final static Property RegionID = new Property(5, long.class, "regionID", false, "REGION_ID");
        public final static Property Teaser = new Property(6, String.class, "teaser", false, "TEASER");
        public final static Property Sticky = new Property(7, Boolean.class, "sticky", false, "STICKY");
        public final static Property Exit = new Property(8, Boolean.class, "exit", false, "EXIT");
        public final static Property Convention_id = new Property(9, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public ContextHintDao(DaoConfig config) {
        super(config);
    }
    
    public ContextHintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL, without AUTOINCREMENT. Apart from the key,
        // REGION_ID is the only column that rejects NULL, matching the two primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTEXT_HINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START\" INTEGER," + // 1: start
                "\"END\" INTEGER," + // 2: end
                "\"COOLDOWN\" INTEGER," + // 3: cooldown
                "\"TARGET\" TEXT," + // 4: target
                "\"REGION_ID\" INTEGER NOT NULL ," + // 5: regionID
                "\"TEASER\" TEXT," + // 6: teaser
                "\"STICKY\" INTEGER," + // 7: sticky
                "\"EXIT\" INTEGER," + // 8: exit
                "\"CONVENTION_ID\" INTEGER);"); // 9: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTEXT_HINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContextHint entity) {
        // Clearing first makes each skipped null field end up as NULL on a reused statement.
        stmt.clearBindings();
 
        // The primitive id is always bound, so an unset id of 0 is written as 0.
        stmt.bindLong(1, entity.getId());
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(2, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(3, end);
        }
 
        Integer cooldown = entity.getCooldown();
        if (cooldown != null) {
            // The Integer cooldown is widened to long for binding.
            stmt.bindLong(4, cooldown);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        // regionID is bound without a null check because the field is primitive.
        stmt.bindLong(6, entity.getRegionID());
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(7, teaser);
        }
 
        Boolean sticky = entity.getSticky();
        if (sticky != null) {
            // sticky and exit are stored as 1 or 0; readEntity maps any nonzero value to true.
            stmt.bindLong(8, sticky ? 1L: 0L);
        }
 
        Boolean exit = entity.getExit();
        if (exit != null) {
            stmt.bindLong(9, exit ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContextHint entity) {
        // Same order and null handling as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(2, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(3, end);
        }
 
        Integer cooldown = entity.getCooldown();
        if (cooldown != null) {
            stmt.bindLong(4, cooldown);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        stmt.bindLong(6, entity.getRegionID());
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(7, teaser);
        }
 
        Boolean sticky = entity.getSticky();
        if (sticky != null) {
            stmt.bindLong(8, sticky ? 1L: 0L);
        }
 
        Boolean exit = entity.getExit();
        if (exit != null) {
            stmt.bindLong(9, exit ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ContextHint readEntity(Cursor cursor, int offset) {
        // Reads column i at offset + i. Only id and regionID skip the isNull test, since both
        // columns are NOT NULL and both fields are primitive.
        ContextHint entity = new ContextHint( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // cooldown
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target
            cursor.getLong(offset + 5), // regionID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // teaser
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // sticky
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // exit
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContextHint entity, int offset) {
        // Refills an existing object in place, using the same mapping as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCooldown(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegionID(cursor.getLong(offset + 5));
        entity.setTeaser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSticky(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setExit(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setConvention_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContextHint entity, long rowId) {
        // For example, an insert returning rowId 15 sets id to 15 and returns 15.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContextHint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContextHint entity) {
        // Throws on every call, because the key is a primitive long that is never null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
