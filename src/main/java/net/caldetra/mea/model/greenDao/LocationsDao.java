/*
 * Maps Locations to the LOCATIONS table through greenDAO's AbstractDao. Properties fixes column
 * positions 0 to 12. createTable and dropTable issue the DDL. bindValues writes the fields into
 * statement parameters 1 to 13, and readEntity reads columns offset+0 to offset+12 back.
 * attachEntity passes the session to each entity so its active methods and lazy Convention lookup
 * work. The deep-load methods run one SELECT that appends the convention columns after the
 * Locations columns; loadCurrentDeep splits each row at the Locations column count to fill both
 * objects.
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
 * DAO for table "LOCATIONS".
*/
public class LocationsDao extends AbstractDao<Locations, Long> {

    public static final String TABLENAME = "LOCATIONS";

    /**
     * Properties of entity Locations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the createTable order, the bind
         * index (ordinal + 1) and the readEntity offset; for example, Icon is ordinal 9, bind
         * index 10 and offset+9.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Popup = new Property(2, String.class, "popup", false, "POPUP");
        public final static Property Link_target = new Property(3, String.class, "link_target", false, "LINK_TARGET");
        public final static Property RegionId = new Property(4, String.class, "regionId", false, "REGION_ID");
        public final static Property BeaconThreshold = new Property(5, Double.class, "beaconThreshold", false, "BEACON_THRESHOLD");
        public final static Property Gamification_points = new Property(6, Integer.class, "gamification_points", false, "GAMIFICATION_POINTS");
        public final static Property Visited_ts = new Property(7, Long.class, "visited_ts", false, "VISITED_TS");
        public final static Property NeedSync = new Property(8, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public final static Property Color = new Property(10, String.class, "color", false, "COLOR");
        public final static Property Identifier = new Property(11, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Convention_id = new Property(12, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-load method read it.
     */
    private DaoSession daoSession;

    public LocationsDao(DaoConfig config) {
        super(config);
    }
    
    public LocationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column in SQLite is the rowid itself, which is why
        // updateKeyAfterInsert can copy the insert's rowId into id.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"POPUP\" TEXT," + // 2: popup
                "\"LINK_TARGET\" TEXT," + // 3: link_target
                "\"REGION_ID\" TEXT," + // 4: regionId
                "\"BEACON_THRESHOLD\" REAL," + // 5: beaconThreshold
                "\"GAMIFICATION_POINTS\" INTEGER," + // 6: gamification_points
                "\"VISITED_TS\" INTEGER," + // 7: visited_ts
                "\"NEED_SYNC\" INTEGER," + // 8: needSync
                "\"ICON\" TEXT," + // 9: icon
                "\"COLOR\" TEXT," + // 10: color
                "\"IDENTIFIER\" TEXT," + // 11: identifier
                "\"CONVENTION_ID\" INTEGER);"); // 12: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Locations entity) {
        // A statement may be reused across entities. Clearing first ensures a null field left
        // unbound becomes NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // Bound unconditionally because id is a primitive and always has a value.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String popup = entity.getPopup();
        if (popup != null) {
            stmt.bindString(3, popup);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(4, link_target);
        }
 
        String regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindString(5, regionId);
        }
 
        Double beaconThreshold = entity.getBeaconThreshold();
        if (beaconThreshold != null) {
            stmt.bindDouble(6, beaconThreshold);
        }
 
        Integer gamification_points = entity.getGamification_points();
        if (gamification_points != null) {
            stmt.bindLong(7, gamification_points);
        }
 
        Long visited_ts = entity.getVisited_ts();
        if (visited_ts != null) {
            stmt.bindLong(8, visited_ts);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            // Boolean has no SQL type here, so it is stored as 1 or 0 in the INTEGER column
            // NEED_SYNC.
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(12, identifier);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Locations entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
        // two must be changed together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String popup = entity.getPopup();
        if (popup != null) {
            stmt.bindString(3, popup);
        }
 
        String link_target = entity.getLink_target();
        if (link_target != null) {
            stmt.bindString(4, link_target);
        }
 
        String regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindString(5, regionId);
        }
 
        Double beaconThreshold = entity.getBeaconThreshold();
        if (beaconThreshold != null) {
            stmt.bindDouble(6, beaconThreshold);
        }
 
        Integer gamification_points = entity.getGamification_points();
        if (gamification_points != null) {
            stmt.bindLong(7, gamification_points);
        }
 
        Long visited_ts = entity.getVisited_ts();
        if (visited_ts != null) {
            stmt.bindLong(8, visited_ts);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(9, needSync ? 1L: 0L);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(12, identifier);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Locations entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which enables delete, update, refresh and
        // getConvention on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when these columns sit after others in a wider row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Locations readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getters such as getDouble or
        // getLong return 0 for NULL. needSync becomes true for any nonzero value.
        Locations entity = new Locations( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // popup
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link_target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // regionId
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // beaconThreshold
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gamification_points
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // visited_ts
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // needSync
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // icon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // color
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // identifier
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Locations entity, int offset) {
        // Refreshes an existing object in place; the column order is the same as in the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPopup(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink_target(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRegionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeaconThreshold(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setGamification_points(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setVisited_ts(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setNeedSync(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIdentifier(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setConvention_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Locations entity, long rowId) {
        // The rowId that SQLite assigns on insert becomes the entity's id, since _id is the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Locations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Locations entity) {
        // Always throws. With a primitive id there is no unset-key state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * SELECT prefix built once per DAO instance by getSelectDeep, then reused by every deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Locations columns come first under alias T. Convention columns follow under T0,
            // starting at index getAllColumns().length.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM LOCATIONS T");
            // A LEFT JOIN keeps Locations rows whose CONVENTION_ID is null or unmatched; their T0
            // columns are NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Locations loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the Locations part of the joined row starting at column 0.
        Locations entity = loadCurrent(cursor, 0, lock);
        // With 13 Locations properties the offset is 13, so Convention columns are read from index
        // 13 onward.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded Convention and marks it
        // resolved. If the result is null, convention_id becomes null too.
        entity.setConvention(convention);

        return entity;    
    }

    public Locations loadDeep(Long key) {
        // The WHERE clause below compares a single key column, so a composite key is rejected
        // here.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder for T's _id column. The key is passed as a
        // String bind argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Locations objects. */
    public List<Locations> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Locations> list = new ArrayList<Locations>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks once for the whole batch and reserves room for count entries. Each row is
                // then loaded with lock false, and the finally block always releases the lock.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Locations> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Same as loadAllDeepFromCursor, but this method owns the cursor and closes it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Locations> queryDeep(String where, String... selectionArg) {
        // The where text is appended to the SQL as given, so it must begin with its own keyword
        // such as WHERE. Only selectionArg values are bound as parameters.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
