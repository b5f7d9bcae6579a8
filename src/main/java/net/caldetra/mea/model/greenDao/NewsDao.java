/*
 * Maps News entities to the "news" table for greenDAO. It creates and drops the table, binds the
 * fourteen fields to statement parameters and reads them back from cursor columns in the same
 * order. The three Boolean fields are stored as INTEGER 1 or 0 and read back as true when
 * non-zero, with NULL kept as null. attachEntity passes the shared DaoSession to each loaded
 * entity so the entity's relation getter and active methods work. The deep-load methods run one
 * SELECT that left-joins convention and split each row by column offset into the News and its
 * Convention.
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
 * DAO for table "news".
*/
public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "news";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 are column positions: bindValues uses ordinal plus one as the parameter
         * index and readEntity adds the ordinal to the cursor offset, so all three must stay in
         * step.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Teaser = new Property(2, String.class, "teaser", false, "TEASER");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * Boolean properties map to INTEGER columns holding 1 or 0.
         */
        public final static Property IsRead = new Property(4, Boolean.class, "isRead", false, "IS_READ");
        public final static Property IsSticky = new Property(5, Boolean.class, "isSticky", false, "IS_STICKY");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property PhotoTitle = new Property(7, String.class, "photoTitle", false, "PHOTO_TITLE");
        public final static Property PhotoPath = new Property(8, String.class, "photoPath", false, "PHOTO_PATH");
        public final static Property ThumbnailPath = new Property(9, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property NeedSync = new Property(11, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property Unix_ts = new Property(12, Long.class, "unix_ts", false, "UNIX_TS");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep loads use it, so it
     * stays null with the other constructor.
     */
    private DaoSession daoSession;

    public NewsDao(DaoConfig config) {
        super(config);
    }
    
    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY and NOT NULL to match the primitive id; every other column
        // accepts NULL to match the boxed or String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"news\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TEASER\" TEXT," + // 2: teaser
                "\"TEXT\" TEXT," + // 3: text
                "\"IS_READ\" INTEGER," + // 4: isRead
                "\"IS_STICKY\" INTEGER," + // 5: isSticky
                "\"AUTHOR\" TEXT," + // 6: author
                "\"PHOTO_TITLE\" TEXT," + // 7: photoTitle
                "\"PHOTO_PATH\" TEXT," + // 8: photoPath
                "\"THUMBNAIL_PATH\" TEXT," + // 9: thumbnailPath
                "\"SOURCE\" TEXT," + // 10: source
                "\"NEED_SYNC\" INTEGER," + // 11: needSync
                "\"UNIX_TS\" INTEGER," + // 12: unix_ts
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"news\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, News entity) {
        // Clearing matters because nullable fields are bound only when non-null; a reused
        // statement would otherwise keep the previous entity's value where NULL was meant.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the Property ordinal.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0; null leaves the parameter unbound, so the column
            // gets NULL.
            stmt.bindLong(5, isRead ? 1L: 0L);
        }
 
        Boolean isSticky = entity.getIsSticky();
        if (isSticky != null) {
            stmt.bindLong(6, isSticky ? 1L: 0L);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(8, photoTitle);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(9, photoPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(13, unix_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, News entity) {
        // Same binding as the DatabaseStatement overload but on the platform SQLiteStatement; the
        // two must use the same indexes and conversions.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(5, isRead ? 1L: 0L);
        }
 
        Boolean isSticky = entity.getIsSticky();
        if (isSticky != null) {
            stmt.bindLong(6, isSticky ? 1L: 0L);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String photoTitle = entity.getPhotoTitle();
        if (photoTitle != null) {
            stmt.bindString(8, photoTitle);
        }
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(9, photoPath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(10, thumbnailPath);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(12, needSync ? 1L: 0L);
        }
 
        Long unix_ts = entity.getUnix_ts();
        if (unix_ts != null) {
            stmt.bindLong(13, unix_ts);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    protected final void attachEntity(News entity) {
        // The base attach runs first, then the session hand-off that the entity's getConvention
        // and delete, update and refresh need.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read relative to offset, so this also works inside a joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Numeric and Boolean columns are checked with isNull first because getShort and getLong
        // would turn NULL into 0. For IS_READ, a stored 2 reads as true, 0 as false and NULL as
        // null.
        News entity = new News( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teaser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isRead
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSticky
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photoPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumbnailPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // source
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // needSync
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // unix_ts
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field, resetting nullable ones to null where the column is NULL, so a
        // reloaded instance keeps no stale value.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeaser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsSticky(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotoPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnailPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNeedSync(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setUnix_ts(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(News entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the SQLite row id is the key, so it becomes the
        // entity's id after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(News entity) {
        // Returns null only for a null entity; an unsaved News reports id 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(News entity) {
        // With a primitive id there is no "no key" state, so this check is refused.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Cached text of the join SELECT, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily; it needs daoSession for the Convention columns.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // News columns (alias T) come first and Convention columns (T0) after them, the order
            // loadCurrentDeep assumes.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM news T");
            // The LEFT JOIN keeps news whose CONVENTION_ID is NULL or matches no row; the
            // Convention columns are then NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected News loadCurrentDeep(Cursor cursor, boolean lock) {
        News entity = loadCurrent(cursor, 0, lock);
        // News has 14 columns, so the Convention columns start at offset 14.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also copies the key and marks the cache resolved, so the relation won't be
        // loaded again later.
        entity.setConvention(convention);

        return entity;    
    }

    public News loadDeep(Long key) {
        // Requires a single primary-key column, since only one value is bound below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // The condition uses the T alias to match the deep SELECT.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a bound string argument.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                // No row gives null; more than one row for a key is an error that reports the
                // count.
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new News objects. */
    public List<News> loadAllDeepFromCursor(Cursor cursor) {
        // count sizes the list and the identity-scope reservation; an empty cursor skips the block
        // below and returns an empty list.
        int count = cursor.getCount();
        List<News> list = new ArrayList<News>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers all rows, and each row loads with lock false; the finally
                // unlocks it even if a row throws.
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
    
    protected List<News> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<News> queryDeep(String where, String... selectionArg) {
        // where follows the deep SELECT directly and names columns through the T and T0 aliases.
        // For example, WHERE T."IS_READ"=? with the argument "0" lists news stored as unread,
        // together with their conventions.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
