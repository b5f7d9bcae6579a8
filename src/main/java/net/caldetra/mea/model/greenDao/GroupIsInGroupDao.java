/*
 * Maps GroupIsInGroup link rows to the GROUP_IS_IN_GROUP table and answers two lookups over those
 * links: all rows for a given GROUP_ID and all rows for a given PARENT_ID. Unlike the tables with
 * a primitive key, the id here may be null; it is bound only when set and is filled in by SQLite
 * on insert. The two lookup queries are built lazily, once per DAO instance, and then shared; each
 * call takes a per-thread copy before setting its parameter.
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
 * DAO for table "GROUP_IS_IN_GROUP".
*/
public class GroupIsInGroupDao extends AbstractDao<GroupIsInGroup, Long> {

    public static final String TABLENAME = "GROUP_IS_IN_GROUP";

    /**
     * Properties of entity GroupIsInGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupID = new Property(1, Long.class, "groupID", false, "GROUP_ID");
        public final static Property ParentID = new Property(2, Long.class, "parentID", false, "PARENT_ID");
    }

    /**
     * Built on first use by _queryUserGroup_UserGroupHasParents and reused afterwards; the null
     * check and assignment run under this DAO's monitor.
     */
    private Query<GroupIsInGroup> userGroup_UserGroupHasParentsQuery;
    private Query<GroupIsInGroup> userGroup_UserGroupHasChildrenQuery;

    public GroupIsInGroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupIsInGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign ids that keep growing and are not reused after
        // deletes; an insert with a null id relies on this.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_IS_IN_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupID
                "\"PARENT_ID\" INTEGER);"); // 2: parentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_IS_IN_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupIsInGroup entity) {
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert passes NULL for _id and SQLite generates the
        // key. For example, a new link with groupID 7 and parentID 3 gets the next id, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(3, parentID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupIsInGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindLong(2, groupID);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(3, parentID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Maps a NULL _id to a null key instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupIsInGroup readEntity(Cursor cursor, int offset) {
        GroupIsInGroup entity = new GroupIsInGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // parentID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupIsInGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupIsInGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupIsInGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupIsInGroup entity) {
        // True only once the entity has an id, either set by the caller or written back after
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "userGroupHasParents" to-many relationship of UserGroup. */
    public List<GroupIsInGroup> _queryUserGroup_UserGroupHasParents(Long groupID) {
        // The lock ensures that only one thread builds and stores the shared query when two calls
        // arrive at once.
        synchronized (this) {
            if (userGroup_UserGroupHasParentsQuery == null) {
                QueryBuilder<GroupIsInGroup> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real group id is set on each call below.
                queryBuilder.where(Properties.GroupID.eq(null));
                userGroup_UserGroupHasParentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb a call running on another thread.
        Query<GroupIsInGroup> query = userGroup_UserGroupHasParentsQuery.forCurrentThread();
        query.setParameter(0, groupID);
        // Returns an empty list when no row has that group id.
        return query.list();
    }
    
    /** Internal query to resolve the "userGroupHasChildren" to-many relationship of UserGroup. */
    public List<GroupIsInGroup> _queryUserGroup_UserGroupHasChildren(Long parentID) {
        synchronized (this) {
            if (userGroup_UserGroupHasChildrenQuery == null) {
                QueryBuilder<GroupIsInGroup> queryBuilder = queryBuilder();
                // Same pattern as the parents query, but filters on PARENT_ID, so passing 3
                // returns every link whose parent is group 3.
                queryBuilder.where(Properties.ParentID.eq(null));
                userGroup_UserGroupHasChildrenQuery = queryBuilder.build();
            }
        }
        Query<GroupIsInGroup> query = userGroup_UserGroupHasChildrenQuery.forCurrentThread();
        query.setParameter(0, parentID);
        return query.list();
    }
}
