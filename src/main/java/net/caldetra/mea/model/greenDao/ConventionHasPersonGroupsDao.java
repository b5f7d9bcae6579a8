/*
 * Maps the convention_has_person_groups table, which stores pairs of nullable convention and group
 * ids, to ConventionHasPersonGroups objects for greenDAO. The table has no primary key, so the key
 * type is Void and every key method returns null or false. createTable and dropTable manage the
 * two-column table, bindValues writes one pair into a statement, and readEntity reads one back.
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
 * DAO for table "convention_has_person_groups".
*/
public class ConventionHasPersonGroupsDao extends AbstractDao<ConventionHasPersonGroups, Void> {

    public static final String TABLENAME = "convention_has_person_groups";

    /**
     * Properties of entity ConventionHasPersonGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets used in readEntity, and each is one less than
         * its bind index (1 and 2).
         */
        public final static Property Convention_id = new Property(0, Long.class, "convention_id", false, "CONVENTION_ID");
        public final static Property Group_id = new Property(1, Long.class, "group_id", false, "GROUP_ID");
    }


    public ConventionHasPersonGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public ConventionHasPersonGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither column is NOT NULL, and there is no key or uniqueness constraint, so the same
        // pair can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"convention_has_person_groups\" (" + //
                "\"CONVENTION_ID\" INTEGER," + // 0: convention_id
                "\"GROUP_ID\" INTEGER);"); // 1: group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"convention_has_person_groups\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConventionHasPersonGroups entity) {
        // Cleared first so that a null id leaves its index as SQL NULL rather than a value from an
        // earlier call.
        stmt.clearBindings();
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(1, convention_id);
        }
 
        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(2, group_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConventionHasPersonGroups entity) {
        // Mirrors the DatabaseStatement overload above; the two must be kept in step.
        stmt.clearBindings();
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(1, convention_id);
        }
 
        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(2, group_id);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so this returns null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ConventionHasPersonGroups readEntity(Cursor cursor, int offset) {
        // Each id is checked with isNull first, so a NULL column stays null in the boxed Long.
        ConventionHasPersonGroups entity = new ConventionHasPersonGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // convention_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // group_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConventionHasPersonGroups entity, int offset) {
        entity.setConvention_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ConventionHasPersonGroups entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ConventionHasPersonGroups entity) {
        // No key exists, so this returns null for every entity.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ConventionHasPersonGroups entity) {
        // Returns false for every entity, since no row carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
