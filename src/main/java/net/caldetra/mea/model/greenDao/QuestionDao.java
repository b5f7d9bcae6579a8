/*
 * Maps Question objects to and from the QUESTION SQLite table through the hooks that greenDAO's
 * AbstractDao calls. The column order in createTable, the Properties ordinals, the bind indexes
 * and the cursor offsets must match. Unlike ProductDao, it keeps the DaoSession and hands it to
 * every entity it attaches. That is what lets Question.getAnswerList load answers and lets
 * Question's delete, update and refresh reach this DAO. answer_required is stored as an INTEGER 1
 * or 0, and surveyId is a required column.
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
 * DAO for table "QUESTION".
*/
public class QuestionDao extends AbstractDao<Question, Long> {

    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. Only Id is flagged as primary key, and it
         * maps to _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Answer_required = new Property(3, Boolean.class, "answer_required", false, "ANSWER_REQUIRED");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
        /**
         * The primitive type matches the NOT NULL SURVEY_ID column, so a question always has a
         * survey id, 0 if never set.
         */
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * This stays null when the one-argument constructor is used. attachEntity then passes null to
     * each Question, whose myDao becomes null, so its delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;

    public QuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so calling this on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"ANSWER_REQUIRED\" INTEGER," + // 3: answer_required
                "\"POSITION\" INTEGER," + // 4: position
                "\"SURVEY_ID\" INTEGER NOT NULL ," + // 5: surveyId
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity into a prepared statement with 1-based indexes in column order.
     * clearBindings first resets everything to NULL, so skipped null fields are stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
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
 
        Boolean answer_required = entity.getAnswer_required();
        if (answer_required != null) {
            // The Boolean is stored as an integer: true binds 1, false binds 0, and null stays
            // unbound and becomes NULL.
            stmt.bindLong(4, answer_required ? 1L: 0L);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
 
        // surveyId is bound unconditionally because it is primitive and the column is NOT NULL.
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement type. It must stay identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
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
 
        Boolean answer_required = entity.getAnswer_required();
        if (answer_required != null) {
            stmt.bindLong(4, answer_required ? 1L: 0L);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
 
        stmt.bindLong(6, entity.getSurveyId());
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    /**
     * Runs the base attach first, then gives the entity the session so its relation and
     * convenience methods work.
     */
    @Override
    protected final void attachEntity(Question entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Question readEntity(Cursor cursor, int offset) {
        // answer_required is decoded as getShort != 0, so a stored 1 gives true, 0 gives false,
        // NULL gives null, and any other nonzero value also gives true. surveyId is read without a
        // null check because its column is NOT NULL.
        Question entity = new Question( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // answer_required
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // position
            cursor.getLong(offset + 5), // surveyId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    /**
     * Refills an existing Question in place with the same offsets. answerList is not touched, so a
     * cached answer list stays until resetAnswerList is called.
     */
    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswer_required(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /**
     * Writes the SQLite row id, which equals _id for an INTEGER PRIMARY KEY, into the entity and
     * returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Question entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * null only for a null entity. Otherwise the boxed primitive id, so id 0 gives 0L.
     */
    @Override
    public Long getKey(Question entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The id is a primitive and always present, so this method throws
     * UnsupportedOperationException on every call instead of answering.
     */
    @Override
    public boolean hasKey(Question entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
