/*
 * Maps ConventionProfile objects to and from the convention_profile table, whose primary key is a
 * text ID. Writes go through bindValues, which binds each non-null field at its column's 1-based
 * position. Reads go through readKey and readEntity, which read the same columns at offset plus
 * the property index. The session given to the constructor is handed to every attached entity and
 * used for relations. A cached query lists profiles by Person_id, and the deep loaders join person
 * and convention rows into one cursor, then split it by column counts. Properties, the CREATE
 * TABLE column list, both bindValues overloads and both readEntity methods must keep the same
 * column order.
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
 * DAO for table "convention_profile".
*/
public class ConventionProfileDao extends AbstractDao<ConventionProfile, String> {

    /**
     * The SQL strings below spell the table name out by hand in createTable, dropTable and
     * getSelectDeep, so renaming the table means editing those strings too.
     */
    public static final String TABLENAME = "convention_profile";

    /**
     * Properties of entity ConventionProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's index is its cursor column in readEntity (offset + index) and one less than
         * its bind position in bindValues. For example, Rank has index 12, is read at offset + 12
         * and is bound at position 13. Only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Chat_allowed = new Property(1, String.class, "chat_allowed", false, "CHAT_ALLOWED");
        public final static Property Email_allowed = new Property(2, String.class, "email_allowed", false, "EMAIL_ALLOWED");
        public final static Property Person_tracking = new Property(3, String.class, "person_tracking", false, "PERSON_TRACKING");
        public final static Property Picture_allowed = new Property(4, String.class, "picture_allowed", false, "PICTURE_ALLOWED");
        public final static Property Visible = new Property(5, String.class, "visible", false, "VISIBLE");
        public final static Property Checkin = new Property(6, String.class, "checkin", false, "CHECKIN");
        public final static Property CheckinUnixTS = new Property(7, Long.class, "checkinUnixTS", false, "CHECKIN_UNIX_TS");
        public final static Property Matchmaking = new Property(8, Integer.class, "matchmaking", false, "MATCHMAKING");
        public final static Property SetupCompleteUnixTS = new Property(9, Long.class, "SetupCompleteUnixTS", false, "SETUP_COMPLETE_UNIX_TS");
        public final static Property PersonUnixTS = new Property(10, Long.class, "PersonUnixTS", false, "PERSON_UNIX_TS");
        public final static Property Exhibitor_id = new Property(11, String.class, "exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property Rank = new Property(12, Integer.class, "rank", false, "RANK");
        public final static Property Score = new Property(13, Integer.class, "score", false, "SCORE");
        public final static Property Person_ticket = new Property(14, String.class, "person_ticket", false, "PERSON_TICKET");
        /**
         * Stored as INTEGER 1 or 0. bindValues writes it that way and readEntity turns any nonzero
         * value back into true.
         */
        public final static Property BelongsToConvention = new Property(15, Boolean.class, "belongsToConvention", false, "BELONGS_TO_CONVENTION");
        public final static Property MatchingTags = new Property(16, String.class, "matchingTags", false, "MATCHING_TAGS");
        /**
         * Text value that the deep join matches against the person ID column and that
         * _queryPerson_ConventionProfileList filters on.
         */
        public final static Property Person_id = new Property(17, String.class, "Person_id", false, "PERSON_ID");
        /**
         * Numeric value that the deep join matches against the joined convention row.
         */
        public final static Property Convention_id = new Property(18, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor. The relation and deep-load methods read it, so
     * they need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryPerson_ConventionProfileList and reused afterwards. It is
     * created under this DAO's lock.
     */
    private Query<ConventionProfile> person_ConventionProfileListQuery;

    public ConventionProfileDao(DaoConfig config) {
        super(config);
    }
    
    public ConventionProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Properties order. ID is TEXT PRIMARY KEY NOT NULL, so inserting a
        // profile whose id is null leaves position 1 unbound and the database rejects the row.
        db.execSQL("CREATE TABLE " + constraint + "\"convention_profile\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHAT_ALLOWED\" TEXT," + // 1: chat_allowed
                "\"EMAIL_ALLOWED\" TEXT," + // 2: email_allowed
                "\"PERSON_TRACKING\" TEXT," + // 3: person_tracking
                "\"PICTURE_ALLOWED\" TEXT," + // 4: picture_allowed
                "\"VISIBLE\" TEXT," + // 5: visible
                "\"CHECKIN\" TEXT," + // 6: checkin
                "\"CHECKIN_UNIX_TS\" INTEGER," + // 7: checkinUnixTS
                "\"MATCHMAKING\" INTEGER," + // 8: matchmaking
                "\"SETUP_COMPLETE_UNIX_TS\" INTEGER," + // 9: SetupCompleteUnixTS
                "\"PERSON_UNIX_TS\" INTEGER," + // 10: PersonUnixTS
                "\"EXHIBITOR_ID\" TEXT," + // 11: exhibitor_id
                "\"RANK\" INTEGER," + // 12: rank
                "\"SCORE\" INTEGER," + // 13: score
                "\"PERSON_TICKET\" TEXT," + // 14: person_ticket
                "\"BELONGS_TO_CONVENTION\" INTEGER," + // 15: belongsToConvention
                "\"MATCHING_TAGS\" TEXT," + // 16: matchingTags
                "\"PERSON_ID\" TEXT," + // 17: Person_id
                "\"CONVENTION_ID\" INTEGER);"); // 18: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention_profile\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConventionProfile entity) {
        // The statement is reused between entities. Clearing first makes every skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the Property index.
            stmt.bindString(1, id);
        }
 
        String chat_allowed = entity.getChat_allowed();
        if (chat_allowed != null) {
            stmt.bindString(2, chat_allowed);
        }
 
        String email_allowed = entity.getEmail_allowed();
        if (email_allowed != null) {
            stmt.bindString(3, email_allowed);
        }
 
        String person_tracking = entity.getPerson_tracking();
        if (person_tracking != null) {
            stmt.bindString(4, person_tracking);
        }
 
        String picture_allowed = entity.getPicture_allowed();
        if (picture_allowed != null) {
            stmt.bindString(5, picture_allowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(6, visible);
        }
 
        String checkin = entity.getCheckin();
        if (checkin != null) {
            stmt.bindString(7, checkin);
        }
 
        Long checkinUnixTS = entity.getCheckinUnixTS();
        if (checkinUnixTS != null) {
            stmt.bindLong(8, checkinUnixTS);
        }
 
        Integer matchmaking = entity.getMatchmaking();
        if (matchmaking != null) {
            // Integer values widen to long for binding and are read back with getInt.
            stmt.bindLong(9, matchmaking);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(10, SetupCompleteUnixTS);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(11, PersonUnixTS);
        }
 
        String exhibitor_id = entity.getExhibitor_id();
        if (exhibitor_id != null) {
            stmt.bindString(12, exhibitor_id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(13, rank);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(14, score);
        }
 
        String person_ticket = entity.getPerson_ticket();
        if (person_ticket != null) {
            stmt.bindString(15, person_ticket);
        }
 
        Boolean belongsToConvention = entity.getBelongsToConvention();
        if (belongsToConvention != null) {
            // true is stored as 1 and false as 0. A null Boolean leaves the column NULL.
            stmt.bindLong(16, belongsToConvention ? 1L: 0L);
        }
 
        String matchingTags = entity.getMatchingTags();
        if (matchingTags != null) {
            stmt.bindString(17, matchingTags);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(18, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(19, convention_id);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Any
     * column change must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConventionProfile entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String chat_allowed = entity.getChat_allowed();
        if (chat_allowed != null) {
            stmt.bindString(2, chat_allowed);
        }
 
        String email_allowed = entity.getEmail_allowed();
        if (email_allowed != null) {
            stmt.bindString(3, email_allowed);
        }
 
        String person_tracking = entity.getPerson_tracking();
        if (person_tracking != null) {
            stmt.bindString(4, person_tracking);
        }
 
        String picture_allowed = entity.getPicture_allowed();
        if (picture_allowed != null) {
            stmt.bindString(5, picture_allowed);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(6, visible);
        }
 
        String checkin = entity.getCheckin();
        if (checkin != null) {
            stmt.bindString(7, checkin);
        }
 
        Long checkinUnixTS = entity.getCheckinUnixTS();
        if (checkinUnixTS != null) {
            stmt.bindLong(8, checkinUnixTS);
        }
 
        Integer matchmaking = entity.getMatchmaking();
        if (matchmaking != null) {
            stmt.bindLong(9, matchmaking);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(10, SetupCompleteUnixTS);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(11, PersonUnixTS);
        }
 
        String exhibitor_id = entity.getExhibitor_id();
        if (exhibitor_id != null) {
            stmt.bindString(12, exhibitor_id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(13, rank);
        }
 
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(14, score);
        }
 
        String person_ticket = entity.getPerson_ticket();
        if (person_ticket != null) {
            stmt.bindString(15, person_ticket);
        }
 
        Boolean belongsToConvention = entity.getBelongsToConvention();
        if (belongsToConvention != null) {
            stmt.bindLong(16, belongsToConvention ? 1L: 0L);
        }
 
        String matchingTags = entity.getMatchingTags();
        if (matchingTags != null) {
            stmt.bindString(17, matchingTags);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(18, Person_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(19, convention_id);
        }
    }

    @Override
    protected final void attachEntity(ConventionProfile entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to the entity after the base class attaches it. With the
        // one-argument constructor the session is null, so the entity stays detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in column offset + 0. The offset lets the same reader start partway
        // through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConventionProfile readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes Java null rather than
        // being read as a number or text.
        ConventionProfile entity = new ConventionProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chat_allowed
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email_allowed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // person_tracking
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picture_allowed
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // visible
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // checkin
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // checkinUnixTS
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // matchmaking
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // SetupCompleteUnixTS
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // PersonUnixTS
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // exhibitor_id
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // rank
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // score
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // person_ticket
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // belongsToConvention
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // matchingTags
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Person_id
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ConventionProfile entity, int offset) {
        // Fills an existing object in place and overwrites every field, including the id. Nulls in
        // the row become nulls on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChat_allowed(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail_allowed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPerson_tracking(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicture_allowed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVisible(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCheckin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCheckinUnixTS(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMatchmaking(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSetupCompleteUnixTS(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPersonUnixTS(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setExhibitor_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRank(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setScore(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setPerson_ticket(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBelongsToConvention(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setMatchingTags(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPerson_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setConvention_id(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ConventionProfile entity, long rowId) {
        // The key is the text id the caller set, not SQLite's numeric row id, so rowId is ignored
        // and the entity's own id is returned.
        return entity.getId();
    }
    
    @Override
    public String getKey(ConventionProfile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConventionProfile entity) {
        // A profile with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "conventionProfileList" to-many relationship of Person. */
    public List<ConventionProfile> _queryPerson_ConventionProfileList(String Person_id) {
        synchronized (this) {
            // Built once with a placeholder value for Person_id. The placeholder becomes parameter
            // 0, which is replaced on every call.
            if (person_ConventionProfileListQuery == null) {
                QueryBuilder<ConventionProfile> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Person_id.eq(null));
                person_ConventionProfileListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<ConventionProfile> query = person_ConventionProfileListQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        // Returns an empty list when no profile has the given Person_id.
        return query.list();
    }

    /**
     * Deep SELECT prefix, built on first use and reused for every deep load.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in a fixed order: all profile columns as T, then person columns as T0,
            // then convention columns as T1. loadCurrentDeep depends on exactly this order to find
            // where each entity starts.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM convention_profile T");
            // LEFT JOIN keeps profiles that have no matching person or convention. The missing
            // side's columns come back NULL.
            builder.append(" LEFT JOIN person T0 ON T.\"PERSON_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause or other SQL directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ConventionProfile loadCurrentDeep(Cursor cursor, boolean lock) {
        // The profile occupies the first 19 columns (indexes 0 to 18), so the person columns start
        // at 19. If person has P columns, the convention columns start at 19 + P.
        ConventionProfile entity = loadCurrent(cursor, 0, lock);
        // Equals the 19 profile columns.
        int offset = getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        // Skips past the person columns to reach the convention alias T1.
        offset += daoSession.getPersonDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public ConventionProfile loadDeep(Long key) {
        // Requires the table to have a single primary key column.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder for each key column on alias T.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its string form; for example, 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws IllegalStateException with the count.
            // Exactly one row is loaded with lock set to true.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ConventionProfile objects. */
    public List<ConventionProfile> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is pre-sized to the row count.
        List<ConventionProfile> list = new ArrayList<ConventionProfile>(count);
        
        // For an empty cursor moveToFirst is false, so an empty list is returned and the identity
        // scope is never locked.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole loop and reserves room for count
                // entries. Each row is then loaded with lock false, because the lock is already
                // held.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failure while reading a row from leaving the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Always closes the cursor, even when reading throws. loadAllDeepFromCursor on its own leaves
     * closing to the caller.
     */
    protected List<ConventionProfile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ConventionProfile> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the deep SELECT. It must therefore
        // supply its own keyword and use the aliases T, T0 and T1, for example WHERE T."RANK" > ?.
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
