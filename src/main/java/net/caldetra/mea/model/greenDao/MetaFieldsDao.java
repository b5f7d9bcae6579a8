/*
 * Maps MetaFields objects to rows of the personMetaFields SQLite table through greenDAO's
 * AbstractDao. The column order in Properties, createTable, both bindValues methods and both
 * readEntity methods must stay in step: statement parameters are the ordinal plus one, and cursor
 * reads are the offset plus the ordinal. The deep-loading methods build and cache one SELECT that
 * joins the convention table, then read the MetaFields columns and the Convention columns from the
 * same cursor row. _queryConvention_MetaFieldsList serves a Convention's list of meta fields
 * through a cached, parameterised query.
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
 * DAO for table "personMetaFields".
*/
public class MetaFieldsDao extends AbstractDao<MetaFields, Long> {

    /**
     * The same table name is also written out in createTable, dropTable and getSelectDeep, so a
     * rename must change every one of those strings.
     */
    public static final String TABLENAME = "personMetaFields";

    /**
     * Properties of entity MetaFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that the cursor reads use, and it must match the
         * column order in createTable; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Visibility = new Property(1, String.class, "visibility", false, "VISIBILITY");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property ReadOnly = new Property(4, boolean.class, "readOnly", false, "READ_ONLY");
        public final static Property Required = new Property(5, boolean.class, "required", false, "REQUIRED");
        public final static Property FieldRegex = new Property(6, String.class, "fieldRegex", false, "FIELD_REGEX");
        public final static Property IsSystemField = new Property(7, boolean.class, "isSystemField", false, "IS_SYSTEM_FIELD");
        public final static Property PersonKey = new Property(8, String.class, "personKey", false, "PERSON_KEY");
        public final static Property FieldName = new Property(9, String.class, "fieldName", false, "FIELD_NAME");
        /**
         * Boxed Boolean, so this column can hold NULL, unlike the primitive boolean columns that
         * are declared NOT NULL.
         */
        public final static Property Visible = new Property(10, Boolean.class, "visible", false, "VISIBLE");
        public final static Property Options = new Property(11, String.class, "options", false, "OPTIONS");
        /**
         * Joined against the convention table's "_id" in getSelectDeep and matched by the to-many
         * query in _queryConvention_MetaFieldsList.
         */
        public final static Property Convention_id = new Property(12, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep
     * dereference it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then shared; each thread works on its own copy obtained
     * through forCurrentThread.
     */
    private Query<MetaFields> convention_MetaFieldsListQuery;

    public MetaFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public MetaFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns are the ones bindValues binds without a null check; every nullable
        // column is bound only when its value is non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"personMetaFields\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VISIBILITY\" TEXT NOT NULL ," + // 1: visibility
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"READ_ONLY\" INTEGER NOT NULL ," + // 4: readOnly
                "\"REQUIRED\" INTEGER NOT NULL ," + // 5: required
                "\"FIELD_REGEX\" TEXT," + // 6: fieldRegex
                "\"IS_SYSTEM_FIELD\" INTEGER NOT NULL ," + // 7: isSystemField
                "\"PERSON_KEY\" TEXT," + // 8: personKey
                "\"FIELD_NAME\" TEXT," + // 9: fieldName
                "\"VISIBLE\" INTEGER," + // 10: visible
                "\"OPTIONS\" TEXT," + // 11: options
                "\"CONVENTION_ID\" INTEGER);"); // 12: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"personMetaFields\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetaFields entity) {
        // Clearing first matters because null fields are skipped below, so their parameters end up
        // as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Parameter index equals the Property ordinal plus one, for example Id 0 becomes 1 and
        // Convention_id 12 becomes 13.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getVisibility());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getPosition());
        // Booleans are stored as integers 1 or 0, and readEntity decodes them with != 0.
        stmt.bindLong(5, entity.getReadOnly() ? 1L: 0L);
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        String fieldRegex = entity.getFieldRegex();
        // When the value is null the parameter is left unbound, which after clearBindings means
        // NULL in the row.
        if (fieldRegex != null) {
            stmt.bindString(7, fieldRegex);
        }
        stmt.bindLong(8, entity.getIsSystemField() ? 1L: 0L);
 
        String personKey = entity.getPersonKey();
        if (personKey != null) {
            stmt.bindString(9, personKey);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(10, fieldName);
        }
 
        // Three states are stored: null stays NULL, true becomes 1 and false becomes 0.
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(11, visible ? 1L: 0L);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(12, options);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    /**
     * The same mapping as the DatabaseStatement overload, applied to Android's SQLiteStatement;
     * any change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MetaFields entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getVisibility());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getReadOnly() ? 1L: 0L);
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        String fieldRegex = entity.getFieldRegex();
        if (fieldRegex != null) {
            stmt.bindString(7, fieldRegex);
        }
        stmt.bindLong(8, entity.getIsSystemField() ? 1L: 0L);
 
        String personKey = entity.getPersonKey();
        if (personKey != null) {
            stmt.bindString(9, personKey);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(10, fieldName);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(11, visible ? 1L: 0L);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(12, options);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(13, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MetaFields entity) {
        super.attachEntity(entity);
        // Gives the entity the session so that its relation lookups can reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first column of this entity's block, starting at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MetaFields readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the row: 0 for plain queries, and for the
        // joined query the Convention columns follow these 13.
        MetaFields entity = new MetaFields( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // visibility
            cursor.getString(offset + 2), // type
            cursor.getInt(offset + 3), // position
            cursor.getShort(offset + 4) != 0, // readOnly
            cursor.getShort(offset + 5) != 0, // required
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fieldRegex
            cursor.getShort(offset + 7) != 0, // isSystemField
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // personKey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fieldName
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // visible
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // options
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MetaFields entity, int offset) {
        // Overwrites an existing object in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVisibility(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setReadOnly(cursor.getShort(offset + 4) != 0);
        entity.setRequired(cursor.getShort(offset + 5) != 0);
        entity.setFieldRegex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSystemField(cursor.getShort(offset + 7) != 0);
        entity.setPersonKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFieldName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVisible(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOptions(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setConvention_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MetaFields entity, long rowId) {
        // SQLite assigns the rowid to an INTEGER PRIMARY KEY column, so the generated value is
        // copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MetaFields entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetaFields entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "metaFieldsList" to-many relationship of Convention. */
    public List<MetaFields> _queryConvention_MetaFieldsList(Long convention_id) {
        // The lock makes sure the shared query is built only once, even when several threads call
        // this method at the same time.
        synchronized (this) {
            if (convention_MetaFieldsListQuery == null) {
                QueryBuilder<MetaFields> queryBuilder = queryBuilder();
                // The null here only reserves parameter 0, which is filled in for each call below.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_MetaFieldsListQuery = queryBuilder.build();
            }
        }
        // Setting the parameter on a per-thread copy keeps concurrent callers from overwriting
        // each other's convention_id.
        Query<MetaFields> query = convention_MetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        // For example, convention_id 7 returns every row whose CONVENTION_ID is 7.
        return query.list();
    }

    /**
     * Cached deep SELECT prefix, built on first call of getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T is the alias for personMetaFields and T0 for convention; MetaFields columns come
            // first, which loadCurrentDeep depends on.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM personMetaFields T");
            // LEFT JOIN keeps meta fields that have no matching convention; for those rows the
            // convention columns are NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MetaFields loadCurrentDeep(Cursor cursor, boolean lock) {
        // Callers pass lock as true for a single row, and as false when the identity scope is
        // already locked for a whole batch.
        MetaFields entity = loadCurrent(cursor, 0, lock);
        // The Convention columns begin right after this entity's columns, so with 13 columns the
        // offset is 13.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public MetaFields loadDeep(Long key) {
        // Checks that the table has exactly one primary-key column before a single-key WHERE
        // clause is built.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary-key column with a ? placeholder, filled by the
        // key sent as a string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null, and more than one row throws, so a result is returned only for a
            // unique match.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every exit path, including the exception thrown above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MetaFields objects. */
    public List<MetaFields> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count; an empty cursor returns an empty list.
        List<MetaFields> list = new ArrayList<MetaFields>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and unlocked in finally,
                // so a failure on one row cannot leave it locked.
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
     * This variant owns the cursor and closes it after reading, even if reading fails.
     */
    protected List<MetaFields> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MetaFields> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the trailing space, so it must be a complete
        // clause such as WHERE T."TYPE"=? using the T and T0 aliases, with selectionArg filling
        // the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
