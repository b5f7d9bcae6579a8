/*
 * Maps Exhibitor objects to the exhibitors table and adds deep loading, which fetches each
 * exhibitor together with its convention in one joined query. The plain path matches
 * ExhibitorCategoryDao: bindValues writes an entity into statement parameters, readEntity rebuilds
 * it from a cursor, and attachEntity hands the session to each entity so its lazy getter and
 * active methods work. The deep path builds and caches a SELECT joining convention, reads the
 * exhibitor columns first and the convention columns after them, and links the two through
 * setConvention. Session-based features need the constructor taking a DaoSession, since the other
 * leaves the daoSession field null.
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
 * DAO for table "exhibitors".
*/
public class ExhibitorDao extends AbstractDao<Exhibitor, Long> {

    public static final String TABLENAME = "exhibitors";

    /**
     * Properties of entity Exhibitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 fix the cursor position after an offset and, plus one, the bind index;
         * for example NeedSync is read at offset + 12 and bound at 13.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Picturelink = new Property(3, String.class, "picturelink", false, "PICTURELINK");
        public final static Property Weblink = new Property(4, String.class, "weblink", false, "WEBLINK");
        public final static Property Goods = new Property(5, String.class, "goods", false, "GOODS");
        public final static Property Deeplink = new Property(6, String.class, "deeplink", false, "DEEPLINK");
        public final static Property Deeplink_label = new Property(7, String.class, "deeplink_label", false, "DEEPLINK_LABEL");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(9, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, String.class, "longitude", false, "LONGITUDE");
        /**
         * SQLite has no boolean type, so these two are stored in INTEGER columns as 1, 0 or NULL.
         */
        public final static Property Favorite = new Property(11, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property NeedSync = new Property(12, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Kept here so attachEntity and the deep queries can reach the session and the convention DAO;
     * it stays null with the one-argument constructor.
     */
    private DaoSession daoSession;

    public ExhibitorDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"exhibitors\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"PICTURELINK\" TEXT," + // 3: picturelink
                "\"WEBLINK\" TEXT," + // 4: weblink
                "\"GOODS\" TEXT," + // 5: goods
                "\"DEEPLINK\" TEXT," + // 6: deeplink
                "\"DEEPLINK_LABEL\" TEXT," + // 7: deeplink_label
                "\"ADDRESS\" TEXT," + // 8: address
                "\"LATITUDE\" TEXT," + // 9: latitude
                "\"LONGITUDE\" TEXT," + // 10: longitude
                "\"FAVORITE\" INTEGER," + // 11: favorite
                "\"NEED_SYNC\" INTEGER," + // 12: needSync
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"exhibitors\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Exhibitor entity) {
        // Cleared first so that skipped null fields end up as NULL instead of a prior entity's
        // values in a reused statement.
        stmt.clearBindings();
 
        // id is a primitive and always bound, so the insert keeps the entity's id instead of
        // letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String picturelink = entity.getPicturelink();
        if (picturelink != null) {
            stmt.bindString(4, picturelink);
        }
 
        String weblink = entity.getWeblink();
        if (weblink != null) {
            stmt.bindString(5, weblink);
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(6, goods);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(7, deeplink);
        }
 
        String deeplink_label = entity.getDeeplink_label();
        if (deeplink_label != null) {
            stmt.bindString(8, deeplink_label);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // true binds 1 and false binds 0; a null Boolean is skipped and so stored as NULL.
            stmt.bindLong(12, favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(13, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Exhibitor entity) {
        // Same bindings as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String picturelink = entity.getPicturelink();
        if (picturelink != null) {
            stmt.bindString(4, picturelink);
        }
 
        String weblink = entity.getWeblink();
        if (weblink != null) {
            stmt.bindString(5, weblink);
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(6, goods);
        }
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(7, deeplink);
        }
 
        String deeplink_label = entity.getDeeplink_label();
        if (deeplink_label != null) {
            stmt.bindString(8, deeplink_label);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(10, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(12, favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(13, needSync ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Exhibitor entity) {
        // After the base step the entity receives this DAO's session, so getConvention, delete,
        // update and refresh stop throwing DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Exhibitor readEntity(Cursor cursor, int offset) {
        // Reads columns in Properties order from offset; favorite and needSync become true for any
        // non-zero value, false for 0 and null for NULL, e.g. a stored 1 gives Boolean.TRUE.
        Exhibitor entity = new Exhibitor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picturelink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weblink
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deeplink
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deeplink_label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // favorite
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // needSync
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Exhibitor entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor path,
        // overwriting every field.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicturelink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeblink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeeplink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeeplink_label(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFavorite(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setNeedSync(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Exhibitor entity, long rowId) {
        // Stores the row id SQLite reports; since _id is the row id, this equals the id that was
        // bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Exhibitor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Exhibitor entity) {
        // Always throws, as a primitive id cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Cached deep SELECT text, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built only once, so later calls return the same string and the column lists are fixed
        // after the first call.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Exhibitor columns come first under alias T and convention columns after them under
            // T0; loadCurrentDeep relies on this order to find where the convention begins.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM exhibitors T");
            // A LEFT JOIN keeps exhibitors whose CONVENTION_ID is NULL or matches no convention;
            // their T0 columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Exhibitor loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to the base loader; the convention columns begin right after the
        // exhibitor's, e.g. at 14 for the fourteen Properties here.
        Exhibitor entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded object and marks it resolved,
        // so getConvention will not query again.
        entity.setConvention(convention);

        return entity;    
    }

    public Exhibitor loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a ? placeholder, filled by keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row means the key matched more than once and raises
            // IllegalStateException, e.g. with count 2 in its message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Single loads pass lock true, unlike the batch path, which locks the identity scope
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally so the cursor is released on return and on exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Exhibitor objects. */
    public List<Exhibitor> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list and never touches the identity scope.
        int count = cursor.getCount();
        List<Exhibitor> list = new ArrayList<Exhibitor>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count entries, which
                // is why each row below loads with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Exhibitor> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether the read succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Exhibitor> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT's trailing space, so it must begin with
        // WHERE or another clause and may use the aliases T and T0; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
