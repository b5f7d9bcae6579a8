/*
 * Maps Languages objects to the LANGUAGES table. When built with a DaoSession, it hands that
 * session to entities passed through attachEntity, so their delete, update and refresh calls can
 * reach this DAO. Boolean flags are stored as INTEGER 1 or 0 and read back as true for any nonzero
 * value, while SQL NULL is kept as a null Boolean. The key is a nullable Long that SQLite fills in
 * when it is left null on insert. Column positions 0 to 4 run in the same order in Properties,
 * createTable, the bind indexes minus one and the cursor offsets.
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
 * DAO for table "LANGUAGES".
*/
public class LanguagesDao extends AbstractDao<Languages, Long> {

    public static final String TABLENAME = "LANGUAGES";

    /**
     * Properties of entity Languages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Language = new Property(1, String.class, "language", false, "LANGUAGE");
        public final static Property IsDefault = new Property(2, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsActive = new Property(3, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null, and the
     * entity's delete, update and refresh throw DaoException because the entity counts as
     * detached.
     */
    private DaoSession daoSession;

    public LanguagesDao(DaoConfig config) {
        super(config);
    }
    
    public LanguagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_DEFAULT and IS_ACTIVE hold the flags as INTEGER because SQLite has no separate
        // boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LANGUAGE\" TEXT," + // 1: language
                "\"IS_DEFAULT\" INTEGER," + // 2: isDefault
                "\"IS_ACTIVE\" INTEGER," + // 3: isActive
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Languages entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // Stores true as 1 and false as 0; a null flag stays unbound and becomes SQL NULL, so
            // all three states survive a round trip.
            stmt.bindLong(3, isDefault ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(4, isActive ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Languages entity) {
        // Same binding as the DatabaseStatement overload; the two must stay in step so that both
        // statement types write identical rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(3, isDefault ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(4, isActive ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Languages entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so that the active-entity methods on Languages can
        // find LanguagesDao through it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Languages readEntity(Cursor cursor, int offset) {
        // Flags are read with getShort and compared to 0, so a stored 1 gives true, 0 gives false,
        // and any other nonzero number, such as 2, also gives true.
        Languages entity = new Languages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isActive
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Languages entity, int offset) {
        // Refills an existing instance field by field, in the same column order as the constructor
        // call above, so the object keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsActive(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Languages entity, long rowId) {
        // Copies the generated row id into the entity; for example, the first insert into an empty
        // table with a null id yields id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Languages entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Languages entity) {
        // An entity read back from the table or returned from insert has an id; a new one built
        // with a null id does not.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
