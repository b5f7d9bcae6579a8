/*
 * Reads and writes Poi entities in the POI table through greenDAO's AbstractDao. The 13-column
 * layout fixed by Properties is used in the same order by createTable, both bindValues overloads
 * and both readEntity overloads. attachEntity hands the session to each Poi it attaches, so the
 * Poi's convention relation and active methods work. The deep-load methods build one SELECT that
 * left-joins the convention columns after the POI columns, read both parts of each row, and set
 * the convention on the Poi so no separate lookup follows. loadDeep returns one entity by key, and
 * queryDeep appends a caller-supplied clause and returns a list.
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
 * DAO for table "POI".
*/
public class PoiDao extends AbstractDao<Poi, Long> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity Poi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 12; bindValues binds ordinal + 1 and readEntity reads offset +
         * ordinal, so adding a column means changing createTable, both bindValues and both
         * readEntity together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Position = new Property(1, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Y = new Property(4, Integer.class, "y", false, "Y");
        public final static Property X = new Property(5, Integer.class, "x", false, "X");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property Reference = new Property(8, String.class, "reference", false, "REFERENCE");
        public final static Property Color = new Property(9, String.class, "color", false, "COLOR");
        public final static Property LocationId = new Property(10, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property PoiLayer_id = new Property(11, Long.class, "PoiLayer_id", false, "POI_LAYER_ID");
        public final static Property Convention_id = new Property(12, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the one-argument constructor; attachEntity then passes null to entities, and
     * the deep-load methods cannot reach ConventionDao, so they need the two-argument constructor.
     */
    private DaoSession daoSession;

    public PoiDao(DaoConfig config) {
        super(config);
    }
    
    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, an unbound id still gets a row id from SQLite, but the ids of
        // deleted rows may be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"POI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITION\" INTEGER," + // 1: position
                "\"NAME\" TEXT," + // 2: name
                "\"LINK\" TEXT," + // 3: link
                "\"Y\" INTEGER," + // 4: y
                "\"X\" INTEGER," + // 5: x
                "\"TYPE\" TEXT," + // 6: type
                "\"LABEL\" TEXT," + // 7: label
                "\"REFERENCE\" TEXT," + // 8: reference
                "\"COLOR\" TEXT," + // 9: color
                "\"LOCATION_ID\" INTEGER," + // 10: locationId
                "\"POI_LAYER_ID\" INTEGER," + // 11: PoiLayer_id
                "\"CONVENTION_ID\" INTEGER);"); // 12: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Poi entity) {
        // Cleared first because null fields are skipped rather than bound, and they must not
        // inherit values bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields widen to long for bindLong; readEntity reads them back with getInt.
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(2, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(5, y);
        }
 
        Integer x = entity.getX();
        if (x != null) {
            stmt.bindLong(6, x);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(9, reference);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(11, locationId);
        }
 
        Long PoiLayer_id = entity.getPoiLayer_id();
        if (PoiLayer_id != null) {
            stmt.bindLong(12, PoiLayer_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Poi entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(2, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(5, y);
        }
 
        Integer x = entity.getX();
        if (x != null) {
            stmt.bindLong(6, x);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String reference = entity.getReference();
        if (reference != null) {
            stmt.bindString(9, reference);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(10, color);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(11, locationId);
        }
 
        Long PoiLayer_id = entity.getPoiLayer_id();
        if (PoiLayer_id != null) {
            stmt.bindLong(12, PoiLayer_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Poi entity) {
        // After the superclass step the Poi receives the session, which its getConvention and its
        // delete, update and refresh methods require.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; loadCurrentDeep reads the POI
        // part at 0, so these readers also work on joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Poi readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 12; the isNull checks keep NULL columns null in the
        // entity.
        Poi entity = new Poi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // y
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // x
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reference
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // color
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // locationId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // PoiLayer_id
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Poi entity, int offset) {
        // Overwrites every field of an existing instance, so a NULL column replaces an old value
        // with null rather than leaving the old value in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPosition(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setY(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setX(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReference(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocationId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPoiLayer_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setConvention_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Poi entity, long rowId) {
        // rowId equals _id for this INTEGER PRIMARY KEY table, so the entity ends up with the key
        // SQLite stored.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Poi entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Poi entity) {
        // Expects a non-null entity; any set id counts as having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    /**
     * Built once and cached. Column order matters: all POI columns come first under alias T, then
     * all convention columns under T0, which loadCurrentDeep reads from offset
     * getAllColumns().length. The LEFT JOIN keeps POIs that have no matching convention, and the
     * trailing space lets a clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM POI T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Poi loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is true for single loads and false when called from loadAllDeepFromCursor, which
        // already holds the identity-scope lock for its whole loop.
        Poi entity = loadCurrent(cursor, 0, lock);
        // With 13 POI columns, the convention columns start at index 13.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also overwrites convention_id with the loaded convention's id, or with
        // null when loadCurrentOther returns null.
        entity.setConvention(convention);

        return entity;    
    }

    public Poi loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary-key column with a ? placeholder, which is filled
        // from keyArray as text such as "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the count, because a lookup by
            // key must match at most once.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including when an exception is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Poi objects. */
    public List<Poi> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list
        // without locking anything.
        int count = cursor.getCount();
        List<Poi> list = new ArrayList<Poi>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locked once for the whole loop and released in finally, so a row that fails to
                // load cannot leave the scope locked.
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
    
    /**
     * Closes the cursor even when reading fails; loadAllDeepFromCursor itself leaves the cursor
     * open.
     */
    protected List<Poi> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Poi> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the join, so it should begin with a keyword such as
        // WHERE and use the aliases T and T0, for example WHERE T."POI_LAYER_ID"=? with
        // selectionArg "3".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
