/*
 * Maps the link table DashboardItems_have_UserGroup, whose rows pair a DashboardItems id with a
 * UserGroup id plus a convention id. It gives each entity its DaoSession when attaching it, so the
 * entity's relations can resolve. Two cached, parameterised queries serve the to-many lists of
 * UserGroup and DashboardItems. The deep-loading methods join dashboard_items, userGroup and
 * convention in one SELECT and split each result row by column counts. The column order in
 * getSelectDeep and the offsets in loadCurrentDeep must therefore stay in step.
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

/** 
 * DAO for table "DashboardItems_have_UserGroup".
*/
public class DashboardItemsHaveUserGroupDao extends AbstractDao<DashboardItemsHaveUserGroup, Long> {

    public static final String TABLENAME = "DashboardItems_have_UserGroup";

    /**
     * Properties of entity DashboardItemsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 3 match the columns in createTable, parameters 1 to 4 in bindValues, and
         * offsets +0 to +3 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DashboardItems_id = new Property(1, Long.class, "DashboardItems_id", false, "DASHBOARD_ITEMS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Kept because attachEntity hands it to each entity and the deep-loading code asks it for the
     * other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use and then reused, and each filters the link table on one
     * foreign key.
     */
    private Query<DashboardItemsHaveUserGroup> userGroup_HasDashboardItemsQuery;
    private Query<DashboardItemsHaveUserGroup> dashboardItems_HaveUserGroupQuery;

    /**
     * With this constructor daoSession stays null, so attachEntity hands entities a null session.
     * The deep-loading methods need the constructor that takes a session.
     */
    public DashboardItemsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DashboardItemsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike CUSTOM_EVENT, _id here is AUTOINCREMENT, so SQLite never reuses the id of a
        // deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"DashboardItems_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DASHBOARD_ITEMS_ID\" INTEGER," + // 1: DashboardItems_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DashboardItems_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DashboardItemsHaveUserGroup entity) {
        // Cleared first because the statement is reused. A null field is left unbound and stored
        // as NULL, and parameter n + 1 holds property n.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long DashboardItems_id = entity.getDashboardItems_id();
        if (DashboardItems_id != null) {
            stmt.bindLong(2, DashboardItems_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Binds the same values for a raw SQLiteStatement and must stay identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DashboardItemsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long DashboardItems_id = entity.getDashboardItems_id();
        if (DashboardItems_id != null) {
            stmt.bindLong(2, DashboardItems_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(DashboardItemsHaveUserGroup entity) {
        // The session is set after the base class registers the entity, so every entity this DAO
        // attaches can resolve its relations and use its active methods.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DashboardItemsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // offset is where these four columns start in the row. loadCurrentDeep relies on this to
        // read the link row at 0 and the joined entities after it.
        DashboardItemsHaveUserGroup entity = new DashboardItemsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // DashboardItems_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DashboardItemsHaveUserGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDashboardItems_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DashboardItemsHaveUserGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DashboardItemsHaveUserGroup entity) {
        // Returns null for a null entity, whereas hasKey below needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DashboardItemsHaveUserGroup entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasDashboardItems" to-many relationship of UserGroup. */
    public List<DashboardItemsHaveUserGroup> _queryUserGroup_HasDashboardItems(Long UserGroup_id) {
        // The shared query is created at most once, under this DAO's lock. eq(null) only reserves
        // parameter 0, which is filled on each call below.
        synchronized (this) {
            if (userGroup_HasDashboardItemsQuery == null) {
                QueryBuilder<DashboardItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasDashboardItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter here
        // cannot change a query another thread is running. For a UserGroup_id of 3, this lists
        // every link row whose USER_GROUP_ID is 3.
        Query<DashboardItemsHaveUserGroup> query = userGroup_HasDashboardItemsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }
    
    /** Internal query to resolve the "haveUserGroup" to-many relationship of DashboardItems. */
    public List<DashboardItemsHaveUserGroup> _queryDashboardItems_HaveUserGroup(Long DashboardItems_id) {
        // Uses the same lazy build and per-thread copy as above, but filters on
        // DASHBOARD_ITEMS_ID.
        synchronized (this) {
            if (dashboardItems_HaveUserGroupQuery == null) {
                QueryBuilder<DashboardItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DashboardItems_id.eq(null));
                dashboardItems_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        Query<DashboardItemsHaveUserGroup> query = dashboardItems_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, DashboardItems_id);
        return query.list();
    }

    /**
     * Holds the SELECT text for deep loads, built on first use and then reused.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in this order: link table T, then dashboard items T0, user group T1 and
            // convention T2. loadCurrentDeep reads the row in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDashboardItemsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM DashboardItems_have_UserGroup T");
            // LEFT JOIN keeps the link row even when the referenced row does not exist.
            // dashboard_items is joined on its DASHBOARD_ITEM_ID column, and the other two tables
            // on _id.
            builder.append(" LEFT JOIN dashboard_items T0 ON T.\"DASHBOARD_ITEMS_ID\"=T0.\"DASHBOARD_ITEM_ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a clause such as WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DashboardItemsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        DashboardItemsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // The joined columns start right after the link table's four. If DashboardItems has n
        // columns, UserGroup starts at 4 + n and Convention at 4 + n plus the UserGroup column
        // count.
        int offset = getAllColumns().length;

        DashboardItems dashboardItems = loadCurrentOther(daoSession.getDashboardItemsDao(), cursor, offset);
        entity.setDashboardItems(dashboardItems);
        offset += daoSession.getDashboardItemsDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    /**
     * Returns null for a null key or when no row matches, and throws IllegalStateException when
     * the key matches more than one row.
     */
    public DashboardItemsHaveUserGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on the link table's primary-key column,
        // and the key is passed as a string argument to fill it.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returning false means there is no row. isLast being false right after it
            // means a second row exists.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every path, including the early null
            // return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DashboardItemsHaveUserGroup objects. */
    public List<DashboardItemsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DashboardItemsHaveUserGroup> list = new ArrayList<DashboardItemsHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, with room reserved for count
            // entries, so each row is loaded with lock set to false. An empty cursor skips both
            // steps and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failure while loading a row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether or not loading succeeds.
     */
    protected List<DashboardItemsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DashboardItemsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the SELECT and its trailing space, so it must start
        // with its own keyword, such as WHERE. selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
