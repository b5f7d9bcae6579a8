/*
 * Maps Quiz objects to rows of the "quiz" table and back for the AbstractDao base class, which
 * drives inserts, updates and loads through these hooks. The Property ordinals, the CREATE TABLE
 * column order, the 1-based bind indexes and the cursor offsets all follow one layout, so column n
 * is bound at index n+1 and read at offset+n. Both bindValues overloads write the same values, one
 * for the Database wrapper statement and one for a raw SQLiteStatement. The primary key is a
 * primitive long supplied by the entity, and booleans are stored as INTEGER 1 or 0.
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
 * DAO for table "quiz".
*/
public class QuizDao extends AbstractDao<Quiz, Long> {

    /**
     * This is the same table name that createTable and dropTable spell out in their SQL, so all
     * three must change together.
     */
    public static final String TABLENAME = "quiz";

    /**
     * Properties of entity Quiz.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which must equal the column's
         * position in createTable and the offset used in readEntity. Id is the only property
         * marked as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desciption = new Property(2, String.class, "desciption", false, "DESCIPTION");
        /**
         * Wrapper types such as Integer let these columns hold NULL. bindValues skips a null
         * value, and readEntity turns NULL back into null.
         */
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Timer = new Property(4, Integer.class, "timer", false, "TIMER");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property Visibility = new Property(6, Integer.class, "visibility", false, "VISIBILITY");
        public final static Property QuestionCounter = new Property(7, Integer.class, "questionCounter", false, "QUESTION_COUNTER");
        public final static Property QuestionGamificationPoints = new Property(8, Integer.class, "questionGamificationPoints", false, "QUESTION_GAMIFICATION_POINTS");
        public final static Property Starttime = new Property(9, Integer.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(10, Integer.class, "endtime", false, "ENDTIME");
        public final static Property Userdata = new Property(11, String.class, "userdata", false, "USERDATA");
        /**
         * SQLite has no boolean column type, so Finished is kept in an INTEGER column as 1 or 0.
         */
        public final static Property Finished = new Property(12, Boolean.class, "finished", false, "FINISHED");
        public final static Property Convention_id = new Property(13, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Both constructors only pass their arguments to the base class; this DAO keeps no session of
     * its own.
     */
    public QuizDao(DaoConfig config) {
        super(config);
    }
    
    public QuizDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the statement do nothing when the table already
        // exists. With false, a second call raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY, SQLite uses it as the rowid itself. Every other
        // column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"quiz\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCIPTION\" TEXT," + // 2: desciption
                "\"POSITION\" INTEGER," + // 3: position
                "\"TIMER\" INTEGER," + // 4: timer
                "\"IMAGE\" TEXT," + // 5: image
                "\"VISIBILITY\" INTEGER," + // 6: visibility
                "\"QUESTION_COUNTER\" INTEGER," + // 7: questionCounter
                "\"QUESTION_GAMIFICATION_POINTS\" INTEGER," + // 8: questionGamificationPoints
                "\"STARTTIME\" INTEGER," + // 9: starttime
                "\"ENDTIME\" INTEGER," + // 10: endtime
                "\"USERDATA\" TEXT," + // 11: userdata
                "\"FINISHED\" INTEGER," + // 12: finished
                "\"CONVENTION_ID\" INTEGER);"); // 13: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The name is quoted the same way createTable quotes it. Without IF EXISTS, dropping a
        // missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"quiz\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement in column order, starting at 1: id at 1, name at 2, and
     * so on through convention_id at 14.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Quiz entity) {
        // The base class reuses statements, and a null field is simply not bound. Without clearing
        // first, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // The id is a primitive long, so it is always bound; a Quiz whose id was never set is
        // stored with 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desciption = entity.getDesciption();
        if (desciption != null) {
            stmt.bindString(3, desciption);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Integer timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(5, timer);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Integer visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindLong(7, visibility);
        }
 
        Integer questionCounter = entity.getQuestionCounter();
        if (questionCounter != null) {
            stmt.bindLong(8, questionCounter);
        }
 
        Integer questionGamificationPoints = entity.getQuestionGamificationPoints();
        if (questionGamificationPoints != null) {
            stmt.bindLong(9, questionGamificationPoints);
        }
 
        Integer starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(10, starttime);
        }
 
        Integer endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(11, endtime);
        }
 
        String userdata = entity.getUserdata();
        if (userdata != null) {
            stmt.bindString(12, userdata);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            // true is bound as 1 and false as 0, while null leaves the parameter NULL.
            stmt.bindLong(13, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    /**
     * Binds the same values as the overload above, but for a raw SQLiteStatement. Any change to
     * one overload must also be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Quiz entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desciption = entity.getDesciption();
        if (desciption != null) {
            stmt.bindString(3, desciption);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Integer timer = entity.getTimer();
        if (timer != null) {
            stmt.bindLong(5, timer);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Integer visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindLong(7, visibility);
        }
 
        Integer questionCounter = entity.getQuestionCounter();
        if (questionCounter != null) {
            stmt.bindLong(8, questionCounter);
        }
 
        Integer questionGamificationPoints = entity.getQuestionGamificationPoints();
        if (questionGamificationPoints != null) {
            stmt.bindLong(9, questionGamificationPoints);
        }
 
        Integer starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(10, starttime);
        }
 
        Integer endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(11, endtime);
        }
 
        String userdata = entity.getUserdata();
        if (userdata != null) {
            stmt.bindString(12, userdata);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(13, finished ? 1L: 0L);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(14, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. It is read without a null check because "_id" is declared
        // NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Quiz from the row starting at offset, so its columns can sit after other
     * columns in a wider cursor. For example, with offset 5 the name is read from cursor column 6.
     * finished is read as a short, and any nonzero value becomes true.
     */
    @Override
    public Quiz readEntity(Cursor cursor, int offset) {
        Quiz entity = new Quiz( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desciption
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // timer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // visibility
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // questionCounter
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // questionGamificationPoints
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // starttime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // endtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userdata
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // finished
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // convention_id
        );
        return entity;
    }
     
    /**
     * Uses the same column mapping as the constructor-based reader, but overwrites the fields of
     * an existing Quiz in place. Keep both readers in step.
     */
    @Override
    public void readEntity(Cursor cursor, Quiz entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesciption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTimer(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisibility(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setQuestionCounter(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQuestionGamificationPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStarttime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setEndtime(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUserdata(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFinished(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setConvention_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /**
     * Called after an insert with SQLite's row id. Since "_id" is the rowid, writing it back keeps
     * the object's id equal to the stored key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Quiz entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null rather than an exception. Otherwise the primitive id is boxed, so
     * an id of 0 comes back as 0L, not null.
     */
    @Override
    public Long getKey(Quiz entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws. The id is a primitive long, so whether a key has been set cannot be told
     * from its value, and any code calling hasKey on a Quiz fails at runtime.
     */
    @Override
    public boolean hasKey(Quiz entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class copy a row into an existing Quiz through the in-place
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
