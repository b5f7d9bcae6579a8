/*
 * Maps LeadQuestionOption objects to the LEAD_QUESTION_OPTION table and serves LeadQuestion's lazy
 * option list. LeadQuestion.getLeadQuestionOptionList calls
 * _queryLeadQuestion_LeadQuestionOptionList with its own id; that method builds one shared
 * QUESTION_ID filter query on first use and runs a per-thread copy with the id bound. Both id and
 * questionId are primitive longs bound on every write, while name and convention_id may be NULL.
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
 * DAO for table "LEAD_QUESTION_OPTION".
*/
public class LeadQuestionOptionDao extends AbstractDao<LeadQuestionOption, Long> {

    public static final String TABLENAME = "LEAD_QUESTION_OPTION";

    /**
     * Properties of entity LeadQuestionOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Declared as long.class, matching the NOT NULL QUESTION_ID column and the primitive
         * field.
         */
        public final static Property QuestionId = new Property(2, long.class, "questionId", false, "QUESTION_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Created on the first lookup and then shared by every call; its only parameter is the
     * question id.
     */
    private Query<LeadQuestionOption> leadQuestion_LeadQuestionOptionListQuery;

    public LeadQuestionOptionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUESTION_ID is NOT NULL, so an insert needs a question id; because the field is
        // primitive, a value is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAD_QUESTION_OPTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"QUESTION_ID\" INTEGER NOT NULL ," + // 2: questionId
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAD_QUESTION_OPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeadQuestionOption entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Bound without a null check because the value is primitive; an option whose questionId
        // was never set is stored under question 0.
        stmt.bindLong(3, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeadQuestionOption entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Must mirror the DatabaseStatement overload index for index: 1 id, 2 name, 3 questionId,
        // 4 convention_id.
        stmt.bindLong(3, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LeadQuestionOption readEntity(Cursor cursor, int offset) {
        // questionId is read without an isNull check, relying on its NOT NULL column.
        LeadQuestionOption entity = new LeadQuestionOption( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // questionId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LeadQuestionOption entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LeadQuestionOption entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id equals the bound id, so this writes
        // the same value back; a bound id of 5 returns 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LeadQuestionOption entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeadQuestionOption entity) {
        // Throws for every entity; the primitive id has no absent state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "leadQuestionOptionList" to-many relationship of LeadQuestion. */
    public List<LeadQuestionOption> _queryLeadQuestion_LeadQuestionOptionList(Long questionId) {
        // Synchronizing on the DAO keeps two first callers from each building and storing a query.
        synchronized (this) {
            if (leadQuestion_LeadQuestionOptionListQuery == null) {
                QueryBuilder<LeadQuestionOption> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the actual question id
                // is bound on each call.
                queryBuilder.where(Properties.QuestionId.eq(null));
                leadQuestion_LeadQuestionOptionListQuery = queryBuilder.build();
            }
        }
        // A per-thread instance lets concurrent callers set different question ids without
        // overwriting each other's parameter.
        Query<LeadQuestionOption> query = leadQuestion_LeadQuestionOptionListQuery.forCurrentThread();
        query.setParameter(0, questionId);
        // For example, question id 12 returns every option row with QUESTION_ID 12, or an empty
        // list if there is none.
        return query.list();
    }
}
