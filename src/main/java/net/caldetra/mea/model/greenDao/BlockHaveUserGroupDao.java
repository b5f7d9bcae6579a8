/*
 * Maps BlockHaveUserGroup link rows to the Block_have_UserGroup table through greenDAO's
 * AbstractDao, using bindValues for writes and readKey/readEntity for reads by column position
 * 0–3. The id is a nullable Long under AUTOINCREMENT, so inserting with a null id lets SQLite
 * assign one, which updateKeyAfterInsert copies back. Unlike the other DAOs it keeps no session
 * and has no deep loading or attachEntity override. Its one query, _queryUserGroup_HasBlock, lists
 * the rows for a given user group and is compiled once and reused per thread.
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
 * DAO for table "Block_have_UserGroup".
*/
public class BlockHaveUserGroupDao extends AbstractDao<BlockHaveUserGroup, Long> {

    public static final String TABLENAME = "Block_have_UserGroup";

    /**
     * Properties of entity BlockHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor column indexes; the SQL bind indexes are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Built on the first _queryUserGroup_HasBlock call and reused for every later one.
     */
    private Query<BlockHaveUserGroup> userGroup_HasBlockQuery;

    public BlockHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed only to the superclass; this DAO does not keep its own reference.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL `_id` on insert gets a fresh rowid from AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveUserGroup entity) {
        // Clearing first turns each skipped null field into SQL NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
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
    protected final void bindValues(SQLiteStatement stmt, BlockHaveUserGroup entity) {
        // Same mapping for the platform statement type; both overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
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
        // Returns null for a NULL key column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BlockHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Column offset+n feeds the constructor argument with ordinal n, with NULL becoming null.
        BlockHaveUserGroup entity = new BlockHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockHaveUserGroup entity, int offset) {
        // Overwrites every field of an existing entity from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveUserGroup entity, long rowId) {
        // Copies the assigned rowid into the entity, so its id is non-null after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockHaveUserGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockHaveUserGroup entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasBlock" to-many relationship of UserGroup. */
    public List<BlockHaveUserGroup> _queryUserGroup_HasBlock(Long UserGroup_id) {
        // Only the one-time query build is synchronized; the per-call work below runs outside the
        // lock.
        synchronized (this) {
            if (userGroup_HasBlockQuery == null) {
                QueryBuilder<BlockHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0; each call supplies its own value.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasBlockQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so setParameter in one thread does not change another
        // thread's query.
        Query<BlockHaveUserGroup> query = userGroup_HasBlockQuery.forCurrentThread();
        query.setParameter(0, UserGroup_id);
        return query.list();
    }
}
