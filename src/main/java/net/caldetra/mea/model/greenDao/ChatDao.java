/*
 * Maps Chat objects to rows of the CHAT table and back, on top of greenDAO's AbstractDao, with
 * MESSAGE_ID as the primary key. Writes go through bindValues, which fills statement parameters in
 * column order. Reads go through readEntity, which takes the same columns from a cursor starting
 * at a given offset. A cached query fetches the chats whose PARTNER equals a given string. The
 * deep-loading methods join the person table on PARTNER, so a Chat and its Person come from one
 * row, and they rely on the DaoSession given to the two-argument constructor.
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
 * DAO for table "CHAT".
*/
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 give each column's position. bindValues uses ordinal plus one as the
         * parameter index and readEntity uses offset plus ordinal, so reordering a column here
         * means changing both. The fourth argument, true, marks MessageID as the primary key.
         */
        public final static Property MessageID = new Property(0, long.class, "messageID", true, "MESSAGE_ID");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property FromID = new Property(3, String.class, "fromID", false, "FROM_ID");
        public final static Property ToID = new Property(4, String.class, "toID", false, "TO_ID");
        public final static Property Unix_ts = new Property(5, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property ReadMsg = new Property(7, Boolean.class, "readMsg", false, "READ_MSG");
        public final static Property Partner = new Property(8, String.class, "partner", false, "PARTNER");
        public final static Property Convention_id = new Property(9, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Only the two-argument constructor sets this. attachEntity and the deep-loading methods read
     * it, so those need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryPerson_ChatList and reused after that; it is created while
     * holding the lock on this DAO.
     */
    private Query<Chat> person_ChatListQuery;

    public ChatDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same optional prefix lets createTable run against a database that may already hold
        // the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is INTEGER PRIMARY KEY, so in SQLite it is the rowid itself. Every other
        // column accepts NULL, which matches the fields that bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: messageID
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"FROM_ID\" TEXT," + // 3: fromID
                "\"TO_ID\" TEXT," + // 4: toID
                "\"UNIX_TS\" INTEGER," + // 5: unix_ts
                "\"TEXT\" TEXT," + // 6: text
                "\"READ_MSG\" INTEGER," + // 7: readMsg
                "\"PARTNER\" TEXT," + // 8: partner
                "\"CONVENTION_ID\" INTEGER);"); // 9: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Clearing first is what turns a null field into NULL. A skipped parameter would otherwise
        // keep the value bound for the previous entity when the statement is reused.
        stmt.clearBindings();
 
        // messageID is a primitive long, so it is always bound and has no null case.
        stmt.bindLong(1, entity.getMessageID());
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(4, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(5, toID);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(6, unix_ts);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Boolean readMsg = entity.getReadMsg();
        if (readMsg != null) {
            // Booleans are stored as INTEGER 1 or 0, and readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(8, readMsg ? 1L: 0L);
        }
 
        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(9, partner);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // Parameter 10 is the tenth and last column, CONVENTION_ID.
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        // Same binding order as the DatabaseStatement overload, written for Android's
        // SQLiteStatement; a change to one overload must be made in the other.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getMessageID());
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(4, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(5, toID);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(6, unix_ts);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Boolean readMsg = entity.getReadMsg();
        if (readMsg != null) {
            stmt.bindLong(8, readMsg ? 1L: 0L);
        }
 
        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(9, partner);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(10, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Chat entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, and gives it the session stored at
        // construction, which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because MESSAGE_ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // Column i of this entity is read at offset + i; the offset is nonzero when the row also
        // carries another table's columns, as in the deep join. The isNull checks turn SQL NULL
        // into null instead of 0, false or an empty string.
        Chat entity = new Chat( //
            cursor.getLong(offset + 0), // messageID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toID
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // unix_ts
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // readMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // partner
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Refills an existing object in place, with the same column-to-field mapping as the
        // constructor form above.
        entity.setMessageID(cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnix_ts(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReadMsg(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPartner(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setConvention_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        // For example, an insert returning rowId 42 sets messageID to 42 and returns 42 as the
        // key.
        entity.setMessageID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chat entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chat entity) {
        // Throws on every call, for any entity, because the key is a primitive long that cannot be
        // null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "chatList" to-many relationship of Person. */
    public List<Chat> _queryPerson_ChatList(String partner) {
        // The lazy build happens under the DAO's lock, so two threads cannot both create and store
        // the cached query.
        synchronized (this) {
            if (person_ChatListQuery == null) {
                QueryBuilder<Chat> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real value is set on
                // each call below.
                queryBuilder.where(Properties.Partner.eq(null));
                person_ChatListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here does not
        // change a query running on another thread.
        Query<Chat> query = person_ChatListQuery.forCurrentThread();
        query.setParameter(0, partner);
        // Returns every Chat whose PARTNER equals the argument, as a new list.
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... JOIN prefix, built by the first call of getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The select lists all CHAT columns under alias T, then all person columns under alias
            // T0; loadCurrentDeep depends on this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(" FROM CHAT T");
            // LEFT JOIN keeps chats with no matching person, and their person columns come back as
            // NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"PARTNER\"=T0.\"ID\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Chat loadCurrentDeep(Cursor cursor, boolean lock) {
        Chat entity = loadCurrent(cursor, 0, lock);
        // Person columns start right after Chat's. With the ten Chat columns, the Person is read
        // from offset 10.
        int offset = getAllColumns().length;

        Person partnerEntity = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPartnerEntity(partnerEntity);

        return entity;    
    }

    public Chat loadDeep(Long key) {
        // Deep loading by key works only when the primary key is a single column, which this call
        // asserts.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds a condition that compares T's key column with a ? placeholder, which is bound below
        // from key.toString().
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // An empty result means there is no chat with that key, so null is returned rather
            // than an exception.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key is treated as an error, and the count goes into
                // the message.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Chat objects. */
    public List<Chat> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and reserves room in the identity scope in one step.
        int count = cursor.getCount();
        List<Chat> list = new ArrayList<Chat>(count);
        
        if (cursor.moveToFirst()) {
            // The scope lock is taken once for the whole loop, which is why each row is then
            // loaded with lock set to false. An empty cursor skips all of this and returns an
            // empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception thrown partway through the rows from
                // leaving the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Chat> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Unlike loadAllDeepFromCursor, which leaves the cursor open for its caller, this
            // variant always closes it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Chat> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the prefix's trailing space, so it must begin with its
        // own clause keyword and refer to the T and T0 aliases; selectionArg fills its ?
        // placeholders in order. The cursor is closed before the list is returned.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
