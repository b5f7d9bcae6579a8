/*
 * Maps Reminder objects to the "reminders" table and also loads them together with their Block,
 * CustomEvent, Person and Convention rows in one joined query. The plain path uses the bind and
 * read hooks of the AbstractDao base class. The deep path builds a cached SELECT with LEFT JOINs
 * and splits each cursor row by column counts. The id is a nullable Long, so an insert without an
 * id lets SQLite assign one, which is then written back to the entity. attachEntity and all deep
 * loading depend on the session passed to the two-argument constructor.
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
 * DAO for table "reminders".
*/
public class ReminderDao extends AbstractDao<Reminder, Long> {

    /**
     * This name must match the SQL in createTable and dropTable and the FROM clause built by
     * getSelectDeep.
     */
    public static final String TABLENAME = "reminders";

    /**
     * Properties of entity Reminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals fix the order used by createTable, by bindValues (ordinal+1) and by
         * readEntity (offset+ordinal). RemindSpan is the only primitive, which is why its column
         * is NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemindSpan = new Property(1, int.class, "remindSpan", false, "REMIND_SPAN");
        public final static Property Block_id = new Property(2, Long.class, "block_id", false, "BLOCK_ID");
        public final static Property CustomEvent_id = new Property(3, Long.class, "CustomEvent_id", false, "CUSTOM_EVENT_ID");
        public final static Property Deleted = new Property(4, Boolean.class, "deleted", false, "DELETED");
        public final static Property NeedSync = new Property(5, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Person_id = new Property(6, String.class, "Person_id", false, "PERSON_ID");
        public final static Property Convention_id = new Property(7, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity and every deep load read
     * it.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryPerson_ReminderList call and reused by every later call.
     */
    private Query<Reminder> person_ReminderListQuery;

    public ReminderDao(DaoConfig config) {
        super(config);
    }
    
    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on "_id" makes SQLite pick a new key that is never reused whenever the id
        // is bound as NULL. REMIND_SPAN is the only other NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"reminders\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMIND_SPAN\" INTEGER NOT NULL ," + // 1: remindSpan
                "\"BLOCK_ID\" INTEGER," + // 2: block_id
                "\"CUSTOM_EVENT_ID\" INTEGER," + // 3: CustomEvent_id
                "\"DELETED\" INTEGER," + // 4: deleted
                "\"NEED_SYNC\" INTEGER," + // 5: needSync
                "\"PERSON_ID\" TEXT," + // 6: Person_id
                "\"CONVENTION_ID\" INTEGER);"); // 7: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"reminders\"";
        db.execSQL(sql);
    }

    /**
     * Binding starts at 1: id 1, remindSpan 2, block_id 3, CustomEvent_id 4, deleted 5, needSync
     * 6, Person_id 7, convention_id 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Reminder entity) {
        // Statements are reused, so clearing first makes unbound null fields become NULL rather
        // than keep the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays unbound, so the insert stores NULL in "_id" and SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // remindSpan is a primitive int with a NOT NULL column, so it is always bound.
        stmt.bindLong(2, entity.getRemindSpan());
 
        Long block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindLong(3, block_id);
        }
 
        Long CustomEvent_id = entity.getCustomEvent_id();
        if (CustomEvent_id != null) {
            stmt.bindLong(4, CustomEvent_id);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true is bound as 1 and false as 0, while null leaves the column NULL.
            stmt.bindLong(5, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(6, needSync ? 1L: 0L);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(7, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload for a raw SQLiteStatement; both
     * overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Reminder entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getRemindSpan());
 
        Long block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindLong(3, block_id);
        }
 
        Long CustomEvent_id = entity.getCustomEvent_id();
        if (CustomEvent_id != null) {
            stmt.bindLong(4, CustomEvent_id);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(5, deleted ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(6, needSync ? 1L: 0L);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(7, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(8, convention_id);
        }
    }

    /**
     * Runs when the base class attaches a loaded or inserted entity. After the base call, it hands
     * the entity this DAO's session.
     */
    @Override
    protected final void attachEntity(Reminder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id column can be NULL, so it is read with a null check, unlike remindSpan.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the row starting at offset. loadCurrentDeep relies on this to read the Reminder part
     * of a joined row from offset 0. Any nonzero deleted or needSync value becomes true.
     */
    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        Reminder entity = new Reminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // remindSpan
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // block_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // CustomEvent_id
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // deleted
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // needSync
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Person_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // convention_id
        );
        return entity;
    }
     
    /**
     * Uses the same mapping as the reader above but overwrites an existing Reminder in place.
     */
    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemindSpan(cursor.getInt(offset + 1));
        entity.setBlock_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCustomEvent_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNeedSync(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPerson_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConvention_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /**
     * Writes the key SQLite assigned back into the entity, so a Reminder inserted with a null id
     * carries its new id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Reminder entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Reminder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A key counts as present exactly when id is non-null, so a Reminder never inserted and never
     * given an id reports false.
     */
    @Override
    public boolean hasKey(Reminder entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "reminderList" to-many relationship of Person. */
    public List<Reminder> _queryPerson_ReminderList(String Person_id) {
        // The lock only guards the one-time build, so two threads cannot both create and store the
        // query.
        synchronized (this) {
            if (person_ReminderListQuery == null) {
                QueryBuilder<Reminder> queryBuilder = queryBuilder();
                // Builds a single condition on PERSON_ID. Its value is supplied on each call as
                // parameter 0 below.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_ReminderListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb the same query in use on another thread.
        Query<Reminder> query = person_ReminderListQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        // Returns every reminder whose PERSON_ID equals the argument, or an empty list when there
        // are none.
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once on first use. The select lists the columns of reminders T, then blocks T0,
        // CUSTOM_EVENT T1, person T2 and convention T3, and this order must match the offsets in
        // loadCurrentDeep.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCustomEventDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getConventionDao().getAllColumns());
            // LEFT JOINs keep a reminder whose link is NULL or matches no row; the related columns
            // then come back NULL.
            builder.append(" FROM reminders T");
            builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN CUSTOM_EVENT T1 ON T.\"CUSTOM_EVENT_ID\"=T1.\"_id\"");
            // Person is joined on its "ID" column, not "_id", and PERSON_ID is a TEXT column.
            builder.append(" LEFT JOIN person T2 ON T.\"PERSON_ID\"=T2.\"ID\"");
            builder.append(" LEFT JOIN convention T3 ON T.\"CONVENTION_ID\"=T3.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row: the Reminder starts at column 0, and each related entity starts after
     * the sum of the column counts before it. For example, with eight reminder columns Block
     * starts at index 8; if Block has b columns, CustomEvent starts at 8+b.
     */
    protected Reminder loadCurrentDeep(Cursor cursor, boolean lock) {
        Reminder entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // loadCurrentOther reads the related entity through that entity's own DAO, starting at the
        // given offset.
        Block block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        entity.setBlock(block);
        offset += daoSession.getBlockDao().getAllColumns().length;

        CustomEvent customEvent = loadCurrentOther(daoSession.getCustomEventDao(), cursor, offset);
        entity.setCustomEvent(customEvent);
        offset += daoSession.getCustomEventDao().getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Reminder loadDeep(Long key) {
        // Throws unless the table has exactly one primary key column. A null key returns null
        // without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, so the key's string form is bound as the only argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single-row path holds no batch lock on the identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including returning null and throwing.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Reminder objects. */
    public List<Reminder> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Reminder> list = new ArrayList<Reminder>(count);
        
        // An empty cursor skips locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, so each row loads with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception from one row from leaving the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, even when reading throws.
     */
    protected List<Reminder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Reminder> queryDeep(String where, String... selectionArg) {
        // The where text is appended as given after the select, which ends with a space. It must
        // therefore begin with a keyword such as WHERE and refer to columns through the aliases T
        // and T0 to T3. selectionArg fills its ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
