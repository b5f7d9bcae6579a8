/*
 * Maps PersonListSync rows, a TIMESTAMP text and a CONVENTION_ID, to the PERSON_LIST_SYNC table as
 * a greenDAO AbstractDao with Void as its key type. The table has no primary-key column, so every
 * key method returns null or false and a row cannot be located by key. bindValues writes the two
 * columns and readEntity reads them back in the same order.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PersonListSyncDao extends AbstractDao<PersonListSync, Void> {

    public static final String TABLENAME = "PERSON_LIST_SYNC";

    /**
     * Properties of entity PersonListSync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Neither property is flagged as primary key, matching the two-column CREATE TABLE below.
         */
        public final static Property Timestamp = new Property(0, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property ConventionId = new Property(1, Long.class, "conventionId", false, "CONVENTION_ID");
    }


    public PersonListSyncDao(DaoConfig config) {
        super(config);
    }
    
    public PersonListSyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON_LIST_SYNC\" (" + //
                "\"TIMESTAMP\" TEXT," + // 0: timestamp
                "\"CONVENTION_ID\" INTEGER);"); // 1: conventionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_LIST_SYNC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonListSync entity) {
        // Clears bindings left from the previous entity, so a null timestamp or conventionId goes
        // in as NULL rather than a stale value.
        stmt.clearBindings();
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(1, timestamp);
        }
 
        Long conventionId = entity.getConventionId();
        if (conventionId != null) {
            stmt.bindLong(2, conventionId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload; positions 1 and 2 are the TIMESTAMP and
     * CONVENTION_ID columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonListSync entity) {
        stmt.clearBindings();
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(1, timestamp);
        }
 
        Long conventionId = entity.getConventionId();
        if (conventionId != null) {
            stmt.bindLong(2, conventionId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists to read, so the key is always null whatever the cursor holds.
        return null;
    }    

    /** @inheritdoc */
    public PersonListSync readEntity(Cursor cursor, int offset) {
        // Offset 0 is read as text and offset 1 as a long, each NULL column becoming a null field.
        PersonListSync entity = new PersonListSync( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // timestamp
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // conventionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, PersonListSync entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setConventionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(PersonListSync entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PersonListSync entity) {
        // Returns null for every entity, since there is no id field to report.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonListSync entity) {
        // Always false, so an entity never counts as already holding a key.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
