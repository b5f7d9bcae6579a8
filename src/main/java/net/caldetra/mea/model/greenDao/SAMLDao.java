/*
 * Maps SAML objects to the "SAML" table and back through the AbstractDao hooks. The Property
 * ordinals, createTable's column order, the 1-based bind indexes and the readEntity offsets follow
 * one layout. Unlike the nullable text columns, id, position and use_external are primitives, so
 * they are always bound and read without null checks, matching their NOT NULL columns. The key
 * comes from the entity, and after an insert SQLite's row id is written back into it.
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
 * DAO for table "SAML".
*/
public class SAMLDao extends AbstractDao<SAML, Long> {

    public static final String TABLENAME = "SAML";

    /**
     * Properties of entity SAML.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and its offset in
         * readEntity; Id alone is the primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property TextColor = new Property(4, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property BackgroundColor = new Property(5, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property Position = new Property(6, int.class, "position", false, "POSITION");
        /**
         * Use_external is a boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property Use_external = new Property(7, boolean.class, "use_external", false, "USE_EXTERNAL");
    }

    public SAMLDao(DaoConfig config) {
        super(config);
    }
    
    public SAMLDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the call do nothing when the table exists; with
        // false, a second call raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY, SQLite uses it as the rowid. POSITION and
        // USE_EXTERNAL are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SAML\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"ICON\" TEXT," + // 3: icon
                "\"TEXT_COLOR\" TEXT," + // 4: textColor
                "\"BACKGROUND_COLOR\" TEXT," + // 5: backgroundColor
                "\"POSITION\" INTEGER NOT NULL ," + // 6: position
                "\"USE_EXTERNAL\" INTEGER NOT NULL);"); // 7: use_external
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAML\"";
        db.execSQL(sql);
    }

    /**
     * Binding starts at 1: id 1, type 2, displayName 3, icon 4, textColor 5, backgroundColor 6,
     * position 7, use_external 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SAML entity) {
        // Statements are reused, so clearing first makes skipped null strings become NULL instead
        // of the previous entity's values.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(6, backgroundColor);
        }
 
        // position and use_external are primitives and always bound, with use_external written as
        // 1 for true and 0 for false.
        stmt.bindLong(7, entity.getPosition());
 
        stmt.bindLong(8, entity.getUse_external() ? 1L: 0L);
    }

    /**
     * Binds the same values for a raw SQLiteStatement; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SAML entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(6, backgroundColor);
        }
 
        stmt.bindLong(7, entity.getPosition());
 
        stmt.bindLong(8, entity.getUse_external() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check because "_id" is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new SAML from the row starting at offset; for example, with offset 3 the type is
     * read from column 4. Any nonzero USE_EXTERNAL value becomes true.
     */
    @Override
    public SAML readEntity(Cursor cursor, int offset) {
        SAML entity = new SAML( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backgroundColor
            cursor.getInt(offset + 6), // position
            cursor.getShort(offset + 7) != 0 // use_external
        );
        return entity;
    }
     
    /**
     * Uses the same mapping as the reader above but overwrites an existing SAML in place.
     */
    @Override
    public void readEntity(Cursor cursor, SAML entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBackgroundColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPosition(cursor.getInt(offset + 6));
        entity.setUse_external(cursor.getShort(offset + 7) != 0);
     }
    
    /**
     * Since "_id" is the rowid, the row id from the insert is the stored key and is copied into
     * the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(SAML entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null. Otherwise the primitive id is boxed, so 0 comes back as 0L.
     */
    @Override
    public Long getKey(SAML entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws, because a primitive long id cannot show whether a key was set.
     */
    @Override
    public boolean hasKey(SAML entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class refresh an existing SAML through the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
