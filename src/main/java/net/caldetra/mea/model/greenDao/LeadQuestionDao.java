/*
 * Maps LeadQuestion objects to the LEAD_QUESTION table. When constructed with a DaoSession, it
 * attaches entities to that session so LeadQuestion can load its options lazily. The option list
 * is fetched through daoSession.getLeadQuestionOptionDao() with the question's id, so the session
 * set here is what makes that relation work. The key is a primitive long that is always bound, so
 * the id written is whatever the entity holds, including 0 for a new instance.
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
 * DAO for table "LEAD_QUESTION".
*/
public class LeadQuestionDao extends AbstractDao<LeadQuestion, Long> {

    public static final String TABLENAME = "LEAD_QUESTION";

    /**
     * Properties of entity LeadQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * Nullable Integer, so an unset sort order is stored as SQL NULL rather than 0.
         */
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Kept only when the two-argument constructor runs; otherwise it stays null and attached
     * entities end up detached.
     */
    private DaoSession daoSession;

    public LeadQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on _id matches the primitive key: every row is written with the id the entity
        // holds.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"SORT\" INTEGER," + // 3: sort
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadQuestion entity) {
        stmt.clearBindings();
 
        // Bound unconditionally because a primitive long has no null state; an entity never given
        // an id is written with key 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt, so
            // values stay within int range.
            stmt.bindLong(4, sort);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadQuestion entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(4, sort);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void attachEntity(LeadQuestion entity) {
        super.attachEntity(entity);
        // Without this session, getLeadQuestionOptionList on the entity throws DaoException
        // because the entity counts as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LeadQuestion readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so NULL becomes a Java null; id
        // is read directly because its column is NOT NULL.
        LeadQuestion entity = new LeadQuestion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadQuestion entity, int offset) {
        // Overwrites every column field of an existing instance but leaves its cached option list
        // alone, so resetLeadQuestionOptionList is what makes the next access reload that list.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadQuestion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadQuestion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadQuestion entity) {
        // Throws for any entity, since a primitive long key has no absent state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
