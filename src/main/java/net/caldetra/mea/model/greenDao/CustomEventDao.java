/*
 * Maps CustomEvent objects to and from the CUSTOM_EVENT table for greenDAO's AbstractDao, which
 * drives inserts, updates and loads through the hooks here. A single column order ties every part
 * together: Properties ordinal n is column n in createTable, statement parameter n + 1 in
 * bindValues and cursor position offset + n in readEntity. A column that is added or moved must
 * therefore change in all four places. The key is the id field, which updateKeyAfterInsert writes
 * back after an insert. No DaoSession is kept, and none is given to entities.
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
 * DAO for table "CUSTOM_EVENT".
*/
public class CustomEventDao extends AbstractDao<CustomEvent, Long> {

    public static final String TABLENAME = "CUSTOM_EVENT";

    /**
     * Properties of entity CustomEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position, and the last argument is its SQL
         * column name. The true flag marks Id as the primary key, which maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Start = new Property(4, String.class, "start", false, "START");
        public final static Property End = new Property(5, String.class, "end", false, "END");
        public final static Property StartUnix = new Property(6, Long.class, "startUnix", false, "START_UNIX");
        public final static Property EndUnix = new Property(7, Long.class, "endUnix", false, "END_UNIX");
        public final static Property DayId = new Property(8, Long.class, "dayId", false, "DAY_ID");
        public final static Property Deleted = new Property(9, Boolean.class, "deleted", false, "DELETED");
        public final static Property NeedSync = new Property(10, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property IsTemp = new Property(11, Boolean.class, "isTemp", false, "IS_TEMP");
        public final static Property ModifiedUnixTs = new Property(12, String.class, "modifiedUnixTs", false, "MODIFIED_UNIX_TS");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public CustomEventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to AbstractDao. It is not stored here, and no CustomEvent receives it.
     */
    public CustomEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, which in SQLite makes it the rowid
        // alias, so an insert with a null id lets SQLite pick the next rowid. The three Boolean
        // fields are stored in INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"DATE\" TEXT," + // 3: date
                "\"START\" TEXT," + // 4: start
                "\"END\" TEXT," + // 5: end
                "\"START_UNIX\" INTEGER," + // 6: startUnix
                "\"END_UNIX\" INTEGER," + // 7: endUnix
                "\"DAY_ID\" INTEGER," + // 8: dayId
                "\"DELETED\" INTEGER," + // 9: deleted
                "\"NEED_SYNC\" INTEGER," + // 10: needSync
                "\"IS_TEMP\" INTEGER," + // 11: isTemp
                "\"MODIFIED_UNIX_TS\" TEXT," + // 12: modifiedUnixTs
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomEvent entity) {
        // Statements are reused across entities, so the old values are cleared first. Any
        // parameter left unbound after this executes as NULL, which is how null fields reach the
        // table.
        stmt.clearBindings();
 
        // Parameter indices are one-based: property ordinal 0 binds at 1, and ordinal 13
        // (convention_id) binds at 14.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(5, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(7, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(8, endUnix);
        }
 
        Long dayId = entity.getDayId();
        if (dayId != null) {
            stmt.bindLong(9, dayId);
        }
 
        // Booleans are bound as 1 or 0. For example, deleted = true binds 1L at parameter 10, and
        // readEntity turns it back into true because getShort returns 1, which is not 0.
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(10, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(11, needSync ? 1L: 0L);
        }
 
        Boolean isTemp = entity.getIsTemp();
        if (isTemp != null) {
            stmt.bindLong(12, isTemp ? 1L: 0L);
        }
 
        String modifiedUnixTs = entity.getModifiedUnixTs();
        if (modifiedUnixTs != null) {
            stmt.bindString(13, modifiedUnixTs);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomEvent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(5, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        Long startUnix = entity.getStartUnix();
        if (startUnix != null) {
            stmt.bindLong(7, startUnix);
        }
 
        Long endUnix = entity.getEndUnix();
        if (endUnix != null) {
            stmt.bindLong(8, endUnix);
        }
 
        Long dayId = entity.getDayId();
        if (dayId != null) {
            stmt.bindLong(9, dayId);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(10, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(11, needSync ? 1L: 0L);
        }
 
        Boolean isTemp = entity.getIsTemp();
        if (isTemp != null) {
            stmt.bindLong(12, isTemp ? 1L: 0L);
        }
 
        String modifiedUnixTs = entity.getModifiedUnixTs();
        if (modifiedUnixTs != null) {
            stmt.bindString(13, modifiedUnixTs);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, so it is read at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomEvent readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 14 columns begin in the cursor row, so the same reader
        // works on a row that also holds other columns. Each column is checked with isNull first,
        // so NULL becomes a null field rather than 0 or false.
        CustomEvent entity = new CustomEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // start
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // startUnix
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endUnix
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // dayId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // deleted
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // needSync
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isTemp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // modifiedUnixTs
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomEvent entity, int offset) {
        // Overwrites every field of an existing instance from the row, and any column that is NULL
        // in the row sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartUnix(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndUnix(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDayId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDeleted(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setNeedSync(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsTemp(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setModifiedUnixTs(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomEvent entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key. Because _id
        // is INTEGER PRIMARY KEY, the rowid and the id column hold the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomEvent entity) {
        // Accepts a null entity and returns null, whereas hasKey below dereferences its argument
        // and so needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomEvent entity) {
        // Returns false for an entity whose id is still null, such as one that has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed in place, as
        // updateKeyAfterInsert does when it sets the id.
        return true;
    }
}
