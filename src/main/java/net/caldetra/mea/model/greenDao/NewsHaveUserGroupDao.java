/*
 * Maps NewsHaveUserGroup objects to the News_have_UserGroup table and back through the AbstractDao
 * base class. Writes go through bindValues, which puts the four fields at statement parameters 1
 * to 4 in column order. Reads go through readKey and readEntity, which take the same columns from
 * a cursor starting at a given offset, so the Properties ordinals, the CREATE TABLE column list
 * and these indexes must stay in step. SQLite assigns the row id on insert, and it is copied back
 * into the entity. Two lazily built, cached queries return the link rows for one user group or for
 * one news item.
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
 * DAO for table "News_have_UserGroup".
*/
public class NewsHaveUserGroupDao extends AbstractDao<NewsHaveUserGroup, Long> {

    public static final String TABLENAME = "News_have_UserGroup";

    /**
     * Properties of entity NewsHaveUserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 equal the cursor offsets used by readEntity, and true in the fourth
         * argument marks this property as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property News_id = new Property(1, Long.class, "News_id", false, "NEWS_ID");
        public final static Property UserGroup_id = new Property(2, Long.class, "UserGroup_id", false, "USER_GROUP_ID");
        public final static Property Convention_id = new Property(3, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Query filtering on USER_GROUP_ID; it is built once on first use under the DAO's lock, then
     * reused with a new parameter value on each call.
     */
    private Query<NewsHaveUserGroup> userGroup_HasNewsQuery;
    /**
     * Query filtering on NEWS_ID, built and reused the same way as the user group query.
     */
    private Query<NewsHaveUserGroup> news_HaveUserGroupQuery;

    public NewsHaveUserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public NewsHaveUserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets table creation run on a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the key when the id is left unbound. The other
        // columns have no NOT NULL, matching the nullable Long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"News_have_UserGroup\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER," + // 1: News_id
                "\"USER_GROUP_ID\" INTEGER," + // 2: UserGroup_id
                "\"CONVENTION_ID\" INTEGER);"); // 3: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"News_have_UserGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsHaveUserGroup entity) {
        // Clearing comes first because a null field skips its bind. Without it, that slot would
        // keep the value bound for the previous entity instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite chooses the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            stmt.bindLong(2, News_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement; a
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsHaveUserGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            stmt.bindLong(2, News_id);
        }
 
        Long UserGroup_id = entity.getUserGroup_id();
        if (UserGroup_id != null) {
            stmt.bindLong(3, UserGroup_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(4, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every column index; with offset 4 the key comes from cursor column 4
        // and the convention id from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewsHaveUserGroup readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before getLong, so a NULL column becomes null in the
        // entity rather than a number.
        NewsHaveUserGroup entity = new NewsHaveUserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // News_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // UserGroup_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsHaveUserGroup entity, int offset) {
        // Fills an existing object in place instead of creating one, using the same offsets as the
        // other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNews_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConvention_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewsHaveUserGroup entity, long rowId) {
        // Writes the SQLite row id into the entity, so getKey and hasKey see it after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsHaveUserGroup entity) {
        // A null entity gives a null key, and so does an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsHaveUserGroup entity) {
        // An entity counts as having a key once its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasNews" to-many relationship of UserGroup. */
    public List<NewsHaveUserGroup> _queryUserGroup_HasNews(Long UserGroup_id) {
        // Only building the shared query is synchronized. forCurrentThread then hands each thread
        // its own instance, so setting the parameter does not interfere with other threads.
        synchronized (this) {
            if (userGroup_HasNewsQuery == null) {
                QueryBuilder<NewsHaveUserGroup> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder parameter; the real value is set at index 0
                // on each call.
                queryBuilder.where(Properties.UserGroup_id.eq(null));
                userGroup_HasNewsQuery = queryBuilder.build();
            }
        }
        Query<NewsHaveUserGroup> query = userGroup_HasNewsQuery.forCurrentThread();
        // Index 0 is the only where parameter. A null argument compares equal to no row in SQL, so
        // it yields an empty list.
        query.setParameter(0, UserGroup_id);
        return query.list();
    }
    
    /** Internal query to resolve the "haveUserGroup" to-many relationship of News. */
    public List<NewsHaveUserGroup> _queryNews_HaveUserGroup(Long News_id) {
        synchronized (this) {
            if (news_HaveUserGroupQuery == null) {
                QueryBuilder<NewsHaveUserGroup> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.News_id.eq(null));
                news_HaveUserGroupQuery = queryBuilder.build();
            }
        }
        Query<NewsHaveUserGroup> query = news_HaveUserGroupQuery.forCurrentThread();
        // Same as the user group query: index 0 takes the news id, and null matches no rows.
        query.setParameter(0, News_id);
        return query.list();
    }
}
