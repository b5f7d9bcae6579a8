/*
 * Maps Notifications objects to the SQLite table notification and back, and adds deep loading that
 * reads each notification together with its Convention through a LEFT JOIN. Fourteen columns keep
 * one order everywhere: Properties ordinals and cursor offsets run 0 to 13, bind positions 1 to
 * 14, and createTable lists them in that sequence, so a new or moved column must change in all
 * four places. attachEntity hands the session to each loaded object so lazy getConvention and the
 * active operations work. Deep loading flows from getSelectDeep to loadCurrentDeep for each row
 * and depends on the daoSession set by the two-argument constructor.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "notification".
*/
public class NotificationsDao extends AbstractDao<Notifications, Long> {

    public static final String TABLENAME = "notification";

    /**
     * Properties of entity Notifications.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named NOTIFICATION_ID rather than _id; ordinal 0 is the cursor offset
         * and, plus one, the bind position.
         */
        public final static Property Notification_id = new Property(0, Long.class, "notification_id", true, "NOTIFICATION_ID");
        public final static Property Unix_ts = new Property(1, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Link = new Property(6, String.class, "link", false, "LINK");
        /**
         * Ordinal 7 means offset + 7 when reading and bind position 8 when writing.
         */
        public final static Property Deleted = new Property(7, Boolean.class, "deleted", false, "DELETED");
        public final static Property Version = new Property(8, String.class, "version", false, "VERSION");
        public final static Property Reference_id = new Property(9, String.class, "reference_id", false, "REFERENCE_ID");
        public final static Property Key = new Property(10, String.class, "key", false, "KEY");
        public final static Property Json = new Property(11, String.class, "json", false, "JSON");
        public final static Property Read_ts = new Property(12, String.class, "read_ts", false, "READ_TS");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then detaches entities, and the
     * deep methods dereference it.
     */
    private DaoSession daoSession;

    public NotificationsDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a repeated create does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOTIFICATION_ID as INTEGER PRIMARY KEY aliases the SQLite rowid, which
        // updateKeyAfterInsert relies on; DELETED holds 1 or 0, and the two timestamps keep their
        // types, UNIX_TS as INTEGER and READ_TS as TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"notification\" (" + //
                "\"NOTIFICATION_ID\" INTEGER PRIMARY KEY ," + // 0: notification_id
                "\"UNIX_TS\" INTEGER," + // 1: unix_ts
                "\"TYPE\" TEXT," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"MESSAGE\" TEXT," + // 4: message
                "\"IMAGE\" TEXT," + // 5: image
                "\"LINK\" TEXT," + // 6: link
                "\"DELETED\" INTEGER," + // 7: deleted
                "\"VERSION\" TEXT," + // 8: version
                "\"REFERENCE_ID\" TEXT," + // 9: reference_id
                "\"KEY\" TEXT," + // 10: key
                "\"JSON\" TEXT," + // 11: json
                "\"READ_TS\" TEXT," + // 12: read_ts
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notification\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notifications entity) {
        // Every parameter returns to NULL here, so a null field just skips its bind and the column
        // is stored as NULL instead of a leftover value from an earlier bind.
        stmt.clearBindings();
 
        Long notification_id = entity.getNotification_id();
        if (notification_id != null) {
            // Binding a non-null key inserts with that exact id; leaving it null lets SQLite
            // assign the next rowid.
            stmt.bindLong(1, notification_id);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(2, unix_ts);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true binds 1 and false 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindString(10, reference_id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(11, key);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(12, json);
        }
 
        String read_ts = entity.getRead_ts();
        if (read_ts != null) {
            stmt.bindString(13, read_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // Position 14 is the last column; a shift in any earlier position would put values
            // into the wrong columns.
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notifications entity) {
        // Mirrors the DatabaseStatement variant for Android's SQLiteStatement; the two must bind
        // identically.
        stmt.clearBindings();
 
        Long notification_id = entity.getNotification_id();
        if (notification_id != null) {
            stmt.bindLong(1, notification_id);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(2, unix_ts);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
 
        String reference_id = entity.getReference_id();
        if (reference_id != null) {
            stmt.bindString(10, reference_id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(11, key);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(12, json);
        }
 
        String read_ts = entity.getRead_ts();
        if (read_ts != null) {
            stmt.bindString(13, read_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Notifications entity) {
        super.attachEntity(entity);
        // Without a session from the one-argument constructor this passes null and the entity
        // stays detached, so its getConvention and active operations throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, hence offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Notifications readEntity(Cursor cursor, int offset) {
        // offset is the start of this entity's 14 columns in the row: 0 for a plain query, while
        // in a deep query the Convention columns follow from 14 on; a stored DELETED of 1 gives
        // true, 0 false and NULL null.
        Notifications entity = new Notifications( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // notification_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // unix_ts
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // link
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // deleted
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reference_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // key
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // json
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // read_ts
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notifications entity, int offset) {
        // Writes every field of an existing instance, nulls included, so nothing from its previous
        // state survives.
        entity.setNotification_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnix_ts(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReference_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRead_ts(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Notifications entity, long rowId) {
        // Because the key column aliases the rowid, the new row id is the key and is written back
        // to the entity.
        entity.setNotification_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notifications entity) {
        // Returns null for a null entity; hasKey below has no such guard and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getNotification_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notifications entity) {
        // An entity counts as keyed once notification_id is set, either by the caller before
        // insert or by updateKeyAfterInsert.
        return entity.getNotification_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that instances may be changed after loading, so the base class may rewrite them
        // in place.
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once per DAO instance and reused, since the joined column list does not change.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Convention columns follow all 14 notification columns, so in each row they start at
            // index 14, which loadCurrentDeep uses as its offset.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM notification T");
            // LEFT JOIN keeps notifications whose CONVENTION_ID is null or has no matching row in
            // convention.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep append WHERE and queryDeep append the caller's
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Notifications loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the notification at offset 0; lock is true for a single load and false in
        // loadAllDeepFromCursor, which already holds the identity scope lock.
        Notifications entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // loadCurrentOther reads the Convention from the columns after this entity's own.
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so a later getConvention
        // call reuses this object rather than querying again.
        entity.setConvention(convention);

        return entity;    
    }

    public Notifications loadDeep(Long key) {
        // Deep loads by key need a single-column primary key, which NOTIFICATION_ID is.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder on the key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument, e.g. 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path: empty result, unique result and exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Notifications objects. */
    public List<Notifications> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Notifications> list = new ArrayList<Notifications>(count);
        
        // An empty cursor yields an empty list and never locks the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // One lock for the whole loop plus room for count entries; this is why
                // loadCurrentDeep is called with lock false.
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failure on one row from leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Notifications> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closed even when loading throws, so the caller gives up ownership of the cursor on
            // entry.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Notifications> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select's trailing space, so it needs its own WHERE
        // keyword; e.g. queryDeep("WHERE T.\"DELETED\"=?", "0") filters on the notification's own
        // column through alias T.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
