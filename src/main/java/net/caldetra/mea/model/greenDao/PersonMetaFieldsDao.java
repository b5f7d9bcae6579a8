/*
 * Maps PersonMetaFields entities to and from the PERSON_META_FIELDS SQLite table through
 * greenDAO's AbstractDao. Writes go through bindValues, which fills statement parameters 1 to 7 in
 * column order. Reads go through readEntity, which reads the same seven columns from a cursor at a
 * given offset, so both orders must match the Properties ordinals and createTable. Three lazily
 * built, cached queries fetch rows by person, meta-field or convention foreign key. The deep-load
 * methods build one SELECT that joins the related tables, then split each result row by column
 * counts into the entity and its three related objects, using the DaoSession from the two-argument
 * constructor.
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
 * DAO for table "PERSON_META_FIELDS".
*/
public class PersonMetaFieldsDao extends AbstractDao<PersonMetaFields, Long> {

    public static final String TABLENAME = "PERSON_META_FIELDS";

    /**
     * Properties of entity PersonMetaFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each ordinal is the column's position in a cursor row and one less than its bind index
         * in bindValues; DataId is the only property flagged as primary key.
         */
        public final static Property DataId = new Property(0, long.class, "dataId", true, "DATA_ID");
        public final static Property FieldId = new Property(1, long.class, "fieldId", false, "FIELD_ID");
        public final static Property DataValue = new Property(2, String.class, "dataValue", false, "DATA_VALUE");
        public final static Property Options = new Property(3, String.class, "options", false, "OPTIONS");
        /**
         * Person_id is a String column, while the other two foreign keys are Long, so person
         * lookups bind and compare text.
         */
        public final static Property Person_id = new Property(4, String.class, "Person_id", false, "PERSON_ID");
        public final static Property MetaFields_id = new Property(5, Long.class, "MetaFields_id", false, "META_FIELDS_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and the deep-load methods and attached entities have no session to reach other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Compiled relation queries, built once on first use under the DAO's lock and then copied per
     * thread for each call.
     */
    private Query<PersonMetaFields> person_PersonMetaFieldsListQuery;
    private Query<PersonMetaFields> metaFields_PersonMetaFieldsListQuery;
    private Query<PersonMetaFields> convention_PersonMetaFieldsListQuery;

    public PersonMetaFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonMetaFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields "CREATE TABLE IF NOT EXISTS ...", so calling it when the table
        // already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_META_FIELDS\" (" + //
                "\"DATA_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dataId
                "\"FIELD_ID\" INTEGER NOT NULL ," + // 1: fieldId
                "\"DATA_VALUE\" TEXT," + // 2: dataValue
                "\"OPTIONS\" TEXT," + // 3: options
                "\"PERSON_ID\" TEXT," + // 4: Person_id
                "\"META_FIELDS_ID\" INTEGER," + // 5: MetaFields_id
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_META_FIELDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonMetaFields entity) {
        // Statements are reused, and a null field below skips its bind; clearing first resets
        // every parameter to NULL so a previous entity's value cannot remain at that index.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDataId());
        stmt.bindLong(2, entity.getFieldId());
 
        // Nullable columns are bound only when non-null, leaving the parameter NULL from
        // clearBindings.
        String dataValue = entity.getDataValue();
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(4, options);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(5, Person_id);
        }
 
        Long MetaFields_id = entity.getMetaFields_id();
        if (MetaFields_id != null) {
            stmt.bindLong(6, MetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonMetaFields entity) {
        // Same binding as the DatabaseStatement overload, but for the Android SQLiteStatement; the
        // two must be kept in the same order.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDataId());
        stmt.bindLong(2, entity.getFieldId());
 
        String dataValue = entity.getDataValue();
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
 
        String options = entity.getOptions();
        if (options != null) {
            stmt.bindString(4, options);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(5, Person_id);
        }
 
        Long MetaFields_id = entity.getMetaFields_id();
        if (MetaFields_id != null) {
            stmt.bindLong(6, MetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonMetaFields entity) {
        super.attachEntity(entity);
        // Gives the entity its session so its lazy relation getters and its own update, delete or
        // refresh can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns at the given offset, matching DataId's
        // ordinal 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PersonMetaFields readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 6; the isNull checks turn SQL NULL into Java null
        // instead of a default number or string for the nullable columns.
        PersonMetaFields entity = new PersonMetaFields( //
            cursor.getLong(offset + 0), // dataId
            cursor.getLong(offset + 1), // fieldId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // options
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Person_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // MetaFields_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonMetaFields entity, int offset) {
        // Overwrites all seven fields of an existing instance in place, reading the same column
        // positions as the constructing overload.
        entity.setDataId(cursor.getLong(offset + 0));
        entity.setFieldId(cursor.getLong(offset + 1));
        entity.setDataValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOptions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPerson_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMetaFields_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonMetaFields entity, long rowId) {
        // Stores the row id SQLite reports for the insert as DataId, so the entity carries its key
        // afterwards.
        entity.setDataId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonMetaFields entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getDataId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(PersonMetaFields entity) {
        // Every call throws, so callers must not use this method for this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update and refresh on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "person_PersonMetaFieldsList" to-many relationship of Person. */
    public List<PersonMetaFields> _queryPerson_PersonMetaFieldsList(String Person_id) {
        // The lock keeps two threads from both building the query; eq(null) only creates parameter
        // 0, which setParameter fills per call.
        synchronized (this) {
            if (person_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter here does not race
        // with other threads using the cached query.
        Query<PersonMetaFields> query = person_PersonMetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        return query.list();
    }

    /** Internal query to resolve the "metaFields_PersonMetaFieldsList" to-many relationship. */
    public List<PersonMetaFields> _queryMetaFields_PersonMetaFieldsList(Long MetaFields_id) {
        synchronized (this) {
            if (metaFields_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MetaFields_id.eq(null));
                metaFields_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        Query<PersonMetaFields> query = metaFields_PersonMetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, MetaFields_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_PersonMetaFieldsList" to-many relationship of Convention. */
    public List<PersonMetaFields> _queryConvention_PersonMetaFieldsList(Long convention_id) {
        synchronized (this) {
            if (convention_PersonMetaFieldsListQuery == null) {
                QueryBuilder<PersonMetaFields> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PersonMetaFieldsListQuery = queryBuilder.build();
            }
        }
        Query<PersonMetaFields> query = convention_PersonMetaFieldsListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached SQL prefix for deep loads, built on first use by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are appended in the order T, T0, T1, T2; loadCurrentDeep walks offsets in
            // exactly this order, so the two must change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMetaFieldsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PERSON_META_FIELDS T");
            // LEFT JOIN keeps rows whose foreign key has no match; the joined columns then come
            // back NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN personMetaFields T1 ON T.\"META_FIELDS_ID\"=T1.\"ID\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonMetaFields loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonMetaFields entity = loadCurrent(cursor, 0, lock);
        // The entity has seven columns, so the person columns start at offset 7; if Person has P
        // columns, the meta-field columns start at 7 + P.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        MetaFields metaFields = loadCurrentOther(daoSession.getMetaFieldsDao(), cursor, offset);
        entity.setMetaFields(metaFields);
        offset += daoSession.getMetaFieldsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public PersonMetaFields loadDeep(Long key) {
        // Deep loading by key requires exactly one primary-key column; assertSinglePk throws
        // otherwise.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument bound to the placeholder that
        // appendColumnsEqValue writes for T."DATA_ID".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because this single load is not already holding the identity
            // scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PersonMetaFields objects. */
    public List<PersonMetaFields> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonMetaFields> list = new ArrayList<PersonMetaFields>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row loads with lock false; the finally unlocks even if a row fails.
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
    
    protected List<PersonMetaFields> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when loading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonMetaFields> queryDeep(String where, String... selectionArg) {
        // The given text is appended raw after the joined SELECT, so it must begin with WHERE (or
        // another clause), should qualify columns with the T, T0, T1 or T2 aliases, and uses ?
        // placeholders filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
