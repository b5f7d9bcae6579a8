/*
 * Maps QuizHaveUserGroup entities to and from the Quiz_have_UserGroup table by extending
 * greenDAO's AbstractDao. Column positions 0 to 3 (id, then the quiz, user group and convention
 * keys) are shared by the table DDL, the Properties descriptors, the bind methods and the cursor
 * readers, so all of them must change together. Beyond the basic mapping, it keeps one lazily
 * built, reusable query per to-many relation that points at this table. It also offers a deep load
 * that joins the quiz, userGroup and convention tables in one SELECT and fills the entity's to-one
 * relations from the same cursor row. Entities it attaches receive the DaoSession so that their
 * lazy getters work.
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
 * DAO for table "Quiz_have_UserGroup".
*/
public class QuizHaveUserGroupDao extends AbstractDao<QuizHaveUserGroup, Long> {

    public static final String TABLENAME = "Quiz_have_UserGroup";

    /**
     * Properties of entity QuizHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinals match the cursor positions read by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Quiz_id = new Property(1, Long.class, "Quiz_id", false, "QUIZ_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load code use it, so in
     * an instance made with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Relation queries, each built once under the DAO's lock on first use and then reused for
     * every later key.
     */
    private Query<QuizHaveUserGroup> quiz_HaveUserGroupQuery;
    private Query<QuizHaveUserGroup> userGroup_HasQuizQuery;
    private Query<QuizHaveUserGroup> convention_QuizHaveUserGroupListQuery;

    public QuizHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public QuizHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign ids on insert. The three reference columns carry
        // no NOT NULL or REFERENCES clause, so they accept NULL and any number.
        db.execSQL("CREATE TABLE " + constraint + "\"Quiz_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUIZ_ID\" INTEGER," + // 1: Quiz_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Quiz_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuizHaveUserGroup entity) {
        // The statement is reused across entities, so clearing comes first: a field that is null
        // now is left unbound and goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column 0 (_id) binds at 1 and convention_id at 4.
            stmt.bindLong(1, id);
        }
 
        Long Quiz_id = entity.getQuiz_id();
        if (Quiz_id != null) {
            stmt.bindLong(2, Quiz_id);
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
     * Same binding as the DatabaseStatement version, but for Android's SQLiteStatement; keep both
     * in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuizHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Quiz_id = entity.getQuiz_id();
        if (Quiz_id != null) {
            stmt.bindLong(2, Quiz_id);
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
    protected final void attachEntity(QuizHaveUserGroup entity) {
        super.attachEntity(entity);
        // Gives each entity this DAO hands out the session, which its lazy getters and its delete,
        // update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets the same reader work when
        // those columns do not start at index 0 of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuizHaveUserGroup readEntity(Cursor cursor, int offset) {
        // isNull is tested before each getLong so that a NULL column becomes a null Long rather
        // than a number.
        QuizHaveUserGroup entity = new QuizHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Quiz_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuizHaveUserGroup entity, int offset) {
        // Fills an existing instance in place. The cached related objects are not cleared, but
        // each getter sees the changed key against its resolved key and reloads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuiz_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QuizHaveUserGroup entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's row id is the key, so a rowId of 12 makes
        // getId() return 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QuizHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuizHaveUserGroup entity) {
        // Unlike getKey, this calls getId directly, so entity must not be null here. A null id
        // marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "quiz_HaveUserGroup" to-many relationship of Quiz. */
    public List<QuizHaveUserGroup> _queryQuiz_HaveUserGroup(Long Quiz_id) {
        // The lock guards only the one-time build; running the query happens outside it.
        synchronized (this) {
            if (quiz_HaveUserGroupQuery == null) {
                QueryBuilder<QuizHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder; the real key is supplied on each call as
                // parameter 0.
                queryBuilder.where(Properties.Quiz_id.eq(null));
                quiz_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter cannot
        // disturb the same query running on another thread.
        Query<QuizHaveUserGroup> query = quiz_HaveUserGroupQuery.forCurrentThread();
        query.setParameter(0, Quiz_id);
        return query.list();
    }

    /** Internal query to resolve the "userGroup_HasQuiz" to-many relationship of UserGroup. */
    public List<QuizHaveUserGroup> _queryUserGroup_HasQuiz(Long UserGroup_id) {
        synchronized (this) {
            if (userGroup_HasQuizQuery == null) {
                QueryBuilder<QuizHaveUserGroup> queryBuilder = queryBuilder();
                // Filters on USER_GROUP_ID, giving every link row that points at the given
                // UserGroup.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasQuizQuery = queryBuilder.build();
            }
        }
        Query<QuizHaveUserGroup> query = userGroup_HasQuizQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }

    /** Internal query to resolve the "convention_QuizHaveUserGroupList" to-many relationship of Convention. */
    public List<QuizHaveUserGroup> _queryConvention_QuizHaveUserGroupList(Long convention_id) {
        synchronized (this) {
            if (convention_QuizHaveUserGroupListQuery == null) {
                QueryBuilder<QuizHaveUserGroup> queryBuilder = queryBuilder();
                // Filters on CONVENTION_ID, giving every link row that belongs to the given
                // Convention.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_QuizHaveUserGroupListQuery = queryBuilder.build();
            }
        }
        Query<QuizHaveUserGroup> query = convention_QuizHaveUserGroupListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. The column order here (own columns as T, then T0 quiz, T1
        // userGroup, T2 convention) is the order in which loadCurrentDeep advances its offsets, so
        // the two must change together.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getQuizDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Quiz_have_UserGroup T");
            // LEFT JOINs keep link rows whose key is NULL or has no matching row; in that case the
            // joined columns come back NULL.
            builder.append(" LEFT JOIN quiz T0 ON T.\"QUIZ_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN userGroup T1 ON T.\"USER_GROUP_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected QuizHaveUserGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        // Own columns occupy positions 0 up to getAllColumns().length, which is 4 here. So the
        // Quiz columns start at index 4, and the UserGroup columns start at 4 plus the Quiz column
        // count.
        QuizHaveUserGroup entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Quiz Quiz = loadCurrentOther(daoSession.getQuizDao(), cursor, offset);
        // When a Quiz was found, setQuiz also records its id as the resolved key, so a later
        // getQuiz returns it without another query.
        entity.setQuiz(Quiz);
        offset += daoSession.getQuizDao().getAllColumns().length;

        UserGroup UserGroup = loadCurrentOther(daoSession.getUserGroupDao(), cursor, offset);
        entity.setUserGroup(UserGroup);
        offset += daoSession.getUserGroupDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public QuizHaveUserGroup loadDeep(Long key) {
        // Deep loading needs a single-column primary key; assertSinglePk throws otherwise.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary-key column with a ? placeholder, filled by the
        // single argument below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // The key travels as a bound string argument, not as part of the SQL text.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Returns null when no row matches, and throws IllegalStateException when more than
            // one does, for example with a count of 2.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing lock true makes this single load take the identity-scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally closes the cursor on every path, including the null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new QuizHaveUserGroup objects. */
    public List<QuizHaveUserGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<QuizHaveUserGroup> list = new ArrayList<QuizHaveUserGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries, which is why each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking runs in finally, so a failure while reading a row does not leave the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list, not null.
        return list;
    }
    
    protected List<QuizHaveUserGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<QuizHaveUserGroup> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with a clause such as
        // WHERE and may refer to the aliases T, T0, T1 and T2. selectionArg fills its ?
        // placeholders in order, and the cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
