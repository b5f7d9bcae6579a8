/*
 * Reads and writes Document rows in the "documents" table, and can load each document together
 * with its convention in one query. Plain reads and writes use bindValues and readEntity over the
 * nine columns in a fixed order. The deep methods build a SELECT that LEFT JOINs the convention
 * table, then read the document from column 0 and the convention from the columns right after it.
 * loadDeep returns at most one document by key, while queryDeep and loadAllDeepFromCursor return
 * lists. The deep methods need the two-argument constructor, since they reach the convention DAO
 * through the stored session.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "documents".
*/
public class DocumentDao extends AbstractDao<Document, Long> {

    public static final String TABLENAME = "documents";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give the cursor column order read in readEntity, and ordinal plus one
         * gives the bind slot used in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Document_name = new Property(1, String.class, "document_name", false, "DOCUMENT_NAME");
        public final static Property Document_file = new Property(2, String.class, "document_file", false, "DOCUMENT_FILE");
        public final static Property Document_size = new Property(3, Integer.class, "document_size", false, "DOCUMENT_SIZE");
        public final static Property Document_type = new Property(4, String.class, "document_type", false, "DOCUMENT_TYPE");
        public final static Property Document_ts = new Property(5, Long.class, "document_ts", false, "DOCUMENT_TS");
        public final static Property Document_position = new Property(6, Integer.class, "document_position", false, "DOCUMENT_POSITION");
        public final static Property Event_id = new Property(7, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property Convention_id = new Property(8, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Used by attachEntity and to reach the ConventionDao in the deep queries; null with the
     * one-argument constructor.
     */
    private DaoSession daoSession;

    public DocumentDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"documents\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DOCUMENT_NAME\" TEXT," + // 1: document_name
                "\"DOCUMENT_FILE\" TEXT," + // 2: document_file
                "\"DOCUMENT_SIZE\" INTEGER," + // 3: document_size
                "\"DOCUMENT_TYPE\" TEXT," + // 4: document_type
                "\"DOCUMENT_TS\" INTEGER," + // 5: document_ts
                "\"DOCUMENT_POSITION\" INTEGER," + // 6: document_position
                "\"EVENT_ID\" INTEGER," + // 7: Event_id
                "\"CONVENTION_ID\" INTEGER);"); // 8: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"documents\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Document entity) {
        // Statements are reused, so each null field skipped below must go in as SQL NULL rather
        // than keep the previous document's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
 
        Integer document_size = entity.getDocument_size();
        if (document_size != null) {
            // Integer values are widened to long for binding; SQLite stores both as INTEGER.
            stmt.bindLong(4, document_size);
        }
 
        String document_type = entity.getDocument_type();
        if (document_type != null) {
            stmt.bindString(5, document_type);
        }
 
        Long document_ts = entity.getDocument_ts();
        if (document_ts != null) {
            stmt.bindLong(6, document_ts);
        }
 
        Integer document_position = entity.getDocument_position();
        if (document_position != null) {
            stmt.bindLong(7, document_position);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(8, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Document entity) {
        // Mirrors the DatabaseStatement overload slot for slot; change both together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
 
        Integer document_size = entity.getDocument_size();
        if (document_size != null) {
            stmt.bindLong(4, document_size);
        }
 
        String document_type = entity.getDocument_type();
        if (document_type != null) {
            stmt.bindString(5, document_type);
        }
 
        Long document_ts = entity.getDocument_ts();
        if (document_ts != null) {
            stmt.bindLong(6, document_ts);
        }
 
        Integer document_position = entity.getDocument_position();
        if (document_position != null) {
            stmt.bindLong(7, document_position);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(8, Event_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(9, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Document entity) {
        super.attachEntity(entity);
        // Gives the document its session so that getConvention, delete, update and refresh work on
        // it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // The offset lets a document be read from a cursor where its columns do not start at 0;
        // the deep queries read it at offset 0.
        Document entity = new Document( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // document_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // document_file
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // document_size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // document_type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // document_ts
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // document_position
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // Event_id
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDocument_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocument_file(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocument_size(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDocument_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDocument_ts(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDocument_position(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEvent_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setConvention_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Document entity, long rowId) {
        // The id is always bound on insert, so the row id SQLite returns is that same id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Document entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Document entity) {
        // A primitive long id has no null state, so whether a document has a key cannot be
        // answered; this always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Deep SELECT text, built on first use and reused afterwards; it depends only on the two
     * column lists.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The aliases T and T0 prefix every column, so same-named columns of the joined
            // tables, such as _id, stay apart.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM documents T");
            // LEFT JOIN keeps documents whose CONVENTION_ID is null or has no matching convention;
            // their convention columns come back as NULL.
            builder.append(" LEFT JOIN convention T0 ON T.\"CONVENTION_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause straight after the text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Document loadCurrentDeep(Cursor cursor, boolean lock) {
        Document entity = loadCurrent(cursor, 0, lock);
        // The convention's columns start right after the document's: with nine document columns,
        // they begin at index 9.
        int offset = getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        // setConvention also records the resolved key, so a later getConvention returns this
        // object without another query.
        entity.setConvention(convention);

        return entity;    
    }

    public Document loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column, which the single key
        // argument below needs.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column with one placeholder, which the key array
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Raw query arguments are strings, so key 12 is passed as "12".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Lock is true because this single row is read outside any batch lock on the identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on the empty, exception and success
            // paths alike.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Document objects. */
    public List<Document> loadAllDeepFromCursor(Cursor cursor) {
        // Sizing the list to the row count avoids regrowth; an empty cursor skips the loop and
        // returns an empty list without locking.
        int count = cursor.getCount();
        List<Document> list = new ArrayList<Document>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and sized for count
                // entries, so each row is then read with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocked in finally, so a row that throws does not leave the scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this takes ownership of the cursor and always closes it.
     */
    protected List<Document> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Document> queryDeep(String where, String... selectionArg) {
        // The where text is appended as is after the deep SELECT, so it must start with a keyword
        // such as WHERE and name columns with T or T0. For example, "WHERE T.\"EVENT_ID\"=?" takes
        // one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
