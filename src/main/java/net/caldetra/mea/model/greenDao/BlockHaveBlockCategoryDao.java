/*
 * DAO that maps BlockHaveBlockCategory to the Block_have_BlockCategory table, which has four
 * INTEGER columns in a fixed order: _id, BLOCK_ID, BLOCK_CATEGORY_ID, CONVENTION_ID. Properties,
 * createTable, bindValues and readEntity must agree on that order: property ordinal n is statement
 * parameter n+1 and cursor column offset+n. Entities loaded through it receive the session in
 * attachEntity, so their getters can resolve relations lazily. Three cached queries give reverse
 * lookups by each foreign key. The deep methods fetch a row together with its Block, BlockCategory
 * and Convention through one LEFT JOIN and fill all three related objects from the same cursor
 * row.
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
 * DAO for table "Block_have_BlockCategory".
 */
public class BlockHaveBlockCategoryDao extends AbstractDao<BlockHaveBlockCategory, Long> {

    public static final String TABLENAME = "Block_have_BlockCategory";

    /**
     * Properties of entity BlockHaveBlockCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property BlockCategory_id = new Property(2, Long.class, "BlockCategory_id", false, "BLOCK_CATEGORY_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Needed for attachEntity and for reaching the other DAOs when loading deep; it is set only by
     * the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Queries built on first use and then reused; creation is guarded by synchronized(this) so
     * only one instance is built.
     */
    private Query<BlockHaveBlockCategory> block_HaveBlockCategoryQuery;
    private Query<BlockHaveBlockCategory> blockCategory_HasBlockQuery;
    private Query<BlockHaveBlockCategory> convention_BlockHaveBlockCategoryListQuery;

    public BlockHaveBlockCategoryDao(DaoConfig config) {
        super(config);
    }

    public BlockHaveBlockCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeating
        // setup leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key columns are plain INTEGERs with no FOREIGN KEY clause, so the database does not
        // check that referenced rows exist.
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_BlockCategory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"BLOCK_CATEGORY_ID\" INTEGER," + // 2: BlockCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_BlockCategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveBlockCategory entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of binding SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns the INTEGER PRIMARY KEY
            // value itself.
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long BlockCategory_id = entity.getBlockCategory_id();
        if (BlockCategory_id != null) {
            stmt.bindLong(3, BlockCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Same binding for the android.database variant; both overloads must keep identical parameter
     * numbers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockHaveBlockCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long BlockCategory_id = entity.getBlockCategory_id();
        if (BlockCategory_id != null) {
            stmt.bindLong(3, BlockCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockHaveBlockCategory entity) {
        super.attachEntity(entity);
        // Gives each entity managed by this DAO the session its lazy getters and
        // delete/update/refresh depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from any column block of a row; deep loads read this
        // entity's columns at offset 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockHaveBlockCategory readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as a null Long rather than reading it as a number.
        BlockHaveBlockCategory entity = new BlockHaveBlockCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // BlockCategory_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockHaveBlockCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBlockCategory_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveBlockCategory entity, long rowId) {
        // Copies the row id produced by the insert into the entity, so a new entity gets its
        // generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlockHaveBlockCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BlockHaveBlockCategory entity) {
        // True only when the entity carries an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "BlockHaveBlockCategory" to-many relationship of Block. */
    public List<BlockHaveBlockCategory> _queryBlock_HaveBlockCategory(Long Block_id) {
        synchronized (this) {
            if (block_HaveBlockCategoryQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder as parameter 0; each call fills it through
                // setParameter.
                queryBuilder.where(Properties.Block_id.eq(null));
                block_HaveBlockCategoryQuery = queryBuilder.build();
            }
        }
        // forCurrentThread yields a per-thread copy, so setting a parameter on one thread cannot
        // change another thread's running query.
        Query<BlockHaveBlockCategory> query = block_HaveBlockCategoryQuery.forCurrentThread();
        // Example: _queryBlock_HaveBlockCategory(12) returns every link row whose BLOCK_ID is 12.
        query.setParameter(0, Block_id);
        return query.list();
    }

    /** Internal query to resolve the "BlockHaveBlockCategory" to-many relationship of BlockCategory. */
    public List<BlockHaveBlockCategory> _queryBlockCategory_HasBlock(Long BlockCategory_id) {
        synchronized (this) {
            if (blockCategory_HasBlockQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BlockCategory_id.eq(null));
                blockCategory_HasBlockQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveBlockCategory> query = blockCategory_HasBlockQuery.forCurrentThread();
        query.setParameter(0, BlockCategory_id);
        return query.list();
    }

    /** Internal query to resolve the "BlockHaveBlockCategoryList" to-many relationship of Convention. */
    public List<BlockHaveBlockCategory> _queryConvention_BlockHaveBlockCategoryList(Long convention_id) {
        synchronized (this) {
            if (convention_BlockHaveBlockCategoryListQuery == null) {
                QueryBuilder<BlockHaveBlockCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_BlockHaveBlockCategoryListQuery = queryBuilder.build();
            }
        }
        Query<BlockHaveBlockCategory> query = convention_BlockHaveBlockCategoryListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /**
     * Deep SELECT prefix, built once and cached; it depends only on the column lists of the four
     * DAOs.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Aliases: T is this table, T0 blocks, T1 BLOCK_CATEGORY, T2 convention. The order in
            // which column groups are appended must match the offsets used in loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getBlockCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Block_have_BlockCategory T");
            // LEFT JOINs keep link rows whose related row is missing or whose key is null; those
            // joined columns come back NULL.
            builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN BLOCK_CATEGORY T1 ON T.\"BLOCK_CATEGORY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockHaveBlockCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        BlockHaveBlockCategory entity = loadCurrent(cursor, 0, lock);
        // Example: this table has 4 columns, so Block columns start at offset 4. If blocks had b
        // columns, BlockCategory would start at 4+b.
        int offset = getAllColumns().length;

        Block Block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        // setBlock also rewrites Block_id from the loaded object and marks it resolved, so a later
        // getBlock does not query again.
        entity.setBlock(Block);
        offset += daoSession.getBlockDao().getAllColumns().length;

        BlockCategory BlockCategory = loadCurrentOther(daoSession.getBlockCategoryDao(), cursor, offset);
        entity.setBlockCategory(BlockCategory);
        offset += daoSession.getBlockCategoryDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockHaveBlockCategory loadDeep(Long key) {
        // Deep loading by key requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces WHERE T."_id"=? with the key bound as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null and more than one row throws IllegalStateException; the finally
            // block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // A single entity is loaded with lock true. The list loader passes false because it
            // locks the identity scope once around its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BlockHaveBlockCategory objects. */
    public List<BlockHaveBlockCategory> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<BlockHaveBlockCategory> list = new ArrayList<BlockHaveBlockCategory>(count);
        
        // An empty cursor yields an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // Locks once and reserves room for all rows up front, instead of locking per row.
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<BlockHaveBlockCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockHaveBlockCategory> queryDeep(String where, String... selectionArg) {
        // The where argument is appended right after the prefix, so it should start with WHERE; it
        // can use the T, T0, T1 and T2 aliases and ? placeholders filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
