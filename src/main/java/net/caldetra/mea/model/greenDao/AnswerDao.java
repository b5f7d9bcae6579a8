/*
 * Maps Answer objects to and from the ANSWER table for greenDAO. createTable and dropTable build
 * the schema. bindValues writes an entity's five fields into a statement in Properties order, and
 * both readEntity forms read them back from the same column positions. The Properties ordinals,
 * the CREATE TABLE column order, the bind indexes and the cursor offsets must therefore change
 * together. The key is the primitive id in column _id, and a question fetches its answers through
 * a cached query that takes the question id as its parameter.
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
 * DAO for table "ANSWER".
*/
public class AnswerDao extends AbstractDao<Answer, Long> {

    public static final String TABLENAME = "ANSWER";

    /**
     * Properties of entity Answer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property is its column's position in a row: the bind index is
         * ordinal + 1 and the cursor index is offset + ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Required = new Property(2, Boolean.class, "required", false, "REQUIRED");
        public final static Property QuestionId = new Property(3, long.class, "questionId", false, "QUESTION_ID");
        public final static Property Convention_id = new Property(4, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Built the first time _queryQuestion_AnswerList runs, then reused with a new parameter on
     * each call.
     */
    private Query<Answer> question_AnswerListQuery;

    public AnswerDao(DaoConfig config) {
        super(config);
    }
    
    public AnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"REQUIRED\" INTEGER," + // 2: required
                "\"QUESTION_ID\" INTEGER NOT NULL ," + // 3: questionId
                "\"CONVENTION_ID\" INTEGER);"); // 4: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Answer entity) {
        // Earlier values are cleared first, so a null name, required flag or convention id, which
        // is skipped below, is written as NULL and not as the previous entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean required = entity.getRequired();
        if (required != null) {
            // A Boolean becomes 1 or 0; readEntity turns any nonzero short back into true.
            stmt.bindLong(3, required ? 1L: 0L);
        }
 
        stmt.bindLong(4, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Answer entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean required = entity.getRequired();
        if (required != null) {
            stmt.bindLong(3, required ? 1L: 0L);
        }
 
        stmt.bindLong(4, entity.getQuestionId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(5, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets the entity start further
        // right in a wider cursor, such as one from a join.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        Answer entity = new Answer( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // required
            cursor.getLong(offset + 3), // questionId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Checking isNull first keeps a NULL column as null instead of reading it as false or 0.
        entity.setRequired(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setQuestionId(cursor.getLong(offset + 3));
        entity.setConvention_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Answer entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so a stored Answer knows its key
        // without being reloaded.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Answer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Answer entity) {
        // The id is a primitive long and so is never null; asking whether an Answer has a key is
        // refused with this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "answerList" to-many relationship of Question. */
    public List<Answer> _queryQuestion_AnswerList(Long questionId) {
        synchronized (this) {
            if (question_AnswerListQuery == null) {
                QueryBuilder<Answer> queryBuilder = queryBuilder();
                // The null only marks the placeholder that setParameter(0, ...) fills on each
                // call; the built query is never listed with it.
                queryBuilder.where(Properties.QuestionId.eq(null));
                question_AnswerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for this thread, so setting the parameter here does not
        // disturb the same query on other threads.
        Query<Answer> query = question_AnswerListQuery.forCurrentThread();
        query.setParameter(0, questionId);
        return query.list();
    }
}
