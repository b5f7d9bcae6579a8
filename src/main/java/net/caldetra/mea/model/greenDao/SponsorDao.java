/*
 * Maps Sponsor objects to and from the "sponsors" SQLite table for the greenDAO AbstractDao base
 * class. createTable and dropTable manage the schema. The base class uses bindValues to fill
 * insert and update statements and readKey or readEntity to rebuild objects from query rows. It
 * uses updateKeyAfterInsert to store the generated row id. The seven columns have one fixed order
 * that Properties, the CREATE TABLE text, the 1-based bind indexes and the cursor offsets all
 * share. The SPONSOR_CATEGORY_ID value is only stored and read as a number; no join or related
 * object is handled here.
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
 * DAO for table "sponsors".
*/
public class SponsorDao extends AbstractDao<Sponsor, Long> {

    /**
     * Table name used by the DDL below and available to callers that write their own SQL against
     * this table.
     */
    public static final String TABLENAME = "sponsors";

    /**
     * Properties of entity Sponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 6 equal the cursor offsets used in readEntity; Id is the primary
         * key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property Sort = new Property(3, long.class, "sort", false, "SORT");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        /**
         * The Java field name keeps its capitalised spelling; the column name is
         * SPONSOR_CATEGORY_ID.
         */
        public final static Property SponsorCategory_id = new Property(5, Long.class, "SponsorCategory_id", false, "SPONSOR_CATEGORY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public SponsorDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"sponsors\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"LINK\" TEXT," + // 2: link
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"PIC\" TEXT," + // 4: pic
                "\"SPONSOR_CATEGORY_ID\" INTEGER," + // 5: SponsorCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sponsors\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sponsor entity) {
        // Nullable fields are skipped when null, so clearing first leaves their parameters as NULL
        // instead of values from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
 
        // Sort is a primitive and its column is NOT NULL, so it is always bound, even when it is
        // 0.
        stmt.bindLong(4, entity.getSort());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        // Only the id number is written; whether it names an existing category is not checked
        // here.
        Long SponsorCategory_id = entity.getSponsorCategory_id();
        if (SponsorCategory_id != null) {
            stmt.bindLong(6, SponsorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sponsor entity) {
        // Mirrors the DatabaseStatement variant for the Android statement type; both bind ordinal
        // n at index n + 1 and must stay in step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
 
        stmt.bindLong(4, entity.getSort());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        Long SponsorCategory_id = entity.getSponsorCategory_id();
        if (SponsorCategory_id != null) {
            stmt.bindLong(6, SponsorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because Id has ordinal 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Sponsor readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, since getLong or getString on NULL
        // would give 0 or null rather than an explicit missing value; for example a NULL PIC
        // becomes pic == null.
        Sponsor entity = new Sponsor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // link
            cursor.getLong(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // SponsorCategory_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sponsor entity, int offset) {
        // Refills an existing Sponsor from the row rather than creating a new object, using the
        // same offsets as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getLong(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSponsorCategory_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sponsor entity, long rowId) {
        // The row id from SQLite replaces whatever id the entity held, and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sponsor entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sponsor entity) {
        // Because the id is a primitive, every Sponsor has a key, so this query throws
        // UnsupportedOperationException rather than answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on Sponsor objects.
        return true;
    }
}
