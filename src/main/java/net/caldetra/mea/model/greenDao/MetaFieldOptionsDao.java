/*
 * Maps MetaFieldOptions entities to the META_FIELD_OPTIONS table for greenDAO. It creates and
 * drops the table, binds entity fields to statement parameters 1 to 6 and reads them back from
 * cursor columns in the same order. attachEntity hands the shared DaoSession to each loaded
 * entity, so the entity's own relation getters work. The deep-load methods build one SELECT that
 * left-joins PERSON_META_FIELDS and convention, then split each cursor row by column offset into
 * the option and its two related entities. _queryPersonMetaFields_MetaFieldOptionsList serves the
 * to-many list of PersonMetaFields by reusing one compiled query filtered on
 * PERSON_META_FIELDS_ID.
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
 * DAO for table "META_FIELD_OPTIONS".
*/
public class MetaFieldOptionsDao extends AbstractDao<MetaFieldOptions, Long> {

    public static final String TABLENAME = "META_FIELD_OPTIONS";

    /**
     * Properties of entity MetaFieldOptions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are column positions: bindValues uses ordinal plus one as the parameter
         * index and readEntity adds the ordinal to the cursor offset, so reordering a property
         * means changing all three places.
         */
        public final static Property OptionId = new Property(0, long.class, "optionId", true, "OPTION_ID");
        public final static Property FieldId = new Property(1, long.class, "fieldId", false, "FIELD_ID");
        public final static Property OptionName = new Property(2, String.class, "optionName", false, "OPTION_NAME");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property PersonMetaFields_id = new Property(4, Long.class, "PersonMetaFields_id", false, "PERSON_META_FIELDS_ID");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep loads read it, so with
     * the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use, then shared by every caller under this DAO's monitor.
     */
    private Query<MetaFieldOptions> personMetaFields_MetaFieldOptionsListQuery;

    public MetaFieldOptionsDao(DaoConfig config) {
        super(config);
    }
    
    public MetaFieldOptionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table doesn't fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OPTION_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, and FIELD_ID is
        // NOT NULL to match its primitive long field; the other columns allow NULL for the boxed
        // and String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"META_FIELD_OPTIONS\" (" + //
                "\"OPTION_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: optionId
                "\"FIELD_ID\" INTEGER NOT NULL ," + // 1: fieldId
                "\"OPTION_NAME\" TEXT," + // 2: optionName
                "\"POSITION\" INTEGER," + // 3: position
                "\"PERSON_META_FIELDS_ID\" INTEGER," + // 4: PersonMetaFields_id
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"META_FIELD_OPTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetaFieldOptions entity) {
        // Clearing first matters because the nullable fields below are bound only when non-null.
        // Without it, a statement reused for several entities would keep the previous entity's
        // value where NULL was meant.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the Property ordinal.
        stmt.bindLong(1, entity.getOptionId());
 
        stmt.bindLong(2, entity.getFieldId());
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(3, optionName);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is widened to long because SQLite integers are bound through bindLong.
            stmt.bindLong(4, position);
        }
 
        Long PersonMetaFields_id = entity.getPersonMetaFields_id();
        if (PersonMetaFields_id != null) {
            stmt.bindLong(5, PersonMetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetaFieldOptions entity) {
        // Same binding as the DatabaseStatement overload but on the platform SQLiteStatement; the
        // two overloads must bind the same indexes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getOptionId());
 
        stmt.bindLong(2, entity.getFieldId());
 
        String optionName = entity.getOptionName();
        if (optionName != null) {
            stmt.bindString(3, optionName);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Long PersonMetaFields_id = entity.getPersonMetaFields_id();
        if (PersonMetaFields_id != null) {
            stmt.bindLong(5, PersonMetaFields_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(MetaFieldOptions entity) {
        // The base attach runs first, then the session is handed over so the entity can resolve
        // relations and run delete, update and refresh.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which lets the same code read this entity inside
        // a joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MetaFieldOptions readEntity(Cursor cursor, int offset) {
        // Each nullable numeric column is tested with isNull first, because getInt and getLong
        // return 0 for NULL and would turn a missing position or foreign key into 0.
        MetaFieldOptions entity = new MetaFieldOptions( //
            cursor.getLong(offset + 0), // optionId
            cursor.getLong(offset + 1), // fieldId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // optionName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // PersonMetaFields_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MetaFieldOptions entity, int offset) {
        // Overwrites every field of an existing instance, setting nullable ones back to null where
        // the column is NULL, so a reloaded entity keeps no stale value.
        entity.setOptionId(cursor.getLong(offset + 0));
        entity.setFieldId(cursor.getLong(offset + 1));
        entity.setOptionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPersonMetaFields_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MetaFieldOptions entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the SQLite row id is the key itself, so it is
        // written back into optionId after an insert.
        entity.setOptionId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MetaFieldOptions entity) {
        // Returns null only for a null entity; otherwise the primitive optionId is boxed, so a
        // never-saved entity reports 0.
        if(entity != null) {
            return entity.getOptionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetaFieldOptions entity) {
        // The key is a primitive long that cannot express "no key", so this check is refused
        // outright.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "metaFieldOptionsList" to-many relationship of PersonMetaFields. */
    public List<MetaFieldOptions> _queryPersonMetaFields_MetaFieldOptionsList(Long PersonMetaFields_id) {
        // The lock covers only the lazy build, so two threads cannot both create the shared query.
        synchronized (this) {
            if (personMetaFields_MetaFieldOptionsListQuery == null) {
                QueryBuilder<MetaFieldOptions> queryBuilder = queryBuilder();
                // The null is a placeholder; the real value goes in through setParameter on each
                // call.
                queryBuilder.where(Properties.PersonMetaFields_id.eq(null));
                personMetaFields_MetaFieldOptionsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance of the shared query, so setting parameter
        // 0 on it does not disturb other threads.
        Query<MetaFieldOptions> query = personMetaFields_MetaFieldOptionsListQuery.forCurrentThread();
        // Parameter 0 is the only condition; for example, passing 12 returns every option whose
        // PERSON_META_FIELDS_ID is 12, and passing null matches nothing under SQL equality.
        query.setParameter(0, PersonMetaFields_id);
        return query.list();
    }

    /**
     * Cached text of the SELECT with its joins, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use only; the joined DAOs come from daoSession, so this needs the
        // two-argument constructor.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order T, then T0, then T1 is what loadCurrentDeep relies on when it steps its
            // offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonMetaFieldsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM META_FIELD_OPTIONS T");
            // LEFT JOINs keep options whose foreign key is NULL or matches no row; the related
            // columns then come back NULL.
            builder.append(" LEFT JOIN PERSON_META_FIELDS T0 ON T.\"PERSON_META_FIELDS_ID\"=T0.\"DATA_ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MetaFieldOptions loadCurrentDeep(Cursor cursor, boolean lock) {
        MetaFieldOptions entity = loadCurrent(cursor, 0, lock);
        // The option's own six columns come first, so PersonMetaFields starts at offset 6 and
        // Convention at 6 plus the PersonMetaFields column count.
        int offset = getAllColumns().length;

        PersonMetaFields personMetaFields = loadCurrentOther(daoSession.getPersonMetaFieldsDao(), cursor, offset);
        // The relation setters also write the foreign key and mark the cache resolved, so the
        // entity won't load these relations again.
        entity.setPersonMetaFields(personMetaFields);
        offset += daoSession.getPersonMetaFieldsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public MetaFieldOptions loadDeep(Long key) {
        // Fails for entities without exactly one primary-key column, since the WHERE below binds a
        // single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // The key condition uses the T alias to match the alias in the deep SELECT.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a bound argument rather than being spliced into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no identity-scope lock is held, unlike in the list loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MetaFieldOptions objects. */
    public List<MetaFieldOptions> loadAllDeepFromCursor(Cursor cursor) {
        // count sizes both the list and the identity scope's reservation; an empty cursor skips
        // the block below and returns an empty list.
        int count = cursor.getCount();
        List<MetaFieldOptions> list = new ArrayList<MetaFieldOptions>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and each row loads with lock false,
                // avoiding a lock per row; the finally unlocks it even if a row throws.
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
    
    protected List<MetaFieldOptions> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MetaFieldOptions> queryDeep(String where, String... selectionArg) {
        // where is appended right after the deep SELECT, so it must start with a clause keyword
        // and name columns through the T, T0 and T1 aliases. For example, WHERE T."FIELD_ID"=?
        // with the argument "3" returns the options of field 3 with their related rows.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
