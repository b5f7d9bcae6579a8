/*
 * Maps CustomPage entities to and from the CustomPage SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads write an entity's five fields into a
 * statement, and readEntity and readKey read them back by column offset. PAGE_KEY is a text
 * primary key, so keys come from the entity and not from the SQLite row id. The deep-load methods
 * join the convention table and build a CustomPage with its Convention from one cursor row; they
 * need the daoSession that only the two-argument constructor stores.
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

public class CustomPageDao extends AbstractDao<CustomPage, String> {

    /**
     * Table name used in the DDL below, unquoted here but quoted in the SQL strings.
     */
    public static final String TABLENAME = "CustomPage";

    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so attachEntity hands entities a null session and getSelectDeep
     * fails on daoSession.getConventionDao().
     */
    public CustomPageDao(DaoConfig config) {
        super(config);
    }
    
    public CustomPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix makes this a plain CREATE TABLE, which SQLite rejects when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the cursor offsets 0 to 4 used by readEntity and the Property
        // ordinals below. Only CONVENTION_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CustomPage\" (" + //
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 0: page_id
                "\"PAGE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 1: page_key
                "\"PAGE_NAME\" TEXT NOT NULL ," + // 2: page_name
                "\"DATA\" TEXT NOT NULL ," + // 3: data
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CustomPage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomPage entity) {
        // The statement is reused across entities, and a null convention_id skips bindLong(5,
        // ...). Without the clear, the previous entity's id would stay bound; after it, the
        // unbound slot is written as NULL.
        stmt.clearBindings();
        // Bind indices are 1-based, one above the matching offsets in readEntity.
        stmt.bindLong(1, entity.getPage_id());
        stmt.bindString(2, entity.getPage_key());
        stmt.bindString(3, entity.getPage_name());
        stmt.bindString(4, entity.getData());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomPage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPage_id());
        stmt.bindString(2, entity.getPage_key());
        stmt.bindString(3, entity.getPage_name());
        stmt.bindString(4, entity.getData());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(CustomPage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is PAGE_KEY at offset 1, not the first column; PAGE_ID at offset 0 is an
        // ordinary NOT NULL integer.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CustomPage readEntity(Cursor cursor, int offset) {
        CustomPage entity = new CustomPage( //
            cursor.getLong(offset + 0), // page_id
            cursor.getString(offset + 1), // page_key
            cursor.getString(offset + 2), // page_name
            cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomPage entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor path
        // above.
        entity.setPage_id(cursor.getLong(offset + 0));
        entity.setPage_key(cursor.getString(offset + 1));
        entity.setPage_name(cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CustomPage entity, long rowId) {
        // The key is the text page_key already set on the entity, so rowId is ignored.
        return entity.getPage_key();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CustomPage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPage_key();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(CustomPage entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Deep-select SQL, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // CustomPage columns come first under alias T, then Convention columns under T0. In
            // each result row the convention fields therefore start right after the page fields,
            // which loadCurrentDeep relies on.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM CustomPage T");
            // LEFT JOIN keeps pages whose CONVENTION_ID is null or matches no convention; their T0
            // columns come back NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a clause such as WHERE directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CustomPage loadCurrentDeep(Cursor cursor, boolean lock) {
        // The page is read from offset 0. lock tells loadCurrent whether to take the
        // identity-scope lock itself.
        CustomPage entity = loadCurrent(cursor, 0, lock);
        // The page has five columns, so the offset is 5 and the Convention is read from column 5
        // onward, matching the T then T0 order.
        int offset = getAllColumns().length;
 
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }
    
    public CustomPage loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a placeholder for each primary-key column, here the single
        // PAGE_KEY, filled by the one-element keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row throws IllegalStateException with the row count, so
            // the key must match at most one page.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because, unlike in loadAllDeepFromCursor, nothing has locked the
            // identity scope yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the exception above.
            cursor.close();
        }
    } 
    
    /** Reads all available rows from the given cursor and returns a list of new CustomPage objects. */
    public List<CustomPage> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<CustomPage> list = new ArrayList<CustomPage>(count);
        
        // An empty cursor skips locking and returns the empty list.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch and sized for count entries, which is
            // why each row loads with lock false. The finally releases the lock even if a row
            // fails.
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
     * Closes the cursor even if loading throws, so callers must not reuse it.
     */
    protected List<CustomPage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CustomPage> queryDeep(String where, String... selectionArg) {
        // where follows getSelectDeep's trailing space, so it must include its own keyword and use
        // the T and T0 aliases, for example WHERE T."PAGE_NAME"=? with one selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Built once per DAO and shared; each call works on a per-thread copy.
     */
    private Query<CustomPage> convention_CustomPageListQuery;
    /** Internal query to resolve the "customPageList" to-many relationship of Convention. */
    public List<CustomPage> _queryConvention_CustomPageList(Long convention_id) {
        // Locking on the DAO builds the query only once when threads race to create it.
        synchronized (this) {
            if (convention_CustomPageListQuery == null) {
                QueryBuilder<CustomPage> queryBuilder = queryBuilder();
                // null is only a placeholder; parameter 0 is set on every call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_CustomPageListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for this thread, so setParameter does not disturb other
        // threads using the shared query.
        Query<CustomPage> query = convention_CustomPageListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Properties of entity CustomPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the cursor offset in readEntity. The
         * boolean marks the primary key and is true only for Page_key.
         */
        public final static Property Page_id = new Property(0, long.class, "page_id", false, "PAGE_ID");
        public final static Property Page_key = new Property(1, String.class, "page_key", true, "PAGE_KEY");
        public final static Property Page_name = new Property(2, String.class, "page_name", false, "PAGE_NAME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        /**
         * Long rather than long because CONVENTION_ID may be NULL.
         */
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

}
