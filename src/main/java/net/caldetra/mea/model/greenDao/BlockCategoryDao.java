/*
 * Maps BlockCategory objects to rows of the BLOCK_CATEGORY table through greenDAO's AbstractDao.
 * AbstractDao calls bindValues when writing and readKey/readEntity when reading, and both use
 * column positions 0–4 in the order CREATE TABLE declares them. Loaded or inserted entities get
 * the session attached so they can resolve relations. The deep-loading methods run one SELECT that
 * left-joins the convention table and fill each category's Convention from the same cursor row.
 * They read the session's ConventionDao, so this DAO must be built with the two-argument
 * constructor before any deep load.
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

/** 
 * DAO for table "BLOCK_CATEGORY".
*/
public class BlockCategoryDao extends AbstractDao<BlockCategory, Long> {

    public static final String TABLENAME = "BLOCK_CATEGORY";

    /**
     * Properties of entity BlockCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index used by readEntity; bindValues uses ordinal + 1
         * because SQL parameters are 1-based. Id is a primitive long, so a category's key can
         * never be absent.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Position = new Property(2, String.class, "position", false, "POSITION");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null with the config-only constructor; attachEntity then attaches a null session, and
     * getSelectDeep fails on its first call.
     */
    private DaoSession daoSession;

    public BlockCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BlockCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // `_id` is declared INTEGER PRIMARY KEY NOT NULL, so it becomes the SQLite rowid. Unlike
        // the join tables it has no AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"POSITION\" TEXT," + // 2: position
                "\"COLOR\" TEXT," + // 3: color
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockCategory entity) {
        // Clearing first means a statement reused from an earlier entity writes SQL NULL for this
        // entity's null fields, not the earlier values.
        stmt.clearBindings();
 
        // The id is bound unconditionally, so an insert stores the entity's current id as the
        // rowid instead of letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(3, position);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockCategory entity) {
        // Same mapping as the DatabaseStatement overload; the two must change together or writes
        // will differ by statement type.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(3, position);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(BlockCategory entity) {
        super.attachEntity(entity);
        // Lets the entity reach other DAOs through the session for its relations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BlockCategory readEntity(Cursor cursor, int offset) {
        // Builds a fresh object from columns offset+0 to offset+4. The isNull checks turn SQL NULL
        // into Java null for the nullable fields.
        BlockCategory entity = new BlockCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BlockCategory entity, int offset) {
        // Refills an existing object in place with the same column mapping, for example when an
        // entity is refreshed.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BlockCategory entity, long rowId) {
        // Writes the new rowid back into the entity; for this table it equals the id that was
        // bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BlockCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockCategory entity) {
        // Throws on every call: with a primitive id, a missing key can't be told apart from a real
        // value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Deep SELECT text, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T is this table's five columns, so the T0 convention columns that follow start at
            // cursor index 5.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM BLOCK_CATEGORY T");
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BlockCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        BlockCategory entity = loadCurrent(cursor, 0, lock);
        // The offset equals this table's column count (5), which is where the joined convention
        // columns begin in each row.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public BlockCategory loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is passed as a bound string argument, not spliced into the
        // SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows gives null, and more than one row throws with the actual count; only a
            // single row is loaded.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no outer identity-scope lock is held, unlike in the list
            // loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BlockCategory objects. */
    public List<BlockCategory> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count, so a 3-row cursor allocates room for 3.
        List<BlockCategory> list = new ArrayList<BlockCategory>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for every row, so
            // each row is loaded with lock false. The finally block unlocks it even if a row
            // fails.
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
    
    protected List<BlockCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BlockCategory> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the select's trailing space, so it must begin
        // with its keyword (for example "WHERE T0._id=?"). selectionArg fills its ? placeholders
        // in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
