/*
 * Maps FullScreenAds objects to the FULL_SCREEN_ADS table through greenDAO's AbstractDao. The
 * primary key is a primitive long declared NOT NULL without AUTOINCREMENT, so bindValues always
 * writes the id the object carries and readKey reads it without a null check. Every other column
 * may be NULL and is bound or read only when present, in the fixed order id, image, alt_text,
 * link, convention.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FULL_SCREEN_ADS".
*/
public class FullScreenAdsDao extends AbstractDao<FullScreenAds, Long> {

    public static final String TABLENAME = "FULL_SCREEN_ADS";

    /**
     * Properties of entity FullScreenAds.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared with long.class, not Long.class, so the key has no null state; ordinal 0 must
         * agree with readKey and bind slot 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Alt_text = new Property(2, String.class, "alt_text", false, "ALT_TEXT");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public FullScreenAdsDao(DaoConfig config) {
        super(config);
    }
    
    public FullScreenAdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating an existing table a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FULL_SCREEN_ADS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"ALT_TEXT\" TEXT," + // 2: alt_text
                "\"LINK\" TEXT," + // 3: link
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FULL_SCREEN_ADS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FullScreenAds entity) {
        // Clearing ensures a null image, text, link or convention is written as NULL rather than a
        // value from an earlier bind.
        stmt.clearBindings();
 
        // The id is bound unconditionally, so the row gets exactly the object's id: an ad with id
        // 42 is stored under _id 42.
        stmt.bindLong(1, entity.getId());
 
        // Strings are bound only when present; a null image leaves slot 2 empty and the column
        // stores NULL.
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String alt_text = entity.getAlt_text();
        if (alt_text != null) {
            stmt.bindString(3, alt_text);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    /**
     * Uses the same slots and null rules as the DatabaseStatement overload; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FullScreenAds entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String alt_text = entity.getAlt_text();
        if (alt_text != null) {
            stmt.bindString(3, alt_text);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed since the _id column is declared NOT NULL; offset + 0 is the
        // entity's first column in the cursor.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public FullScreenAds readEntity(Cursor cursor, int offset) {
        // The id goes in as a plain long while the optional columns are tested with isNull so NULL
        // stays null.
        FullScreenAds entity = new FullScreenAds( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alt_text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FullScreenAds entity, int offset) {
        // Overwrites all fields of an existing object, setting optional ones to null when their
        // columns are NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlt_text(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FullScreenAds entity, long rowId) {
        // Copies the row id of the insert into the object; because the id was bound, this is
        // normally the same value the object already had.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FullScreenAds entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed into a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FullScreenAds entity) {
        // Always throws, as a primitive id has no null state that could mark an object as unsaved,
        // so callers cannot ask this question of this type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
