/*
 * Maps MatchingListHaveUserGroup to the MatchingList_have_UserGroup table. Unlike the other DAOs,
 * the key is a nullable Long over an AUTOINCREMENT column. The id is therefore bound only when
 * present and read back with a null check, and hasKey reports whether an id is set.
 * _queryUserGroup_HasMatchingList serves the link rows for one UserGroup_id. It builds and caches
 * a parameterised query on first use, then on each call gets a copy for the current thread, sets
 * the id and lists the matches.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MatchingList_have_UserGroup".
*/
public class MatchingListHaveUserGroupDao extends AbstractDao<MatchingListHaveUserGroup, Long> {

    public static final String TABLENAME = "MatchingList_have_UserGroup";

    /**
     * Properties of entity MatchingListHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long.class rather than long.class, because this key may be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MatchingList_id = new Property(1, Long.class, "MatchingList_id", false, "MATCHING_LIST_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Built on the first call of _queryUserGroup_HasMatchingList and reused afterwards; access is
     * guarded by synchronizing on the DAO.
     */
    private Query<MatchingListHaveUserGroup> userGroup_HasMatchingListQuery;

    public MatchingListHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MatchingListHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MatchingList_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MATCHING_LIST_ID\" INTEGER," + // 1: MatchingList_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MatchingList_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchingListHaveUserGroup entity) {
        stmt.clearBindings();
 
        // An unbound id stays NULL. Inserting NULL into an INTEGER PRIMARY KEY makes SQLite pick
        // the next id, which updateKeyAfterInsert then stores.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MatchingList_id = entity.getMatchingList_id();
        if (MatchingList_id != null) {
            stmt.bindLong(2, MatchingList_id);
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
    protected final void bindValues(SQLiteStatement stmt, MatchingListHaveUserGroup entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long MatchingList_id = entity.getMatchingList_id();
        if (MatchingList_id != null) {
            stmt.bindLong(2, MatchingList_id);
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
    public Long readKey(Cursor cursor, int offset) {
        // A null _id gives a null key, because the key type is a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MatchingListHaveUserGroup readEntity(Cursor cursor, int offset) {
        // All four columns are nullable, so each is checked with isNull before getLong.
        MatchingListHaveUserGroup entity = new MatchingListHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MatchingList_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MatchingListHaveUserGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchingList_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MatchingListHaveUserGroup entity, long rowId) {
        // Fills in the id that SQLite assigned when the entity was inserted with a null id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MatchingListHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchingListHaveUserGroup entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasMatchingList" to-many relationship of UserGroup. */
    public List<MatchingListHaveUserGroup> _queryUserGroup_HasMatchingList(Long UserGroup_id) {
        // The lock ensures that concurrent first calls build just one shared query.
        synchronized (this) {
            if (userGroup_HasMatchingListQuery == null) {
                QueryBuilder<MatchingListHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) only creates the single parameter slot; setParameter(0, ...) replaces
                // its value on every call.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasMatchingListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot change another thread's query.
        Query<MatchingListHaveUserGroup> query = userGroup_HasMatchingListQuery.forCurrentThread();
        // Index 0 is the only condition, USER_GROUP_ID equals the given id.
        query.setParameter(0, UserGroup_id);
        return query.list();
    }
}
