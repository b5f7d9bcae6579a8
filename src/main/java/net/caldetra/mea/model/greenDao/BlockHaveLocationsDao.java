/*
 * Maps BlockHaveLocations join rows, each linking a block, a location and a convention by id, to
 * the Block_have_Locations table through greenDAO. Writes go through bindValues, and reads go
 * through readKey/readEntity by column position 0–3. Here the id is a nullable Long, so an insert
 * without an id lets SQLite assign one, and updateKeyAfterInsert stores it back. Deep loading
 * left-joins blocks, LOCATIONS and convention in one SELECT and fills each joined entity from
 * consecutive column ranges of the same row. _queryBlock_HaveLocations lists the rows belonging to
 * one block for Block's to-many relation.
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
 * DAO for table "Block_have_Locations".
*/
public class BlockHaveLocationsDao extends AbstractDao<BlockHaveLocations, Long> {

    public static final String TABLENAME = "Block_have_Locations";

    /**
     * Properties of entity BlockHaveLocations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a nullable Long, unlike BlockCategory's primitive id, so hasKey can test for null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Block_id = new Property(1, Long.class, "Block_id", false, "BLOCK_ID");
        public final static Property Locations_id = new Property(2, Long.class, "Locations_id", false, "LOCATIONS_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null with the config-only constructor, and then deep loading fails on its first call.
     */
    private DaoSession daoSession;

    /**
     * Compiled block-id query, created lazily under the DAO's monitor and shared across calls.
     */
    private Query<BlockHaveLocations> block_HaveLocationsQuery;

    public BlockHaveLocationsDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHaveLocationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign a rowid when `_id` is left NULL, and it never reuses
        // the rowid of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"Block_have_Locations\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLOCK_ID\" INTEGER," + // 1: Block_id
                "\"LOCATIONS_ID\" INTEGER," + // 2: Locations_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Block_have_Locations\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockHaveLocations entity) {
        // Every column is optional. After clearBindings, any value skipped by its null check goes
        // in as SQL NULL; an entity with a null id therefore gets a generated key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long Locations_id = entity.getLocations_id();
        if (Locations_id != null) {
            stmt.bindLong(3, Locations_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockHaveLocations entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Block_id = entity.getBlock_id();
        if (Block_id != null) {
            stmt.bindLong(2, Block_id);
        }
 
        Long Locations_id = entity.getLocations_id();
        if (Locations_id != null) {
            stmt.bindLong(3, Locations_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockHaveLocations entity) {
        super.attachEntity(entity);
        // Lets the entity reach the block, location and convention DAOs through the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row with a NULL key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BlockHaveLocations readEntity(Cursor cursor, int offset) {
        // Column n of the row (from offset) maps to the constructor argument with ordinal n. Each
        // one is checked with isNull so SQL NULL stays null.
        BlockHaveLocations entity = new BlockHaveLocations( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Block_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Locations_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockHaveLocations entity, int offset) {
        // Refills an existing entity with the same positional mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBlock_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocations_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockHaveLocations entity, long rowId) {
        // Stores the rowid SQLite assigned, so an entity inserted with a null id afterwards
        // reports that id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockHaveLocations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockHaveLocations entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order T, T0, T1, T2 must match the offsets loadCurrentDeep advances
            // through, or fields will be read from the wrong table.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBlockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLocationsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM Block_have_Locations T");
            builder.append(" LEFT JOIN blocks T0 ON T.\"BLOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN LOCATIONS T1 ON T.\"LOCATIONS_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN convention T2 ON T.\"CONVENTION_ID\"=T2.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockHaveLocations loadCurrentDeep(Cursor cursor, boolean lock) {
        BlockHaveLocations entity = loadCurrent(cursor, 0, lock);
        // This table contributes 4 columns, so the block columns start at index 4. Each later
        // start adds the previous DAO's column count.
        int offset = getAllColumns().length;

        Block block = loadCurrentOther(daoSession.getBlockDao(), cursor, offset);
        entity.setBlock(block);
        // The offset moves past all block columns to reach the LOCATIONS block, then past those to
        // reach convention.
        offset += daoSession.getBlockDao().getAllColumns().length;

        Locations locations = loadCurrentOther(daoSession.getLocationsDao(), cursor, offset);
        entity.setLocations(locations);
        offset += daoSession.getLocationsDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockHaveLocations loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces T."_id"=?, with the key bound as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Returns null when nothing matches and throws when more than one row does; only
            // exactly one row reaches loadCurrentDeep.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single-row path has no outer identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BlockHaveLocations objects. */
    public List<BlockHaveLocations> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Presized to the cursor's row count; an empty cursor skips the loop and returns an empty
        // list.
        List<BlockHaveLocations> list = new ArrayList<BlockHaveLocations>(count);
        
        if (cursor.moveToFirst()) {
            // One lock and one reserveRoom for all rows, so each row loads with lock false. The
            // finally block unlocks even if a row throws.
            if (identityScope != null) {
                identityScope.lock();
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
    
    protected List<BlockHaveLocations> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor whether loading succeeds or throws.
            cursor.close();
        }
    }
    

    /** Internal query to resolve the "HaveLocations" to-many relationship of Block. */
    public List<BlockHaveLocations> _queryBlock_HaveLocations(Long Block_id) {
        // Only building the shared query is synchronized; once it exists, callers go straight to
        // their thread-local copy.
        synchronized (this) {
            if (block_HaveLocationsQuery == null) {
                QueryBuilder<BlockHaveLocations> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real block id is set per call below.
                queryBuilder.where(Properties.Block_id.eq(null));
                block_HaveLocationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads using the shared query.
        Query<BlockHaveLocations> query = block_HaveLocationsQuery.forCurrentThread();
        // A null block id is bound as the parameter value in place of a real id.
        query.setParameter(0, Block_id);
        return query.list();
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockHaveLocations> queryDeep(String where, String... selectionArg) {
        // The where text, including its keyword, is appended verbatim after the deep SELECT, and
        // selectionArg fills its placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
