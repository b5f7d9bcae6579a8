/*
 * Maps PersonListConfiguration objects to rows of the PERSON_LIST_CONFIGURATION table as a
 * greenDAO AbstractDao keyed by the Long "_id" column. Writes go through bindValues and reads
 * through readEntity. Each loaded entity is handed the DaoSession in attachEntity, so its lazy
 * Convention lookup and its delete/update/refresh calls can run. The "deep" methods build one
 * SELECT that LEFT JOINs the convention table, so an entity and its Convention are filled from a
 * single cursor row. Column order is shared by the Properties ordinals, the CREATE TABLE list, the
 * bind positions and the cursor offsets, so a new column must be added at the same index in all of
 * them.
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

public class PersonListConfigurationDao extends AbstractDao<PersonListConfiguration, Long> {

    public static final String TABLENAME = "PERSON_LIST_CONFIGURATION";

    /**
     * Properties of entity PersonListConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and maps to "_id"; ordinals 0 to 3
         * equal the cursor offsets read in readEntity and are one less than the bind positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PrimaryId = new Property(1, Long.class, "primaryId", false, "PRIMARY_ID");
        public final static Property SecondId = new Property(2, Long.class, "secondId", false, "SECOND_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor and null with the one-argument one; attachEntity
     * passes it on to entities, and the deep methods read the ConventionDao from it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryConvention_PersonListConfigurationList and reused for every
     * later call.
     */
    private Query<PersonListConfiguration> convention_PersonListConfigurationListQuery;

    public PersonListConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public PersonListConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_LIST_CONFIGURATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRIMARY_ID\" INTEGER," + // 1: primaryId
                "\"SECOND_ID\" INTEGER," + // 2: secondId
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_LIST_CONFIGURATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonListConfiguration entity) {
        // Statements are reused between entities, so old bindings must be cleared; a null field is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite's AUTOINCREMENT picks the row id,
            // which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
 
        Long primaryId = entity.getPrimaryId();
        if (primaryId != null) {
            stmt.bindLong(2, primaryId);
        }
 
        Long secondId = entity.getSecondId();
        if (secondId != null) {
            stmt.bindLong(3, secondId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement type; both
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonListConfiguration entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long primaryId = entity.getPrimaryId();
        if (primaryId != null) {
            stmt.bindLong(2, primaryId);
        }
 
        Long secondId = entity.getSecondId();
        if (secondId != null) {
            stmt.bindLong(3, secondId);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonListConfiguration entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session for getConvention, delete, update and refresh; with
        // a null session the entity's myDao stays null and those calls throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public PersonListConfiguration readEntity(Cursor cursor, int offset) {
        PersonListConfiguration entity = new PersonListConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // primaryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // secondId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, PersonListConfiguration entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrimaryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSecondId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonListConfiguration entity, long rowId) {
        // Copies the row id assigned by the insert into the entity, e.g. an insert that gets row
        // id 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonListConfiguration entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonListConfiguration entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "personListConfigurationList" to-many relationship of Convention. */
    public List<PersonListConfiguration> _queryConvention_PersonListConfigurationList(Long convention_id) {
        synchronized (this) {
            // The check and build run under the DAO lock, so concurrent first callers build the
            // query only once.
            if (convention_PersonListConfigurationListQuery == null) {
                QueryBuilder<PersonListConfiguration> queryBuilder = queryBuilder();
                // The null is a placeholder parameter, replaced at index 0 on every call before
                // the query runs.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_PersonListConfigurationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // cannot change another thread's query.
        Query<PersonListConfiguration> query = convention_PersonListConfigurationListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Convention columns follow this entity's own columns, so in each row they start at
            // index getAllColumns().length, the offset loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM PERSON_LIST_CONFIGURATION T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly to the cached string.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonListConfiguration loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonListConfiguration entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // With the four entity columns the offset is 4, so the Convention is read from index 4
        // onward; setConvention records its id as the resolved key, so a later getConvention with
        // that key skips the query.
        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public PersonListConfiguration loadDeep(Long key) {
        // Deep loading needs exactly one primary-key column; a null key returns null without
        // touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as a string argument to the placeholder added by appendColumnsEqValue.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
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
    
    /** Reads all available rows from the given cursor and returns a list of new PersonListConfiguration objects. */
    public List<PersonListConfiguration> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonListConfiguration> list = new ArrayList<PersonListConfiguration>(count);
        
        // An empty cursor returns the empty list without taking the identity-scope lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count entries, so
                // each row is loaded with lock set to false; the finally block releases the lock
                // even if a row fails.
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
    
    protected List<PersonListConfiguration> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonListConfiguration> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep SELECT's trailing space, so it must
        // carry its own keyword such as WHERE and name columns with the T or T0 alias; the cursor
        // is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
