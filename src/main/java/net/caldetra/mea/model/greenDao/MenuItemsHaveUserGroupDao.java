/*
 * Maps MenuItemsHaveUserGroup entities to and from the four nullable integer columns of the
 * "MenuItems_have_UserGroup" SQLite table, on top of greenDAO's AbstractDao. Writes go through
 * bindValues, which binds positions 1 to 4. Reads go through readKey and readEntity at a cursor
 * offset, so the column order in createTable, Properties, the binders and the readers must stay
 * aligned. Three lazily built, cached queries each filter rows by one foreign key. Deep loading
 * runs one SELECT that left-joins the menu item, user group and convention tables, then splits
 * each row by each DAO's column count.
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
 * DAO for table "MenuItems_have_UserGroup".
*/
public class MenuItemsHaveUserGroupDao extends AbstractDao<MenuItemsHaveUserGroup, Long> {

    /**
     * The same name also appears as a literal in createTable, dropTable and getSelectDeep, so a
     * rename has to change all of them.
     */
    public static final String TABLENAME = "MenuItems_have_UserGroup";

    /**
     * Properties of entity MenuItemsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets used by readEntity and are one less than the bind
         * positions. Id is the only primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MenuItems_id = new Property(1, Long.class, "MenuItems_id", false, "MENU_ITEMS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this. attachEntity, getSelectDeep and loadCurrentDeep
     * read it to reach the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once, under the DAO's lock, and then used through a per-thread copy.
     */
    private Query<MenuItemsHaveUserGroup> menuItems_HaveUserGroupQuery;
    private Query<MenuItemsHaveUserGroup> userGroup_HasMenuItemsQuery;
    private Query<MenuItemsHaveUserGroup> convention_MenuItemsHaveUserGroupListQuery;

    public MenuItemsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is instead of making CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MenuItems_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MENU_ITEMS_ID\" INTEGER," + // 1: MenuItems_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MenuItems_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItemsHaveUserGroup entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below is therefore
        // written as NULL, not as a value left over from the previous entity bound to the same
        // compiled statement.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so the AUTOINCREMENT key column gets a new rowid
        // from SQLite, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MenuItems_id = entity.getMenuItems_id();
        if (MenuItems_id != null) {
            stmt.bindLong(2, MenuItems_id);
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
     * Same binding as the DatabaseStatement overload, for Android's own statement type; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItemsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MenuItems_id = entity.getMenuItems_id();
        if (MenuItems_id != null) {
            stmt.bindLong(2, MenuItems_id);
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
    protected final void attachEntity(MenuItemsHaveUserGroup entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so that its relation getters and active methods can
        // reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. The offset lets the same reader work
        // inside joined rows, where the block may start after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItemsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull so that SQL NULL becomes a null Long, not the 0 that
        // getLong would return.
        MenuItemsHaveUserGroup entity = new MenuItemsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MenuItems_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItemsHaveUserGroup entity, int offset) {
        // Overwrites an existing instance in place, keeping its object identity, instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuItems_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItemsHaveUserGroup entity, long rowId) {
        // The rowid produced by the insert becomes the entity's id and is also returned as the
        // key. For example, rowId 8 sets id to 8 and returns 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItemsHaveUserGroup entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such guard and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuItemsHaveUserGroup entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "menuItems_HaveUserGroup" to-many relationship of MenuItems. */
    public List<MenuItemsHaveUserGroup> _queryMenuItems_HaveUserGroup(Long MenuItems_id) {
        // The lock ensures that only one thread builds the query. eq(null) is just parameter 0,
        // which setParameter replaces on every call.
        synchronized (this) {
            if (menuItems_HaveUserGroupQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MenuItems_id.eq(null));
                menuItems_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps the parameter set here from affecting a caller on another
        // thread.
        Query<MenuItemsHaveUserGroup> query = menuItems_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, MenuItems_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasMenuItems" to-many relationship of UserGroup. */
    public List<MenuItemsHaveUserGroup> _queryUserGroup_HasMenuItems(Long UserGroup_id) {
        synchronized (this) {
            if (userGroup_HasMenuItemsQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasMenuItemsQuery = queryBuilder.build();
            }
        }
        Query<MenuItemsHaveUserGroup> query = userGroup_HasMenuItemsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_MenuItemsHaveUserGroupList" to-many relationship of Convention. */
    public List<MenuItemsHaveUserGroup> _queryConvention_MenuItemsHaveUserGroupList(Long convention_id) {
        synchronized (this) {
            if (convention_MenuItemsHaveUserGroupListQuery == null) {
                QueryBuilder<MenuItemsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MenuItemsHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<MenuItemsHaveUserGroup> query = convention_MenuItemsHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built on first call and cached. The column blocks appear in the order T, T0, T1, T2, which
     * loadCurrentDeep relies on for its offsets. The trailing space lets callers append a WHERE
     * clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuItemsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM MenuItems_have_UserGroup T");
            // Menu items are joined on their MENU_ITEM_ID column; user groups and conventions are
            // joined on _id.
            builder.append(" LEFT JOIN menu_items T0 ON T.\"MENU_ITEMS_ID\"=T0.\"MENU_ITEM_ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Only the main entity gets the lock flag. Offsets step through the joined row by column
     * counts. This table has 4 columns, so menu item columns start at 4; if the menu items DAO has
     * n columns, user group columns start at 4 + n.
     */
    protected MenuItemsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        MenuItemsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        MenuItems menuItems = loadCurrentOther(daoSession.getMenuItemsDao(), cursor, offset);
        entity.setMenuItems(menuItems);
        offset += daoSession.getMenuItemsDao().getAllColumns().length;

        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    /**
     * assertSinglePk requires a single key column. A null key returns null without touching the
     * database.
     */
    public MenuItemsHaveUserGroup loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the "?" that appendColumnsEqValue writes for
        // the _id column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the row count. In both cases,
            // as on success, the finally block closes the cursor.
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
    
    /** Reads all available rows from the given cursor and returns a list of new MenuItemsHaveUserGroup objects. */
    public List<MenuItemsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count. An empty cursor makes moveToFirst false, so no
        // lock is taken and an empty list is returned.
        int count = cursor.getCount();
        List<MenuItemsHaveUserGroup> list = new ArrayList<MenuItemsHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and room is reserved for count
            // entries. That is why loadCurrentDeep gets lock=false.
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
     * The cursor is closed even if reading a row throws.
     */
    protected List<MenuItemsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuItemsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
