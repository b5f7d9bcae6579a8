/*
 * Reads and writes PERSON_HAS_TAGS rows through greenDAO's AbstractDao, turning each row's four
 * nullable columns into a PersonHasTags entity and back. Bind slots, Properties ordinals,
 * createTable column order and cursor offsets all follow one order (person, tag, tag type,
 * convention), so a change to one must be made in all of them. The table has no primary key, so
 * the key hooks return null or false. Deep loads join the Tags table and hand each loaded Tag to
 * its entity, and _queryPerson_HasTags fetches the rows for one person id through a query built
 * once and then reused.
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
 * DAO for table "PERSON_HAS_TAGS".
*/
public class PersonHasTagsDao extends AbstractDao<PersonHasTags, Void> {

    public static final String TABLENAME = "PERSON_HAS_TAGS";

    /**
     * Properties of entity PersonHasTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument is the primary-key flag and is false for all four properties,
         * matching the key-less table created below; the first argument is the column's position
         * in every cursor and bind order.
         */
        public final static Property Person_id = new Property(0, String.class, "Person_id", false, "PERSON_ID");
        public final static Property Tag_id = new Property(1, Long.class, "Tag_id", false, "TAG_ID");
        public final static Property Tag_type = new Property(2, String.class, "Tag_type", false, "TAG_TYPE");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * so entities attached by that DAO get no session and remain detached.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryPerson_HasTags on its first call and reused on every later call.
     */
    private Query<PersonHasTags> person_HasTagsQuery;

    public PersonHasTagsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonHasTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left alone instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has PRIMARY KEY, NOT NULL or UNIQUE, so duplicate rows and rows holding only
        // nulls are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_HAS_TAGS\" (" + //
                "\"PERSON_ID\" TEXT," + // 0: Person_id
                "\"TAG_ID\" INTEGER," + // 1: Tag_id
                "\"TAG_TYPE\" TEXT," + // 2: Tag_type
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_HAS_TAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonHasTags entity) {
        // Clears values left by the previous entity bound to a reused statement; a null field is
        // then simply not bound and is written as SQL NULL.
        stmt.clearBindings();
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            // Bind slots are one-based, so Person_id at property ordinal 0 goes to slot 1, and so
            // on up to convention_id in slot 4.
            stmt.bindString(1, Person_id);
        }
 
        Long Tag_id = entity.getTag_id();
        if (Tag_id != null) {
            stmt.bindLong(2, Tag_id);
        }
 
        String Tag_type = entity.getTag_type();
        if (Tag_type != null) {
            stmt.bindString(3, Tag_type);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonHasTags entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement path;
        // the two must change together.
        stmt.clearBindings();
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(1, Person_id);
        }
 
        Long Tag_id = entity.getTag_id();
        if (Tag_id != null) {
            stmt.bindLong(2, Tag_id);
        }
 
        String Tag_type = entity.getTag_type();
        if (Tag_type != null) {
            stmt.bindString(3, Tag_type);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(PersonHasTags entity) {
        super.attachEntity(entity);
        // Gives the entity this session so its getTag, delete, update and refresh can run; without
        // a session they throw DaoException because the entity counts as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no primary key, so no key is read from the cursor.
        return null;
    }    

    @Override
    public PersonHasTags readEntity(Cursor cursor, int offset) {
        // Columns are read from offset upward, so the same code works when this table's columns
        // start later in a joined row; each isNull check keeps SQL NULL as Java null instead of a
        // primitive default.
        PersonHasTags entity = new PersonHasTags( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Person_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Tag_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Tag_type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonHasTags entity, int offset) {
        // Overwrites every field of an existing entity in place from the row at offset, instead of
        // building a new object.
        entity.setPerson_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /**
     * There is no key field to copy the insert's rowId into, so the entity is left unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(PersonHasTags entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PersonHasTags entity) {
        return null;
    }

    @Override
    public boolean hasKey(PersonHasTags entity) {
        // Always false, because rows carry no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasTags" to-many relationship of Person. */
    public List<PersonHasTags> _queryPerson_HasTags(String Person_id) {
        // The lock ensures that only one thread builds and stores the shared query.
        synchronized (this) {
            if (person_HasTagsQuery == null) {
                QueryBuilder<PersonHasTags> queryBuilder = queryBuilder();
                // eq(null) only creates a parameter slot; the real person id is set at index 0 on
                // each call.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_HasTagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy of the query for this thread, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<PersonHasTags> query = person_HasTagsQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached, since the text depends only on the two column lists.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTagDao().getAllColumns());
            builder.append(" FROM PERSON_HAS_TAGS T");
            // LEFT JOIN keeps rows whose TAG_ID matches no Tags row; their T0 columns come back as
            // NULL.
            builder.append(" LEFT JOIN Tags T0 ON T.\"TAG_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PersonHasTags loadCurrentDeep(Cursor cursor, boolean lock) {
        PersonHasTags entity = loadCurrent(cursor, 0, lock);
        // Tag columns follow this table's four columns, so in a joined row the Tag starts at
        // cursor column 4.
        int offset = getAllColumns().length;

        Tag tag = loadCurrentOther(daoSession.getTagDao(), cursor, offset);
        // setTag also copies the loaded Tag's id into Tag_id and marks it resolved, so getTag will
        // not query again; if loadCurrentOther yields null, Tag_id becomes null as well.
        entity.setTag(tag);

        return entity;    
    }

    public PersonHasTags loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument and fills the placeholder that
        // appendColumnsEqValue built for the primary-key columns.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; a second row after the first means the key matched more than
            // once, reported with the total row count, e.g. count 2 for two matches.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on the null return, the normal return and the
            // exception alike.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PersonHasTags objects. */
    public List<PersonHasTags> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PersonHasTags> list = new ArrayList<PersonHasTags>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, so
            // each row is loaded with lock false; an empty cursor skips both and returns an empty
            // list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even when loading a row throws, so the scope is never left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PersonHasTags> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PersonHasTags> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the select text and must begin with its own keyword,
        // such as WHERE T.PERSON_ID = ?; columns are addressed through the T and T0 aliases, and
        // selectionArg fills the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
