/*
 * Maps ExhibitorHaveDocument link rows to the Exhibitor_have_Document table through AbstractDao.
 * Unlike the other DAOs here, its key is a nullable Long backed by an AUTOINCREMENT column:
 * bindValues leaves a null id unbound so SQLite generates one, updateKeyAfterInsert writes that
 * key back, and hasKey reports whether an entity already has one. Column order is shared by the
 * Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets.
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
 * DAO for table "Exhibitor_have_Document".
*/
public class ExhibitorHaveDocumentDao extends AbstractDao<ExhibitorHaveDocument, Long> {

    public static final String TABLENAME = "Exhibitor_have_Document";

    /**
     * Properties of entity ExhibitorHaveDocument.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is declared Long, not long, so a missing key can be expressed as null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Exhibitor_id = new Property(1, Long.class, "Exhibitor_id", false, "EXHIBITOR_ID");
        public final static Property Document_id = new Property(2, Long.class, "Document_id", false, "DOCUMENT_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public ExhibitorHaveDocumentDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorHaveDocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table becomes a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out keys that are not reused after rows are deleted; the
        // link columns are plain INTEGER columns with no foreign-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"Exhibitor_have_Document\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXHIBITOR_ID\" INTEGER," + // 1: Exhibitor_id
                "\"DOCUMENT_ID\" INTEGER," + // 2: Document_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Exhibitor_have_Document\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorHaveDocument entity) {
        // Cleared first so that unbound parameters are NULL instead of values left from an earlier
        // entity.
        stmt.clearBindings();
 
        // A null id stays NULL, so on insert SQLite assigns the next key; e.g. after keys 1 to 5
        // the new row gets 6, which updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(3, Document_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorHaveDocument entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Exhibitor_id = entity.getExhibitor_id();
        if (Exhibitor_id != null) {
            stmt.bindLong(2, Exhibitor_id);
        }
 
        Long Document_id = entity.getDocument_id();
        if (Document_id != null) {
            stmt.bindLong(3, Document_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExhibitorHaveDocument readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL before reading, so missing ids stay null instead of
        // becoming 0.
        ExhibitorHaveDocument entity = new ExhibitorHaveDocument( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Exhibitor_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // Document_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExhibitorHaveDocument entity, int offset) {
        // Overwrites every field of the given instance in place, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitor_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocument_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorHaveDocument entity, long rowId) {
        // Fills in the key SQLite generated, so the entity can later be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExhibitorHaveDocument entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExhibitorHaveDocument entity) {
        // False for a new link without an id, true once one is set or copied back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
