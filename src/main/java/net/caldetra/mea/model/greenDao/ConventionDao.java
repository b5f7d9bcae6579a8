/*
 * Maps the convention table to Convention objects and back for greenDAO. Static methods create and
 * drop the fifteen-column table. bindValues writes an entity's fields into an insert or update
 * statement, and readEntity turns a cursor row back into an entity. The Properties ordinals fix
 * the column order, so the CREATE TABLE text, the bind indexes and the cursor offsets must stay in
 * step. A second path joins each row with its user group: getSelectDeep builds and caches the
 * joined SELECT, and loadDeep, queryDeep and loadAllDeepFromCursor read both halves of a row
 * through loadCurrentDeep.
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
 * DAO for table "convention".
*/
public class ConventionDao extends AbstractDao<Convention, Long> {

    public static final String TABLENAME = "convention";

    /**
     * Properties of entity Convention.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * A Property's first argument is its ordinal. That ordinal is the cursor offset used in
         * readEntity and one less than the bind index used in bindValues. The last argument is the
         * SQL column name that createTable uses.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Feature_image = new Property(3, String.class, "feature_image", false, "FEATURE_IMAGE");
        public final static Property Language = new Property(4, String.class, "language", false, "LANGUAGE");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        /**
         * Join_group and UserGroup_id are boxed Long so they can carry SQL NULL, while Id is
         * declared with long.class to match the NOT NULL primary key.
         */
        public final static Property Join_group = new Property(7, Long.class, "join_group", false, "JOIN_GROUP");
        public final static Property Visibile = new Property(8, String.class, "visibile", false, "VISIBILE");
        public final static Property Start = new Property(9, String.class, "start", false, "START");
        public final static Property End = new Property(10, String.class, "end", false, "END");
        public final static Property Timezone = new Property(11, String.class, "timezone", false, "TIMEZONE");
        public final static Property Is_global = new Property(12, String.class, "is_global", false, "IS_GLOBAL");
        public final static Property Is_community = new Property(13, String.class, "is_community", false, "IS_COMMUNITY");
        /**
         * The deep SELECT joins on this foreign-key column, and _queryUserGroup_ConventionList
         * filters on it.
         */
        public final static Property UserGroup_id = new Property(14, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
    }

    /**
     * Only the two-argument constructor sets this field. attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, so the deep-load methods need a DAO that was built with a
     * session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryUserGroup_ConventionList call and reused afterwards. Creating it is
     * guarded by this DAO's monitor.
     */
    private Query<Convention> userGroup_ConventionListQuery;
    /**
     * Holds the deep SELECT prefix, which the first getSelectDeep call builds and later calls
     * return unchanged.
     */
    private String selectDeep;

    public ConventionDao(DaoConfig config) {
        super(config);
    }
    
    public ConventionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS "convention"
        // (...). Running it against an existing table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns here are _id, NAME, DESCRIPTION, LANGUAGE, CITY and COUNTRY.
        // bindValues binds exactly these without a null check, so an entity must have them filled
        // before it is written.
        db.execSQL("CREATE TABLE " + constraint + "\"convention\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DESCRIPTION\" TEXT NOT NULL ," + // 2: description
                "\"FEATURE_IMAGE\" TEXT," + // 3: feature_image
                "\"LANGUAGE\" TEXT NOT NULL ," + // 4: language
                "\"CITY\" TEXT NOT NULL ," + // 5: city
                "\"COUNTRY\" TEXT NOT NULL ," + // 6: country
                "\"JOIN_GROUP\" INTEGER," + // 7: join_group
                "\"VISIBILE\" TEXT," + // 8: visibile
                "\"START\" TEXT," + // 9: start
                "\"END\" TEXT," + // 10: end
                "\"TIMEZONE\" TEXT," + // 11: timezone
                "\"IS_GLOBAL\" TEXT," + // 12: is_global
                "\"IS_COMMUNITY\" TEXT," + // 13: is_community
                "\"USER_GROUP_ID\" INTEGER);"); // 14: UserGroup_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Convention entity) {
        // Nullable columns below are bound only when non-null. Clearing first means a skipped
        // index stays SQL NULL instead of keeping a value from an earlier call on this statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Property ordinal: id (ordinal 0) goes to index
        // 1, and feature_image (ordinal 3) goes to index 4.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDescription());
 
        // feature_image may be null, so index 4 is bound only when a value is present.
        String feature_image = entity.getFeature_image();
        if (feature_image != null) {
            stmt.bindString(4, feature_image);
        }
        stmt.bindString(5, entity.getLanguage());
        stmt.bindString(6, entity.getCity());
        stmt.bindString(7, entity.getCountry());
 
        Long join_group = entity.getJoin_group();
        if (join_group != null) {
            stmt.bindLong(8, join_group);
        }
 
        String visibile = entity.getVisibile();
        if (visibile != null) {
            stmt.bindString(9, visibile);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(10, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(11, end);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(12, timezone);
        }
 
        String is_global = entity.getIs_global();
        if (is_global != null) {
            stmt.bindString(13, is_global);
        }
 
        String is_community = entity.getIs_community();
        if (is_community != null) {
            stmt.bindString(14, is_community);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(15, UserGroup_id);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for a plain Android
     * SQLiteStatement. Both overloads must change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Convention entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDescription());
 
        String feature_image = entity.getFeature_image();
        if (feature_image != null) {
            stmt.bindString(4, feature_image);
        }
        stmt.bindString(5, entity.getLanguage());
        stmt.bindString(6, entity.getCity());
        stmt.bindString(7, entity.getCountry());
 
        Long join_group = entity.getJoin_group();
        if (join_group != null) {
            stmt.bindLong(8, join_group);
        }
 
        String visibile = entity.getVisibile();
        if (visibile != null) {
            stmt.bindString(9, visibile);
        }
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(10, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(11, end);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(12, timezone);
        }
 
        String is_global = entity.getIs_global();
        if (is_global != null) {
            stmt.bindString(13, is_global);
        }
 
        String is_community = entity.getIs_community();
        if (is_community != null) {
            stmt.bindString(14, is_community);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(15, UserGroup_id);
        }
    }

    @Override
    protected final void attachEntity(Convention entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its relation getters can load related rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first column of this table's block, so it sits at the offset
        // itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Convention readEntity(Cursor cursor, int offset) {
        // Cursor reads start at offset and are 0-based, so column 3 is read at offset + 3.
        // Nullable columns are checked with isNull first, so a NULL comes back as null rather than
        // whatever getString or getLong returns for it.
        Convention entity = new Convention( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feature_image
            cursor.getString(offset + 4), // language
            cursor.getString(offset + 5), // city
            cursor.getString(offset + 6), // country
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // join_group
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // visibile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // start
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // end
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timezone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // is_global
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // is_community
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // UserGroup_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Convention entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructing overload
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDescription(cursor.getString(offset + 2));
        entity.setFeature_image(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguage(cursor.getString(offset + 4));
        entity.setCity(cursor.getString(offset + 5));
        entity.setCountry(cursor.getString(offset + 6));
        entity.setJoin_group(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVisibile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStart(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEnd(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimezone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_global(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIs_community(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserGroup_id(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Convention entity, long rowId) {
        // Writes the row id that SQLite assigned on insert back into the entity. Because _id is an
        // INTEGER PRIMARY KEY, the row id and the id column are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Convention entity) {
        // A null entity yields null; any other entity yields its id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Convention entity) {
        // Always throws, so callers cannot use this DAO to ask whether a Convention carries a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "convention" to-many relationship of UserGroup. */
    public List<Convention> _queryUserGroup_ConventionList(Long UserGroup_id) {
        // The lock covers only building the shared query once. Executing it happens outside the
        // lock.
        synchronized (this) {
            if (userGroup_ConventionListQuery == null) {
                QueryBuilder<Convention> queryBuilder = queryBuilder();
                // null is a placeholder at this point. Every call replaces it as parameter 0, so
                // one built query serves every user group.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_ConventionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb other threads using the cached query.
        Query<Convention> query = userGroup_ConventionListQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Produces SELECT T."_id",...,T0."_id",... FROM convention T LEFT JOIN userGroup T0 ON
            // T."USER_GROUP_ID"=T0."_id", followed by a space so callers can append a clause
            // directly. The LEFT JOIN keeps conventions that have no matching group, with their T0
            // columns NULL.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // This comma separates the Convention columns from the UserGroup columns.
            // loadCurrentDeep relies on that order.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserGroupDao().getAllColumns());
            builder.append(" FROM convention T");
            builder.append(" LEFT JOIN userGroup T0 ON T.\"USER_GROUP_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Convention loadCurrentDeep(Cursor cursor, boolean lock) {
        Convention entity = loadCurrent(cursor, 0, lock);
        // The UserGroup columns start right after all the Convention columns. With 15 Convention
        // columns, they begin at cursor index 15.
        int offset = getAllColumns().length;

        // Reads the related UserGroup from the second block of columns and stores it on the
        // entity, so both objects come from a single row.
        UserGroup userGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(userGroup);

        return entity;    
    }

    public Convention loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, and the single string in keyArray fills that placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text; for example, 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // If no row comes back, null is returned. If more than one row comes back, the key
            // matched several rows and an exception is thrown.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because this single read is not inside a locked identity scope,
            // unlike the loop in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Convention objects. */
    public List<Convention> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front, so the list does not grow while it fills.
        List<Convention> list = new ArrayList<Convention>(count);
        
        // An empty cursor makes moveToFirst return false, so the empty list is returned without
        // touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and reserves room for count
            // entries. That is why each row is loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope from staying locked if reading a row
                // throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Convention> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // This method owns the cursor and closes it even when loading fails.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Convention> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the trailing space of the deep SELECT, so it
        // must include its own keyword, such as "WHERE T.CITY=?". The selectionArg values fill its
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
