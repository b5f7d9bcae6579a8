/*
 * Persists WoiPost objects in the SQLite table woiPosts and reads them back, mapping each of the
 * 19 properties to one column in the fixed order set out in Properties. Writes go through the two
 * bindValues methods, which fill 1-based statement slots. Reads go through readKey and the two
 * readEntity methods, which use 0-based cursor offsets. Three cached queries return the posts that
 * belong to one person, one wall or one convention. The deep-load methods join each row with its
 * root post, parent post, person, wall and convention in a single SELECT, then split that wide row
 * back into separate objects by counting columns.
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
 * DAO for table "woiPosts".
*/
public class WoiPostDao extends AbstractDao<WoiPost, Long> {

    /**
     * Table name that createTable, dropTable and the deep SELECT all use; the SQL strings spell it
     * out again, so renaming means editing those strings as well.
     */
    public static final String TABLENAME = "woiPosts";

    /**
     * Properties of entity WoiPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is also the column's position in
         * createTable and its cursor offset in readEntity; the statement bind index is the ordinal
         * plus one, so Id at ordinal 0 binds at slot 1. The true flag marks Id as the primary key,
         * stored in "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property ImageHeight = new Property(3, Double.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ImageWidth = new Property(4, Double.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImagePreview = new Property(5, String.class, "imagePreview", false, "IMAGE_PREVIEW");
        public final static Property Likes = new Property(6, Integer.class, "likes", false, "LIKES");
        public final static Property CommentsCount = new Property(7, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property UnixTs = new Property(8, Long.class, "unixTs", false, "UNIX_TS");
        public final static Property Likeable = new Property(9, Boolean.class, "likeable", false, "LIKEABLE");
        public final static Property IsPublished = new Property(10, Boolean.class, "isPublished", false, "IS_PUBLISHED");
        public final static Property CmsAuthor = new Property(11, String.class, "cmsAuthor", false, "CMS_AUTHOR");
        public final static Property CmsAuthorPicture = new Property(12, String.class, "cmsAuthorPicture", false, "CMS_AUTHOR_PICTURE");
        public final static Property Link = new Property(13, String.class, "link", false, "LINK");
        public final static Property RootId = new Property(14, Long.class, "rootId", false, "ROOT_ID");
        public final static Property ParentId = new Property(15, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Unlike the other reference ids this one is a String in a TEXT column; it is compared
         * with the person table's "ID" column in the deep join.
         */
        public final static Property Person_id = new Property(16, String.class, "Person_id", false, "PERSON_ID");
        public final static Property WallOfIdea_id = new Property(17, Long.class, "WallOfIdea_id", false, "WALL_OF_IDEA_ID");
        public final static Property Convention_id = new Property(18, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, and the deep methods need the two-argument constructor to work.
     */
    private DaoSession daoSession;

    /**
     * Each of these three relationship queries is built on first use and then reused for every
     * later call of its matching _query method.
     */
    private Query<WoiPost> person_WoiPostListQuery;
    private Query<WoiPost> wallOfIdea_WoiPostListQuery;
    private Query<WoiPost> convention_WoiPostListQuery;
    /**
     * Caches the deep SELECT text once getSelectDeep first builds it.
     */
    private String selectDeep;

    public WoiPostDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so entities can be handed it on attach and so the other DAOs can be looked
     * up for deep loads.
     */
    public WoiPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals: Boolean fields are stored as INTEGER
        // 0 or 1, Double fields as REAL, and "_id" as INTEGER PRIMARY KEY, which SQLite uses as
        // the rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"woiPosts\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"IMAGE\" TEXT," + // 2: image
                "\"IMAGE_HEIGHT\" REAL," + // 3: imageHeight
                "\"IMAGE_WIDTH\" REAL," + // 4: imageWidth
                "\"IMAGE_PREVIEW\" TEXT," + // 5: imagePreview
                "\"LIKES\" INTEGER," + // 6: likes
                "\"COMMENTS_COUNT\" INTEGER," + // 7: commentsCount
                "\"UNIX_TS\" INTEGER," + // 8: unixTs
                "\"LIKEABLE\" INTEGER," + // 9: likeable
                "\"IS_PUBLISHED\" INTEGER," + // 10: isPublished
                "\"CMS_AUTHOR\" TEXT," + // 11: cmsAuthor
                "\"CMS_AUTHOR_PICTURE\" TEXT," + // 12: cmsAuthorPicture
                "\"LINK\" TEXT," + // 13: link
                "\"ROOT_ID\" INTEGER," + // 14: rootId
                "\"PARENT_ID\" INTEGER," + // 15: parentId
                "\"PERSON_ID\" TEXT," + // 16: Person_id
                "\"WALL_OF_IDEA_ID\" INTEGER," + // 17: WallOfIdea_id
                "\"CONVENTION_ID\" INTEGER);"); // 18: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"woiPosts\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WoiPost entity) {
        // Clearing first leaves every slot skipped below bound as SQL NULL, rather than holding a
        // value from an earlier use of the same statement; a null field therefore becomes a NULL
        // column.
        stmt.clearBindings();
 
        // id is a primitive long, so it is always bound and has no null check.
        stmt.bindLong(1, entity.getId());
 
        // Each nullable field is bound only when present; its slot is its Property ordinal plus
        // one, for example text at ordinal 1 goes to slot 2.
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Double imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindDouble(4, imageHeight);
        }
 
        Double imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindDouble(5, imageWidth);
        }
 
        String imagePreview = entity.getImagePreview();
        if (imagePreview != null) {
            stmt.bindString(6, imagePreview);
        }
 
        Integer likes = entity.getLikes();
        if (likes != null) {
            stmt.bindLong(7, likes);
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(8, commentsCount);
        }
 
        Long unixTs = entity.getUnixTs();
        if (unixTs != null) {
            stmt.bindLong(9, unixTs);
        }
 
        Boolean likeable = entity.getLikeable();
        if (likeable != null) {
            // Booleans are written as 1 or 0; reading compares the stored value with zero, so any
            // nonzero value comes back as true.
            stmt.bindLong(10, likeable ? 1L: 0L);
        }
 
        Boolean isPublished = entity.getIsPublished();
        if (isPublished != null) {
            stmt.bindLong(11, isPublished ? 1L: 0L);
        }
 
        String cmsAuthor = entity.getCmsAuthor();
        if (cmsAuthor != null) {
            stmt.bindString(12, cmsAuthor);
        }
 
        String cmsAuthorPicture = entity.getCmsAuthorPicture();
        if (cmsAuthorPicture != null) {
            stmt.bindString(13, cmsAuthorPicture);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
 
        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(15, rootId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(16, parentId);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(17, Person_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(18, WallOfIdea_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            // Last slot, 19, matches the column count; a new property would need a new slot here
            // and in the other bindValues overload.
            stmt.bindLong(19, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WoiPost entity) {
        // This overload takes Android's own SQLiteStatement and must bind the same slots in the
        // same order as the Database-statement overload above.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Double imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindDouble(4, imageHeight);
        }
 
        Double imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindDouble(5, imageWidth);
        }
 
        String imagePreview = entity.getImagePreview();
        if (imagePreview != null) {
            stmt.bindString(6, imagePreview);
        }
 
        Integer likes = entity.getLikes();
        if (likes != null) {
            stmt.bindLong(7, likes);
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(8, commentsCount);
        }
 
        Long unixTs = entity.getUnixTs();
        if (unixTs != null) {
            stmt.bindLong(9, unixTs);
        }
 
        Boolean likeable = entity.getLikeable();
        if (likeable != null) {
            stmt.bindLong(10, likeable ? 1L: 0L);
        }
 
        Boolean isPublished = entity.getIsPublished();
        if (isPublished != null) {
            stmt.bindLong(11, isPublished ? 1L: 0L);
        }
 
        String cmsAuthor = entity.getCmsAuthor();
        if (cmsAuthor != null) {
            stmt.bindString(12, cmsAuthor);
        }
 
        String cmsAuthorPicture = entity.getCmsAuthorPicture();
        if (cmsAuthorPicture != null) {
            stmt.bindString(13, cmsAuthorPicture);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
 
        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(15, rootId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(16, parentId);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(17, Person_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(18, WallOfIdea_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(19, convention_id);
        }
    }

    @Override
    protected final void attachEntity(WoiPost entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it is given this DAO's session, which may be
        // null with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block of columns, so the offset lets it be read
        // from the middle of a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WoiPost readEntity(Cursor cursor, int offset) {
        // Builds a new object from 19 columns starting at offset; every column but id turns SQL
        // NULL into a Java null, and booleans read as getShort(...) != 0, so a stored 1 gives true
        // and 0 gives false.
        WoiPost entity = new WoiPost( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // imageHeight
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // imageWidth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagePreview
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // likes
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // commentsCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // unixTs
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // likeable
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPublished
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cmsAuthor
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cmsAuthorPicture
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // link
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // rootId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // parentId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Person_id
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // WallOfIdea_id
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // convention_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WoiPost entity, int offset) {
        // Overwrites every field of an existing object in place with the same column mapping as
        // the constructor form above, including nulls for NULL columns.
        entity.setId(cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageHeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setImageWidth(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setImagePreview(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLikes(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCommentsCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnixTs(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setLikeable(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsPublished(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCmsAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCmsAuthorPicture(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRootId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setParentId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setPerson_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWallOfIdea_id(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setConvention_id(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WoiPost entity, long rowId) {
        // The rowId from an insert becomes the new id because "_id" is the table's INTEGER PRIMARY
        // KEY; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WoiPost entity) {
        if(entity != null) {
            // A null entity gives a null key; otherwise the primitive id is boxed.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WoiPost entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class refresh and update existing entities of this type.
        return true;
    }
    
    /** Internal query to resolve the "woiPostList" to-many relationship of Person. */
    public List<WoiPost> _queryPerson_WoiPostList(String Person_id) {
        // The lock only guards the one-time build of the shared query, so two threads cannot both
        // build it; running it happens outside the lock.
        synchronized (this) {
            if (person_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on every call below.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_WoiPostListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for the calling thread, so setting its parameter does not
        // touch copies on other threads.
        Query<WoiPost> query = person_WoiPostListQuery.forCurrentThread();
        // A null Person_id is set as the value of parameter 0, which forms an equality test
        // against NULL.
        query.setParameter(0, Person_id);
        return query.list();
    }

    /** Internal query to resolve the "woiPostList" to-many relationship of WallOfIdea. */
    public List<WoiPost> _queryWallOfIdea_WoiPostList(Long WallOfIdea_id) {
        synchronized (this) {
            if (wallOfIdea_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.WallOfIdea_id.eq(null));
                wallOfIdea_WoiPostListQuery = queryBuilder.build();
            }
        }
        Query<WoiPost> query = wallOfIdea_WoiPostListQuery.forCurrentThread();
        query.setParameter(0, WallOfIdea_id);
        return query.list();
    }

    /** Internal query to resolve the "woiPostList" to-many relationship of Convention. */
    public List<WoiPost> _queryConvention_WoiPostList(Long convention_id) {
        synchronized (this) {
            if (convention_WoiPostListQuery == null) {
                QueryBuilder<WoiPost> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_WoiPostListQuery = queryBuilder.build();
            }
        }
        Query<WoiPost> query = convention_WoiPostListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns come out in this order: the post itself as T, root as T0, parent as T1, then
            // person, wall and convention; loadCurrentDeep reads them back by the same order and
            // counts.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getWoiPostDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getWoiPostDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPersonDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getWallOfIdeaDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getConventionDao().getAllColumns());
            // Each LEFT JOIN keeps the post row even when its reference is null or has no match,
            // so reference columns can come back NULL.
            builder.append(" FROM woiPosts T");
            builder.append(" LEFT JOIN woiPosts T0 ON T.\"ROOT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN woiPosts T1 ON T.\"PARENT_ID\"=T1.\"_id\"");
            // Person is joined on its "ID" column by text, while the other tables are joined on
            // "_id".
            builder.append(" LEFT JOIN person T2 ON T.\"PERSON_ID\"=T2.\"ID\"");
            builder.append(" LEFT JOIN wallOfIdea T3 ON T.\"WALL_OF_IDEA_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN convention T4 ON T.\"CONVENTION_ID\"=T4.\"_id\"");
            // The trailing space lets callers append "WHERE ..." straight onto the cached text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected WoiPost loadCurrentDeep(Cursor cursor, boolean lock) {
        // The post's own columns start at offset 0; lock true tells loadCurrent to take the
        // identity-scope lock itself.
        WoiPost entity = loadCurrent(cursor, 0, lock);
        // Each related block starts where the one before it ends; with 19 post columns the root
        // starts at offset 19 and the parent at 38.
        int offset = getAllColumns().length;

        WoiPost root = loadCurrentOther(daoSession.getWoiPostDao(), cursor, offset);
        entity.setRoot(root);
        // The offset must grow by exactly the column count of the block just read, or every later
        // block would be read from the wrong columns.
        offset += daoSession.getWoiPostDao().getAllColumns().length;

        WoiPost parent = loadCurrentOther(daoSession.getWoiPostDao(), cursor, offset);
        entity.setParent(parent);
        offset += daoSession.getWoiPostDao().getAllColumns().length;

        Person person = loadCurrentOther(daoSession.getPersonDao(), cursor, offset);
        entity.setPerson(person);
        offset += daoSession.getPersonDao().getAllColumns().length;

        WallOfIdea wallOfIdea = loadCurrentOther(daoSession.getWallOfIdeaDao(), cursor, offset);
        entity.setWallOfIdea(wallOfIdea);
        offset += daoSession.getWallOfIdeaDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public WoiPost loadDeep(Long key) {
        // Deep loading by key supports only a single-column primary key.
        assertSinglePk();
        // A null key returns null at once with no query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a test of T's primary key column against a parameter placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The long key is passed as its decimal string, since rawQuery takes only String
        // arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row for the key returns null; the finally block below still closes the cursor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A primary-key lookup should give at most one row, so a second row makes this
                // throw and report the row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the thrown
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WoiPost objects. */
    public List<WoiPost> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count in advance; an empty cursor gives an empty list and
        // never takes the lock.
        int count = cursor.getCount();
        List<WoiPost> list = new ArrayList<WoiPost>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, and room is reserved for count
            // entries, instead of locking for each row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because the scope is already held above.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // This method leaves the cursor open; the caller owns it.
        return list;
    }
    
    protected List<WoiPost> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Wraps the loader so the cursor is closed even when reading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WoiPost> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the SELECT's trailing space, so it must begin
        // with its own keyword such as WHERE, and its placeholders are filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
