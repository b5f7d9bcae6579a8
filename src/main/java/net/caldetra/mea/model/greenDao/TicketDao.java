/*
 * Maps Ticket objects to and from rows of the TICKET table through greenDAO's AbstractDao. The
 * Properties ordinals 0–5 fix one column order that createTable, both bindValues overloads and
 * both readEntity overloads follow. Each row can point to a convention through CONVENTION_ID:
 * _queryConvention_TicketList finds the tickets of one convention, and the deep methods join the
 * convention table so a Ticket and its Convention come from a single cursor row. The DaoSession
 * given to the two-argument constructor is stored and handed to attached entities, and the deep
 * methods call through it.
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
 * DAO for table "TICKET".
*/
public class TicketDao extends AbstractDao<Ticket, Long> {

    public static final String TABLENAME = "TICKET";

    /**
     * Properties of entity Ticket.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal maps to bind position ordinal + 1 and cursor index offset + ordinal below;
         * Id is the primary key and lives in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as INTEGER NOT NULL holding 1 or 0.
         */
        public final static Property LockSceenDisplay = new Property(1, boolean.class, "lockSceenDisplay", false, "LOCK_SCEEN_DISPLAY");
        public final static Property Start = new Property(2, Long.class, "start", false, "START");
        public final static Property End = new Property(3, Long.class, "end", false, "END");
        public final static Property CheckInIdentifier = new Property(4, String.class, "checkInIdentifier", false, "CHECK_IN_IDENTIFIER");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    };

    /**
     * Set only by the two-argument constructor and stays null with the one-argument one.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, then reused as a template with one parameter for the convention id.
     */
    private Query<Ticket> convention_TicketListQuery;

    public TicketDao(DaoConfig config) {
        super(config);
    }
    
    public TicketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "TICKET".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TICKET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCK_SCEEN_DISPLAY\" INTEGER NOT NULL ," + // 1: lockSceenDisplay
                "\"START\" INTEGER," + // 2: start
                "\"END\" INTEGER," + // 3: end
                "\"CHECK_IN_IDENTIFIER\" TEXT," + // 4: checkInIdentifier
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TICKET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ticket entity) {
        // Null fields are skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's values; SQLite reads an unbound parameter as NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so the AUTOINCREMENT key column receives a new row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, as 1 or 0, because the column is NOT NULL.
        stmt.bindLong(2, entity.getLockSceenDisplay() ? 1L: 0L);
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(3, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(4, end);
        }
 
        String checkInIdentifier = entity.getCheckInIdentifier();
        if (checkInIdentifier != null) {
            stmt.bindString(5, checkInIdentifier);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ticket entity) {
        // Same mapping for the plain Android statement; both overloads must change together and
        // follow the column order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLockSceenDisplay() ? 1L: 0L);
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(3, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(4, end);
        }
 
        String checkInIdentifier = entity.getCheckInIdentifier();
        if (checkInIdentifier != null) {
            stmt.bindString(5, checkInIdentifier);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Ticket entity) {
        super.attachEntity(entity);
        // Gives the attached entity this DAO's session so its relation getters can query; the
        // session is null when this DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Ticket readEntity(Cursor cursor, int offset) {
        Ticket entity = new Ticket( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // lockSceenDisplay
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // start
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // end
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // checkInIdentifier
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Ticket entity, int offset) {
        // Overwrites every field of an existing instance in place with the same mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLockSceenDisplay(cursor.getShort(offset + 1) != 0);
        entity.setStart(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEnd(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCheckInIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Ticket entity, long rowId) {
        // The row id from the insert becomes the id, so a ticket inserted with a null id gains its
        // generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Ticket entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Ticket entity) {
        // Requires a non-null entity; true only once an id is set or assigned by insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "ticketList" to-many relationship of Convention. */
    public List<Ticket> _queryConvention_TicketList(Long convention_id) {
        // The lock guards only building the shared template, so two threads cannot both create it.
        synchronized (this) {
            if (convention_TicketListQuery == null) {
                QueryBuilder<Ticket> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder; the real value is set per call as
                // parameter 0.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_TicketListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting its parameter does not affect
        // other threads using the template.
        Query<Ticket> query = convention_TicketListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Cached SQL prefix shared by loadDeep and queryDeep, built on first use.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Ticket columns under alias T come first and convention columns under T0 follow,
            // which loadCurrentDeep relies on for its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM TICKET T");
            // LEFT JOIN keeps tickets whose CONVENTION_ID is null or matches no convention; the T0
            // columns are then null.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Ticket loadCurrentDeep(Cursor cursor, boolean lock) {
        Ticket entity = loadCurrent(cursor, 0, lock);
        // Ticket has 6 columns, so the convention part of each row starts at index 6.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }
    
    public Ticket loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key equality with a ? placeholder on alias T, filled by the single key
        // string below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; a first row that is not also the last means more than one
            // match, which throws with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load does not already hold the identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Ticket objects. */
    public List<Ticket> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and reserves room in the identity scope in one step.
        int count = cursor.getCount();
        List<Ticket> list = new ArrayList<Ticket>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Held across the whole loop, so each row passes lock false to loadCurrentDeep.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<Ticket> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Ticket> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the join and should name columns by the aliases T and
        // T0, e.g. "WHERE T.\"START\" > ?" with selectionArg "100".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
