/*
 * Maps WallOfIdea objects to the eleven-column "wallOfIdea" table and adds deep loading of each
 * row's Convention through a join. Writing goes through the two bindValues overloads, and reading
 * through readKey and the two readEntity overloads. All of them use the column order fixed in
 * Properties, store Boolean flags as INTEGER 1 or 0 and store null fields as NULL. attachEntity
 * passes the session to entities the base class attaches. getSelectDeep builds a cached SELECT
 * with a LEFT JOIN on convention, which loadDeep, queryDeep and loadAllDeepFromCursor reuse, and
 * each joined row is split where this entity's columns end.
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
 * DAO for table "wallOfIdea".
*/
public class WallOfIdeaDao extends AbstractDao<WallOfIdea, Long> {

    public static final String TABLENAME = "wallOfIdea";

    /**
     * Properties of entity WallOfIdea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must match the CREATE TABLE column order, the readEntity cursor offsets
         * and the bind positions minus one; for example, Info is ordinal 3, read at offset + 3 and
         * bound at parameter 4. Adding a column means updating all of these together.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AnonymousAllowed = new Property(2, Boolean.class, "anonymousAllowed", false, "ANONYMOUS_ALLOWED");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
        public final static Property SharePicturesAllowed = new Property(4, Boolean.class, "sharePicturesAllowed", false, "SHARE_PICTURES_ALLOWED");
        public final static Property CommentsEnabled = new Property(5, Boolean.class, "commentsEnabled", false, "COMMENTS_ENABLED");
        public final static Property LikeListEnabled = new Property(6, Boolean.class, "likeListEnabled", false, "LIKE_LIST_ENABLED");
        public final static Property PostGroups = new Property(7, String.class, "postGroups", false, "POST_GROUPS");
        public final static Property CommentGroups = new Property(8, String.class, "commentGroups", false, "COMMENT_GROUPS");
        public final static Property LikeGroups = new Property(9, String.class, "likeGroups", false, "LIKE_GROUPS");
        public final static Property Convention_id = new Property(10, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity reads it, and the deep queries use it
     * to reach the ConventionDao, so both need a DAO built that way.
     */
    private DaoSession daoSession;

    public WallOfIdeaDao(DaoConfig config) {
        super(config);
    }
    
    public WallOfIdeaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so running this on an existing table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The Boolean flags are INTEGER columns and the group values are TEXT; only _id is NOT
        // NULL, so every other column can hold the NULL that a null field produces.
        db.execSQL("CREATE TABLE " + constraint + "\"wallOfIdea\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ANONYMOUS_ALLOWED\" INTEGER," + // 2: anonymousAllowed
                "\"INFO\" TEXT," + // 3: info
                "\"SHARE_PICTURES_ALLOWED\" INTEGER," + // 4: sharePicturesAllowed
                "\"COMMENTS_ENABLED\" INTEGER," + // 5: commentsEnabled
                "\"LIKE_LIST_ENABLED\" INTEGER," + // 6: likeListEnabled
                "\"POST_GROUPS\" TEXT," + // 7: postGroups
                "\"COMMENT_GROUPS\" TEXT," + // 8: commentGroups
                "\"LIKE_GROUPS\" TEXT," + // 9: likeGroups
                "\"CONVENTION_ID\" INTEGER);"); // 10: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wallOfIdea\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WallOfIdea entity) {
        // Cleared first because every nullable field below is bound only when non-null; a skipped
        // parameter must read as NULL, not as the value left from the previous entity bound to the
        // same statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean anonymousAllowed = entity.getAnonymousAllowed();
        if (anonymousAllowed != null) {
            // Booleans are written as 1 for true and 0 for false; readEntity turns any nonzero
            // value back into true.
            stmt.bindLong(3, anonymousAllowed ? 1L: 0L);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        Boolean sharePicturesAllowed = entity.getSharePicturesAllowed();
        if (sharePicturesAllowed != null) {
            stmt.bindLong(5, sharePicturesAllowed ? 1L: 0L);
        }
 
        Boolean commentsEnabled = entity.getCommentsEnabled();
        if (commentsEnabled != null) {
            stmt.bindLong(6, commentsEnabled ? 1L: 0L);
        }
 
        Boolean likeListEnabled = entity.getLikeListEnabled();
        if (likeListEnabled != null) {
            stmt.bindLong(7, likeListEnabled ? 1L: 0L);
        }
 
        String postGroups = entity.getPostGroups();
        if (postGroups != null) {
            stmt.bindString(8, postGroups);
        }
 
        String commentGroups = entity.getCommentGroups();
        if (commentGroups != null) {
            stmt.bindString(9, commentGroups);
        }
 
        String likeGroups = entity.getLikeGroups();
        if (likeGroups != null) {
            stmt.bindString(10, likeGroups);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WallOfIdea entity) {
        // Binds the same values in the same positions as the DatabaseStatement overload above, but
        // on a raw SQLiteStatement; the two overloads must stay in step parameter for parameter.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean anonymousAllowed = entity.getAnonymousAllowed();
        if (anonymousAllowed != null) {
            stmt.bindLong(3, anonymousAllowed ? 1L: 0L);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        Boolean sharePicturesAllowed = entity.getSharePicturesAllowed();
        if (sharePicturesAllowed != null) {
            stmt.bindLong(5, sharePicturesAllowed ? 1L: 0L);
        }
 
        Boolean commentsEnabled = entity.getCommentsEnabled();
        if (commentsEnabled != null) {
            stmt.bindLong(6, commentsEnabled ? 1L: 0L);
        }
 
        Boolean likeListEnabled = entity.getLikeListEnabled();
        if (likeListEnabled != null) {
            stmt.bindLong(7, likeListEnabled ? 1L: 0L);
        }
 
        String postGroups = entity.getPostGroups();
        if (postGroups != null) {
            stmt.bindString(8, postGroups);
        }
 
        String commentGroups = entity.getCommentGroups();
        if (commentGroups != null) {
            stmt.bindString(9, commentGroups);
        }
 
        String likeGroups = entity.getLikeGroups();
        if (likeGroups != null) {
            stmt.bindString(10, likeGroups);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(11, convention_id);
        }
    }

    @Override
    protected final void attachEntity(WallOfIdea entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity and gives the entity this DAO's session,
        // which its getConvention, delete, update and refresh calls need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset; offset is nonzero when
        // this entity's columns follow other columns in a wider row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public WallOfIdea readEntity(Cursor cursor, int offset) {
        // Every nullable column is tested with isNull first, so NULL becomes null; the flags
        // compare getShort with 0, so a stored 1 reads as true, 0 as false and NULL as null.
        WallOfIdea entity = new WallOfIdea( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // anonymousAllowed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sharePicturesAllowed
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // commentsEnabled
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // likeListEnabled
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postGroups
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commentGroups
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // likeGroups
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WallOfIdea entity, int offset) {
        // Overwrites every field of an existing object in place, with the same NULL handling as
        // the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnonymousAllowed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSharePicturesAllowed(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCommentsEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLikeListEnabled(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPostGroups(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommentGroups(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLikeGroups(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConvention_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WallOfIdea entity, long rowId) {
        // Copies the row id from the insert into the entity and returns it as the key; for an
        // INTEGER PRIMARY KEY column, SQLite's row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WallOfIdea entity) {
        // A null entity gives a null key instead of throwing; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WallOfIdea entity) {
        // Always throws: id is a primitive long, so whether an entity already has a key cannot be
        // told from the entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class's update and refresh operations on these rows.
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use and cached; the result has the shape SELECT T."_id",...,T0.... FROM
        // wallOfIdea T LEFT JOIN convention T0 ON ... and ends with a space, so a WHERE clause can
        // be appended directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM wallOfIdea T");
            // The LEFT JOIN keeps walls whose convention_id is NULL or matches no convention; for
            // those rows the T0 columns are NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WallOfIdea loadCurrentDeep(Cursor cursor, boolean lock) {
        WallOfIdea entity = loadCurrent(cursor, 0, lock);
        // The Convention columns begin after this entity's 11 columns, so at index 11 of the
        // joined row.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also rewrites convention_id from the loaded object and marks it resolved,
        // so when loadCurrentOther gives null the returned wall's convention_id becomes null too.
        entity.setConvention(convention);

        return entity;    
    }

    public WallOfIdea loadDeep(Long key) {
        // Throws unless there is exactly one primary key column, which the single-value WHERE
        // clause needs; a null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        // The key is passed as a string for the placeholder that appendColumnsEqValue writes; for
        // example, key 12 gives WHERE T."_id"=? with the argument "12".
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows returns null, and more than one row throws IllegalStateException with the
            // count; the finally block closes the cursor on every path.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held here, unlike in the batch
            // loop below.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WallOfIdea objects. */
    public List<WallOfIdea> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<WallOfIdea> list = new ArrayList<WallOfIdea>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row loads with lock false. The unlock in finally runs even if a row
            // throws. An empty cursor gives an empty list without locking, and the cursor stays
            // open for the caller.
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
    
    protected List<WallOfIdea> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when reading throws, so every queryDeep call releases it.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WallOfIdea> queryDeep(String where, String... selectionArg) {
        // The where text follows the SELECT's trailing space directly, so it must begin with its
        // own keyword, as in queryDeep("WHERE T.\"CONVENTION_ID\"=?", "3"); selectionArg fills the
        // ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
