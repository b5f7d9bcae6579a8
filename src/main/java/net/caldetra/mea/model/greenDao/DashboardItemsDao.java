/*
 * Maps DashboardItems entities to the dashboard_items SQLite table through greenDAO's AbstractDao.
 * It creates and drops the table, binds entity fields to statement parameters, rebuilds entities
 * from cursor rows and writes the database row id back after an insert. The column ordinals in
 * Properties, the bind positions (ordinal plus one) and the cursor offsets in readEntity must stay
 * in step, so a change to one needs the same change to the others. Attached entities receive the
 * session so that their lazy relation getters work. Deep loading joins the convention table in a
 * single query and reads the convention columns after the entity's own columns in the same row.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DashboardItemsDao extends AbstractDao<DashboardItems, Long> {

    public static final String TABLENAME = "dashboard_items";

    /**
     * Properties of entity DashboardItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset used by readEntity, and SQLite parameters are 1-based,
         * so the bind position is ordinal plus one; for example Data has ordinal 4, is bound at 5
         * and is read at offset+4.
         */
        public final static Property DashboardItemId = new Property(0, Long.class, "dashboardItemId", true, "DASHBOARD_ITEM_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Visibility = new Property(3, int.class, "visibility", false, "VISIBILITY");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, so deep loading and attached relation
     * access need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused for every convention id; only the parameter value
     * changes between calls.
     */
    private Query<DashboardItems> convention_DashboardItemsListQuery;

    public DashboardItemsDao(DaoConfig config) {
        super(config);
    }
    
    public DashboardItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DASHBOARD_ITEM_ID is an INTEGER PRIMARY KEY, so SQLite treats it as the row id and
        // assigns one whenever the bound value is NULL; TYPE, SORT and VISIBILITY reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"dashboard_items\" (" +
                "\"DASHBOARD_ITEM_ID\" INTEGER PRIMARY KEY ," + // 0: dashboardItemId
                "\"SORT\" INTEGER NOT NULL ," + // 1: sort
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 3: visibility
                "\"DATA\" TEXT," + // 4: data
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dashboard_items\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DashboardItems entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise an
        // unbound nullable field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long dashboardItemId = entity.getDashboardItemId();
        // A null id leaves parameter 1 as NULL, which makes SQLite assign a new row id;
        // updateKeyAfterInsert then copies that id into the entity.
        if (dashboardItemId != null) {
            stmt.bindLong(1, dashboardItemId);
        }
        stmt.bindLong(2, entity.getSort());
        // Type is bound without a null check and its column is NOT NULL, so entities must carry a
        // non-null type before insert or update.
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getVisibility());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DashboardItems entity) {
        // Mirrors the other bindValues for Android's SQLiteStatement; both overloads must use the
        // same positions.
        stmt.clearBindings();
 
        Long dashboardItemId = entity.getDashboardItemId();
        if (dashboardItemId != null) {
            stmt.bindLong(1, dashboardItemId);
        }
        stmt.bindLong(2, entity.getSort());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getVisibility());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(DashboardItems entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which it needs for getConvention, getHaveUserGroup,
        // delete, update and refresh; with a null session the entity stays detached and those
        // calls throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when this entity's columns do not start at index 0
        // of the row; a NULL key column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DashboardItems readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; the nullable columns are checked with isNull so that NULL
        // stays null, while NOT NULL columns are read directly.
        DashboardItems entity = new DashboardItems(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dashboardItemId
            cursor.getInt(offset + 1), // sort
            cursor.getString(offset + 2), // type
            cursor.getInt(offset + 3), // visibility
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DashboardItems entity, int offset) {
        // Fills an existing instance in place rather than creating a new one, using the same
        // offsets as the constructing readEntity.
        entity.setDashboardItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setVisibility(cursor.getInt(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DashboardItems entity, long rowId) {
        // The key column is the row id alias, so the row id returned by the insert is the entity's
        // new key.
        entity.setDashboardItemId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DashboardItems entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getDashboardItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DashboardItems entity) {
        return entity.getDashboardItemId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on these entities.
        return true;
    }
    
    /** Internal query to resolve the "dashboardItemsList" to-many relationship of Convention. */
    public List<DashboardItems> _queryConvention_DashboardItemsList(Long convention_id) {
        // The lock ensures that only one thread builds and stores the shared query.
        synchronized (this) {
            if (convention_DashboardItemsListQuery == null) {
                QueryBuilder<DashboardItems> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_DashboardItemsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread is taken before setParameter, so setting the id does not change a query
        // instance that another thread is using; for example, calling with 7 lists the items whose
        // CONVENTION_ID is 7.
        Query<DashboardItems> query = convention_DashboardItemsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The selected columns are the entity's columns under alias T followed by the
            // convention's under T0, and that order fixes the offset that loadCurrentDeep uses.
            // The string is cached after the first build.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM dashboard_items T");
            // The LEFT JOIN keeps items that have no matching convention, whose T0 columns come
            // back NULL; the trailing space lets callers append a clause directly.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DashboardItems loadCurrentDeep(Cursor cursor, boolean lock) {
        DashboardItems entity = loadCurrent(cursor, 0, lock);
        // The convention columns start right after this entity's six columns, so with six columns
        // they begin at index 6.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also sets convention_id and the resolved key, so a later getConvention
        // returns this object without another query.
        entity.setConvention(convention);

        return entity;    
    }

    public DashboardItems loadDeep(Long key) {
        // Deep loading by key supports only a single-column primary key.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T's primary key column with a ? placeholder, which is filled from
        // keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the actual count, so the caller
            // gets either exactly one entity or null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every path, including the exception thrown
            // above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DashboardItems objects. */
    public List<DashboardItems> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DashboardItems> list = new ArrayList<DashboardItems>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // so each row is loaded with lock set to false; unlock runs in finally even if reading
            // a row throws.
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
    
    protected List<DashboardItems> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed after reading, even if reading fails.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DashboardItems> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the SELECT ... JOIN text, so it must begin
        // with its own keyword such as WHERE; selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
