/*
 * Maps link rows that pair a photo id, a photo album id and a convention id to and from the
 * Photo_have_PhotoAlbum table through greenDAO's AbstractDao. Both bindValues overloads and both
 * readEntity overloads use the column order fixed by Properties. updateKeyAfterInsert copies the
 * new row id back into the entity. Two query methods, each built lazily and then cached, return
 * link rows by photo id or by album id.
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
 * DAO for table "Photo_have_PhotoAlbum".
*/
public class PhotoHavePhotoAlbumDao extends AbstractDao<PhotoHavePhotoAlbum, Long> {

    public static final String TABLENAME = "Photo_have_PhotoAlbum";

    /**
     * Properties of entity PhotoHavePhotoAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: bindValues binds it at ordinal + 1,
         * because statement parameters start at 1, and readEntity reads it at offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Photo_id = new Property(1, Long.class, "Photo_id", false, "PHOTO_ID");
        public final static Property PhotoAlbum_id = new Property(2, Long.class, "PhotoAlbum_id", false, "PHOTO_ALBUM_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Built on first use by _queryPhoto_HavePhotoAlbum and then reused with a new parameter value
     * on each call.
     */
    private Query<PhotoHavePhotoAlbum> photo_HavePhotoAlbumQuery;
    private Query<PhotoHavePhotoAlbum> photoAlbum_HasPhotoQuery;

    public PhotoHavePhotoAlbumDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoHavePhotoAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign a new key, never reused, when the id parameter
        // is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"Photo_have_PhotoAlbum\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHOTO_ID\" INTEGER," + // 1: Photo_id
                "\"PHOTO_ALBUM_ID\" INTEGER," + // 2: PhotoAlbum_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Photo_have_PhotoAlbum\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhotoHavePhotoAlbum entity) {
        // Clearing first matters because the statement is reused: null fields are skipped rather
        // than bound, and without this they would keep the previous entity's values instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Photo_id = entity.getPhoto_id();
        if (Photo_id != null) {
            stmt.bindLong(2, Photo_id);
        }
 
        Long PhotoAlbum_id = entity.getPhotoAlbum_id();
        if (PhotoAlbum_id != null) {
            stmt.bindLong(3, PhotoAlbum_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhotoHavePhotoAlbum entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Photo_id = entity.getPhoto_id();
        if (Photo_id != null) {
            stmt.bindLong(2, Photo_id);
        }
 
        Long PhotoAlbum_id = entity.getPhotoAlbum_id();
        if (PhotoAlbum_id != null) {
            stmt.bindLong(3, PhotoAlbum_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index in the row where this entity's columns begin; a NULL _id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PhotoHavePhotoAlbum readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first, so a NULL stays null instead of going through
        // getLong, whose result for NULL the Cursor interface leaves to the implementation.
        PhotoHavePhotoAlbum entity = new PhotoHavePhotoAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Photo_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // PhotoAlbum_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PhotoHavePhotoAlbum entity, int offset) {
        // Overwrites all four fields of an existing instance, with the same null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoto_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhotoAlbum_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PhotoHavePhotoAlbum entity, long rowId) {
        // rowId is SQLite's row id, which equals _id for an INTEGER PRIMARY KEY, so a row inserted
        // as 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PhotoHavePhotoAlbum entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhotoHavePhotoAlbum entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "havePhotoAlbum" to-many relationship of Photo. */
    public List<PhotoHavePhotoAlbum> _queryPhoto_HavePhotoAlbum(Long Photo_id) {
        // The check and the build run under the DAO's monitor, so concurrent first calls build
        // only one query; eq(null) only reserves parameter 0.
        synchronized (this) {
            if (photo_HavePhotoAlbumQuery == null) {
                QueryBuilder<PhotoHavePhotoAlbum> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Photo_id.eq(null));
                photo_HavePhotoAlbumQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not race with other threads using the shared query.
        Query<PhotoHavePhotoAlbum> query = photo_HavePhotoAlbumQuery.forCurrentThread();
        query.setParameter(0, Photo_id);
        return query.list();
    }
    
    /** Internal query to resolve the "hasPhoto" to-many relationship of PhotoAlbum. */
    public List<PhotoHavePhotoAlbum> _queryPhotoAlbum_HasPhoto(Long PhotoAlbum_id) {
        // Same pattern on PHOTO_ALBUM_ID: for example, PhotoAlbum_id 7 returns every link row
        // whose album column holds 7.
        synchronized (this) {
            if (photoAlbum_HasPhotoQuery == null) {
                QueryBuilder<PhotoHavePhotoAlbum> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PhotoAlbum_id.eq(null));
                photoAlbum_HasPhotoQuery = queryBuilder.build();
            }
        }
        Query<PhotoHavePhotoAlbum> query = photoAlbum_HasPhotoQuery.forCurrentThread();
        query.setParameter(0, PhotoAlbum_id);
        return query.list();
    }
}
