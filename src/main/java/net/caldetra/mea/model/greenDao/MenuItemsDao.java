/*
 * Maps MenuItems objects to rows of the "menu_items" SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's 17 fields into statement positions 1
 * to 17, and the readEntity methods read them back from cursor columns offset to offset+16 in the
 * same order. The two relation queries fetch the menu items that share one PARENT_ID or one
 * CONVENTION_ID; each is built once and cached on the instance. The deep-load methods join each
 * row to its parent row and its convention row in one SELECT, then split the wide cursor row by
 * column counts, relying on the session passed to the second constructor.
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
 * DAO for table "menu_items".
 */
public class MenuItemsDao extends AbstractDao<MenuItems, Long> {

    /**
     * Table name matching the one written out in createTable, dropTable and the deep SELECT text.
     */
    public static final String TABLENAME = "menu_items";

    /**
     * Properties of entity MenuItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, which must match its position in
         * createTable, the bindValues position minus one and the cursor offset in readEntity; for
         * example SORT is ordinal 1, bound at position 2 and read at offset+1. Only MenuItemId
         * passes true as the primary-key flag.
         */
        public final static Property MenuItemId = new Property(0, long.class, "menuItemId", true, "MENU_ITEM_ID");
        public final static Property Sort = new Property(1, int.class, "sort", false, "SORT");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property Visibility = new Property(5, int.class, "visibility", false, "VISIBILITY");
        public final static Property Src = new Property(6, String.class, "src", false, "SRC");
        public final static Property Extern = new Property(7, String.class, "extern", false, "EXTERN");
        public final static Property Session = new Property(8, String.class, "session", false, "SESSION");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Icon = new Property(10, String.class, "icon", false, "ICON");
        /**
         * RelatedId, ParentId and Convention_id are boxed Long so a missing reference can be held
         * as null, unlike the primitive menuItemId, sort and visibility.
         */
        public final static Property RelatedId = new Property(11, Long.class, "relatedId", false, "RELATED_ID");
        public final static Property MultipleRelatedIds = new Property(12, String.class, "multipleRelatedIds", false, "MULTIPLE_RELATED_IDS");
        public final static Property Display = new Property(13, String.class, "display", false, "DISPLAY");
        /**
         * Filtered by _queryMenuItems_Children and joined to another menu_items row's MENU_ITEM_ID
         * in the deep SELECT.
         */
        public final static Property ParentId = new Property(14, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Json = new Property(15, String.class, "json", false, "JSON");
        /**
         * Filtered by _queryConvention_MenuItemsList and joined to the convention table's _id
         * column in the deep SELECT.
         */
        public final static Property Convention_id = new Property(16, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Both queries stay null until their method first runs, then are built once under a lock on
     * this DAO and reused for every later call.
     */
    private Query<MenuItems> menuItems_ChildrenQuery;
    private Query<MenuItems> convention_MenuItemsListQuery;
    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep read it, so the deep loads need an instance built with the second
     * constructor.
     */
    private DaoSession daoSession;

    public MenuItemsDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "menu_items"
        // (...), which does nothing when the table is already there; with false, SQLite rejects
        // the statement for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MENU_ITEM_ID is INTEGER PRIMARY KEY, so SQLite uses it as the rowid; TYPE and
        // MULTIPLE_RELATED_IDS are the only TEXT columns declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"menu_items\" (" + //
                "\"MENU_ITEM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: menuItemId
                "\"SORT\" INTEGER NOT NULL ," + // 1: sort
                "\"KEY\" TEXT," + // 2: key
                "\"TYPE\" TEXT NOT NULL ," + // 3: type
                "\"LABEL\" TEXT," + // 4: label
                "\"VISIBILITY\" INTEGER NOT NULL ," + // 5: visibility
                "\"SRC\" TEXT," + // 6: src
                "\"EXTERN\" TEXT," + // 7: extern
                "\"SESSION\" TEXT," + // 8: session
                "\"URL\" TEXT," + // 9: url
                "\"ICON\" TEXT," + // 10: icon
                "\"RELATED_ID\" INTEGER," + // 11: relatedId
                "\"MULTIPLE_RELATED_IDS\" TEXT NOT NULL ," + // 12: multipleRelatedIds
                "\"DISPLAY\" TEXT," + // 13: display
                "\"PARENT_ID\" INTEGER," + // 14: parentId
                "\"JSON\" TEXT," + // 15: json
                "\"CONVENTION_ID\" INTEGER);"); // 16: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false SQLite rejects the drop
        // when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"menu_items\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItems entity) {
        // Clearing first matters because a statement can be reused across entities: a nullable
        // field skipped below must end up NULL rather than keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        // Positions are 1-based and equal the Properties ordinal plus one, e.g. LABEL (ordinal 4)
        // is bound at 5.
        stmt.bindLong(1, entity.getMenuItemId());
        stmt.bindLong(2, entity.getSort());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        // type is bound with no null check, matching its NOT NULL column, so the entity must carry
        // a non-null type; the same holds for multipleRelatedIds at position 13.
        stmt.bindString(4, entity.getType());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
        stmt.bindLong(6, entity.getVisibility());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(7, src);
        }
 
        String extern = entity.getExtern();
        if (extern != null) {
            stmt.bindString(8, extern);
        }
 
        String session = entity.getSession();
        if (session != null) {
            stmt.bindString(9, session);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        // Boxed ids are unboxed only when non-null; a null relatedId leaves position 12 unbound
        // after clearBindings, which SQLite stores as NULL.
        Long relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindLong(12, relatedId);
        }
        stmt.bindString(13, entity.getMultipleRelatedIds());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(14, display);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(15, parentId);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(16, json);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItems entity) {
        // Same binding as the DatabaseStatement overload above, for Android's own statement type;
        // any change to the column list has to be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMenuItemId());
        stmt.bindLong(2, entity.getSort());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindString(4, entity.getType());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
        stmt.bindLong(6, entity.getVisibility());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(7, src);
        }
 
        String extern = entity.getExtern();
        if (extern != null) {
            stmt.bindString(8, extern);
        }
 
        String session = entity.getSession();
        if (session != null) {
            stmt.bindString(9, session);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        Long relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindLong(12, relatedId);
        }
        stmt.bindString(13, entity.getMultipleRelatedIds());
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(14, display);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(15, parentId);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(16, json);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(17, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MenuItems entity) {
        // After the base class attaches the entity, it is handed the session given to the second
        // constructor, which is null with the first one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment starting at offset, e.g. offset 17 reads
        // cursor column 17.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItems readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the same reader serves a plain row at offset 0 and a joined
        // segment in loadCurrentDeep; nullable columns are tested with isNull so an SQL NULL
        // becomes Java null rather than a number.
        MenuItems entity = new MenuItems( //
            cursor.getLong(offset + 0), // menuItemId
            cursor.getInt(offset + 1), // sort
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // label
            cursor.getInt(offset + 5), // visibility
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // src
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extern
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // session
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // icon
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // relatedId
            cursor.getString(offset + 12), // multipleRelatedIds
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // display
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // parentId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // json
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItems entity, int offset) {
        // Fills an existing object in place with the same column-to-field mapping as the
        // constructor call above.
        entity.setMenuItemId(cursor.getLong(offset + 0));
        entity.setSort(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getString(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisibility(cursor.getInt(offset + 5));
        entity.setSrc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtern(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSession(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRelatedId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMultipleRelatedIds(cursor.getString(offset + 12));
        entity.setDisplay(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParentId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConvention_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItems entity, long rowId) {
        // The new SQLite rowid is the MENU_ITEM_ID, since that column is INTEGER PRIMARY KEY; it
        // is written back into the entity and returned as its key.
        entity.setMenuItemId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItems entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMenuItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuItems entity) {
        // Every call throws, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "children" to-many relationship of MenuItems. */
    public List<MenuItems> _queryMenuItems_Children(Long parentId) {
        synchronized (this) {
            if (menuItems_ChildrenQuery == null) {
                QueryBuilder<MenuItems> queryBuilder = queryBuilder();
                // eq(null) only reserves placeholder parameter 0; the real parentId is set on each
                // call below.
                queryBuilder.where(Properties.ParentId.eq(null));
                menuItems_ChildrenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting parameter 0
        // here does not disturb another thread using the same cached query. Example: parentId 5
        // lists the rows whose PARENT_ID is 5.
        Query<MenuItems> query = menuItems_ChildrenQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /** Internal query to resolve the "menuItemsList" to-many relationship of Convention. */
    public List<MenuItems> _queryConvention_MenuItemsList(Long convention_id) {
        synchronized (this) {
            if (convention_MenuItemsListQuery == null) {
                QueryBuilder<MenuItems> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MenuItemsListQuery = queryBuilder.build();
            }
        }
        // Same pattern as the children query: CONVENTION_ID equal to convention_id, set on the
        // per-thread instance.
        Query<MenuItems> query = convention_MenuItemsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, built on first use and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order in the SELECT is all of T (this row), then T0 (the row named by
            // PARENT_ID), then T1 (the convention row); loadCurrentDeep relies on exactly this
            // order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuItemsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM menu_items T");
            // LEFT JOINs keep a menu item even when it has no parent or no convention row; the
            // joined columns are then NULL.
            builder.append(" LEFT JOIN menu_items T0 ON T.\"PARENT_ID\"=T0.\"MENU_ITEM_ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MenuItems loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this row from columns 0 to 16; with 17 columns per menu item the parent segment
        // starts at offset 17, and after adding the parent DAO's 17 columns the convention segment
        // starts at 34.
        MenuItems entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        MenuItems parent = loadCurrentOther(daoSession.getMenuItemsDao(), cursor, offset);
        entity.setParent(parent);
        offset += daoSession.getMenuItemsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public MenuItems loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a comparison of T's primary-key column against the single bound argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text, e.g. 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row makes the method throw IllegalStateException
            // carrying the row count, and the finally block closes the cursor in both cases.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because, unlike loadAllDeepFromCursor, no identity-scope lock is
            // held around this single load.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MenuItems objects. */
    public List<MenuItems> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MenuItems> list = new ArrayList<MenuItems>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope, when present, is locked once for the whole loop and sized for
            // count entries, which is why each row is loaded with lock false; the finally block
            // unlocks it even if a row throws. An empty cursor skips all of this and returns an
            // empty list.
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
    
    protected List<MenuItems> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether reading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuItems> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the SELECT, so it must start with its own keyword, e.g.
        // WHERE T."SORT" > ?, and refer to columns through the aliases T, T0 and T1; only the
        // selectionArg values are bound as parameters.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
