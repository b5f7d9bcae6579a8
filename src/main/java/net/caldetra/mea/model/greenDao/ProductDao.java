/*
 * Maps Product objects to and from the PRODUCT SQLite table through the hooks that greenDAO's
 * AbstractDao calls when it runs statements and reads cursors. The schema in createTable, the
 * Properties ordinals, the bind indexes and the cursor offsets all follow one column order: id
 * first, then name through convention_id. A statement's bind index is the column position plus
 * one, and a cursor index is offset plus the column position. Adding, removing or reordering a
 * column means editing all of these together.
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
 * DAO for table "PRODUCT".
*/
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so
     * renaming the table means editing all three.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. Id is the only property flagged as primary
         * key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Teaser = new Property(2, String.class, "teaser", false, "TEASER");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
        public final static Property DetailPageId = new Property(5, Long.class, "detailPageId", false, "DETAIL_PAGE_ID");
        public final static Property ProductRegionID = new Property(6, Long.class, "productRegionID", false, "PRODUCT_REGION_ID");
        public final static Property Distance = new Property(7, Float.class, "distance", false, "DISTANCE");
        public final static Property Convention_id = new Property(8, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class. Unlike QuestionDao, no reference is kept here,
     * because Product has no relations to resolve.
     */
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PRODUCT" (...)
        // and does nothing when the table exists. With false, SQLite raises an error if the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so
        // the row id returned by an insert equals this key.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TEASER\" TEXT," + // 2: teaser
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"SORT\" INTEGER," + // 4: sort
                "\"DETAIL_PAGE_ID\" INTEGER," + // 5: detailPageId
                "\"PRODUCT_REGION_ID\" INTEGER," + // 6: productRegionID
                "\"DISTANCE\" REAL," + // 7: distance
                "\"CONVENTION_ID\" INTEGER);"); // 8: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "PRODUCT", which fails when the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. Parameter indexes are 1-based
     * and follow the column order of createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        // Resets every parameter to NULL first, so a null field that is skipped below is written
        // as NULL and does not carry over the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        // The primitive id is always bound, so an unsaved Product with id 0 is written with key 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer is widened to long, because SQLite INTEGER parameters bind through
            // bindLong.
            stmt.bindLong(5, sort);
        }
 
        Long detailPageId = entity.getDetailPageId();
        if (detailPageId != null) {
            stmt.bindLong(6, detailPageId);
        }
 
        Long productRegionID = entity.getProductRegionID();
        if (productRegionID != null) {
            stmt.bindLong(7, productRegionID);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // The float is widened to double for the REAL column; for example 2.5f binds as 2.5.
            stmt.bindDouble(8, distance);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement type. The two overloads must stay identical, or
     * rows would differ depending on which statement type the base DAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }
 
        Long detailPageId = entity.getDetailPageId();
        if (detailPageId != null) {
            stmt.bindLong(6, detailPageId);
        }
 
        Long productRegionID = entity.getProductRegionID();
        if (productRegionID != null) {
            stmt.bindLong(7, productRegionID);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(8, distance);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin. The key sits at offset plus
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, so a NULL becomes null
        // instead of a number such as 0. The id is read directly because _id is NOT NULL.
        Product entity = new Product( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teaser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnail
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sort
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // detailPageId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // productRegionID
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // distance
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // convention_id
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place with the same offsets and null checks as the
     * constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeaser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDetailPageId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductRegionID(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setConvention_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /**
     * Copies the row id that SQLite assigned into the entity. For example, an insert returning 42
     * sets getId() to 42 and yields the key 42L.
     */
    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity. Otherwise it boxes the primitive id, so an entity with
     * id 0 gives 0L, not null.
     */
    @Override
    public Long getKey(Product entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The key is a primitive long and is always present, so this method throws
     * UnsupportedOperationException on every call instead of answering.
     */
    @Override
    public boolean hasKey(Product entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
