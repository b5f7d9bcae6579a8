/*
 * Maps rows of the Notifications_have_UserGroup link table to NotificationsHaveUserGroup objects
 * and back. Each row holds its own id plus three nullable foreign ids: a notification, a user
 * group and a convention. bindValues writes an entity's fields into statement parameters, and
 * readEntity reads them back from cursor columns. The deep-load path builds one LEFT JOIN select
 * over all four tables, caches the SQL string, and splits each result row into the link entity and
 * its three related entities by column offset. The three _query methods each build one query per
 * relation on first use and then reuse it on every thread.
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
 * DAO for table "Notifications_have_UserGroup".
 */
public class NotificationsHaveUserGroupDao extends AbstractDao<NotificationsHaveUserGroup, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the deep select.
     */
    public static final String TABLENAME = "Notifications_have_UserGroup";

    /**
     * Properties of entity NotificationsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order in createTable and the cursor offsets in
         * readEntity. Id is the primary key and is stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Notifications_id = new Property(1, Long.class, "Notifications_id", false, "NOTIFICATIONS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor. getSelectDeep, loadCurrentDeep and attachEntity
     * read it, so deep loading needs that constructor.
     */
    private DaoSession daoSession;


    public NotificationsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }

    public NotificationsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Notifications_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTIFICATIONS_ID\" INTEGER," + // 1: Notifications_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notifications_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationsHaveUserGroup entity) {
        // Bindings are cleared first so a null field leaves its parameter unbound (SQL NULL)
        // instead of keeping the value from the previous entity on a reused statement. Parameter
        // indexes are 1-based, so each is the property ordinal plus one.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns a new row id, which
        // updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Notifications_id = entity.getNotifications_id();
        if (Notifications_id != null) {
            stmt.bindLong(2, Notifications_id);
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
     * Same binding for the platform SQLiteStatement. When a column changes, both overloads must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Notifications_id = entity.getNotifications_id();
        if (Notifications_id != null) {
            stmt.bindLong(2, Notifications_id);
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
    protected final void attachEntity(NotificationsHaveUserGroup entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to resolve its related objects through the other
        // DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is non-zero when this table's columns follow other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column so a NULL becomes a null Long rather than a number.
        NotificationsHaveUserGroup entity = new NotificationsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Notifications_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationsHaveUserGroup entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotifications_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotificationsHaveUserGroup entity, long rowId) {
        // The SQLite row id of the insert becomes the entity's id, so later update and delete
        // calls find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationsHaveUserGroup entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NotificationsHaveUserGroup entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built on the first getSelectDeep call and reused afterwards. It holds aliases T for this
     * table and T0 to T2 for the joined tables.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The columns are listed as T, T0, T1, T2. loadCurrentDeep's offset arithmetic depends
            // on exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNotificationsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Notifications_have_UserGroup T");
            // LEFT JOIN keeps link rows whose foreign id is null or matches nothing; the joined
            // table's columns then come back as NULL.
            builder.append(" LEFT JOIN notification T0 ON T.\"NOTIFICATIONS_ID\"=T0.\"NOTIFICATION_ID\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected NotificationsHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        NotificationsHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        // This table has four columns, so the notification columns start at index 4. If that DAO
        // has n columns, the user-group columns start at 4 + n.
        int offset = getAllColumns().length;

        Notifications notifications = loadCurrentOther(daoSession.getNotificationsDao(), cursor, offset);
        entity.setNotifications(notifications);
        offset += daoSession.getNotificationsDao().getAllColumns().length;

        UserGroup UserGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(UserGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public NotificationsHaveUserGroup loadDeep(Long key) {
        // The WHERE clause below binds exactly one key value, so a single primary-key column is
        // required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on T's key column. The key is passed as a
        // string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws with the row count. Exactly one row is
            // loaded with lock true.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the exception above, so the cursor is always closed.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new NotificationsHaveUserGroup objects. */
    public List<NotificationsHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<NotificationsHaveUserGroup> list = new ArrayList<NotificationsHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries.
            // That is why each loadCurrentDeep call passes lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception mid-loop from leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list with capacity 0.
        return list;
    }
    
    protected List<NotificationsHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NotificationsHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the select's trailing space, so it must start with a
        // keyword such as "WHERE". selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
 
    public List<NotificationsHaveUserGroup> _queryNotifications_HaveUserGroup(Long Notifications_id) {
        // Synchronizing on the DAO means only one thread builds the cached query. eq(null) creates
        // parameter 0, which is set on each call.
        synchronized (this) {
            if (notifications_HaveUserGroupQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Notifications_id.eq(null));
                notifications_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setParameter here does not disturb the
        // same query on other threads.
        Query<NotificationsHaveUserGroup> query = notifications_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, Notifications_id);
        return query.list();
    }

    /** Internal query to resolve the "UserGroup_HasNotifications" to-many relationship of UserGroup. */
    public List<NotificationsHaveUserGroup> _queryUserGroup_HasNotifications(Long UserGroup_id) {
        // Built once under the DAO lock, like the notification query. UserGroup_id fills parameter
        // 0 on a per-thread copy.
        synchronized (this) {
            if (userGroup_HasNotificationsQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasNotificationsQuery = queryBuilder.build();
            }
        }
        Query<NotificationsHaveUserGroup> query = userGroup_HasNotificationsQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_NotificationsHaveUserGroupList" to-many relationship of Convention. */
    public List<NotificationsHaveUserGroup> _queryConvention_NotificationsHaveUserGroupList(Long convention_id) {
        // Same lazy build and per-thread parameter binding, matching rows on convention_id.
        synchronized (this) {
            if (convention_NotificationsHaveUserGroupListQuery == null) {
                QueryBuilder<NotificationsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_NotificationsHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<NotificationsHaveUserGroup> query = convention_NotificationsHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Each is null until its _query method first runs, and is assigned only inside synchronized
     * (this).
     */
    private Query<NotificationsHaveUserGroup> notifications_HaveUserGroupQuery;
    private Query<NotificationsHaveUserGroup> userGroup_HasNotificationsQuery;
    private Query<NotificationsHaveUserGroup> convention_NotificationsHaveUserGroupListQuery;

}
