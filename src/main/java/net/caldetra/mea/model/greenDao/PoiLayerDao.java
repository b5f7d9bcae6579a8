/*
 * Reads and writes PoiLayer entities in the POI_LAYER table through greenDAO's AbstractDao. The
 * 7-column order fixed by Properties is used in createTable, both bindValues overloads and both
 * readEntity overloads. Because the id is a primitive long, the key is always bound and always
 * read, and hasKey is not supported. attachEntity gives each entity the session for its convention
 * relation. The deep-load methods join the convention columns after the layer columns, so a layer
 * and its convention come back from one query.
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
 * DAO for table "POI_LAYER".
*/
public class PoiLayerDao extends AbstractDao<PoiLayer, Long> {

    public static final String TABLENAME = "POI_LAYER";

    /**
     * Properties of entity PoiLayer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared with long.class, the primitive type, matching PoiLayer's long id and the NOT
         * NULL key column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Width = new Property(3, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Needed by attachEntity and the deep loaders; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public PoiLayerDao(DaoConfig config) {
        super(config);
    }
    
    public PoiLayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL and the entity always supplies its value, so two
        // layers with the same id cannot both be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"POI_LAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"POSITION\" INTEGER," + // 2: position
                "\"WIDTH\" INTEGER," + // 3: width
                "\"HEIGHT\" INTEGER," + // 4: height
                "\"NAME\" TEXT," + // 5: name
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI_LAYER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PoiLayer entity) {
        // Cleared first so that null fields, which are skipped, don't keep the previous entity's
        // bindings.
        stmt.clearBindings();
 
        // No null check is needed because getId returns a primitive, so the key is always bound,
        // as 0 for an unset id.
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(4, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PoiLayer entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(4, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PoiLayer entity) {
        // After the superclass step the entity gets the session that getConvention and its active
        // methods require.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without isNull because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public PoiLayer readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 6; only the nullable columns are checked with isNull.
        PoiLayer entity = new PoiLayer( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // width
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PoiLayer entity, int offset) {
        // Overwrites every field of an existing instance, for example when refreshing it.
        entity.setId(cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWidth(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PoiLayer entity, long rowId) {
        // rowId equals _id for this INTEGER PRIMARY KEY table, so this writes back the id the
        // entity was inserted with.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PoiLayer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoiLayer entity) {
        // A primitive id is never null, so the entity cannot show whether a key was assigned;
        // every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    /**
     * Built once and cached: all POI_LAYER columns come first as T, then all convention columns as
     * T0. The LEFT JOIN keeps layers without a matching convention, and the trailing space lets a
     * clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM POI_LAYER T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PoiLayer loadCurrentDeep(Cursor cursor, boolean lock) {
        PoiLayer entity = loadCurrent(cursor, 0, lock);
        // With 7 layer columns, the convention columns start at index 7.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also overwrites convention_id with the loaded convention's id, or with
        // null when loadCurrentOther returns null.
        entity.setConvention(convention);

        return entity;    
    }

    public PoiLayer loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without a query; otherwise the key is passed as a text bind
        // argument, for example "12".
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null and more than one row throws with the row count; the finally
            // block closes the cursor in either case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PoiLayer objects. */
    public List<PoiLayer> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor yields an empty list without locking; otherwise the identity scope is
        // locked once and sized for count rows, and each row loads with lock false.
        int count = cursor.getCount();
        List<PoiLayer> list = new ArrayList<PoiLayer>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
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
     * Closes the cursor even if reading fails; loadAllDeepFromCursor leaves the cursor open.
     */
    protected List<PoiLayer> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PoiLayer> queryDeep(String where, String... selectionArg) {
        // where is appended as-is after the join, so it should use the aliases T and T0 with ?
        // placeholders filled from selectionArg, for example WHERE T."CONVENTION_ID"=? with "1".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
