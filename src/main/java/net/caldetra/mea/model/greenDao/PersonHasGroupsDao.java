/*
 * Maps PersonHasGroups to the person_has_groups table and answers two link lookups: all rows for a
 * given person id, and all rows for a given group id. The _id column autoincrements, so an entity
 * inserted with a null id gets the new row id written back by updateKeyAfterInsert. Each lookup
 * query is built once under the DAO's lock with a placeholder value. On each call, a copy for the
 * calling thread receives the real parameter, so callers on different threads don't overwrite each
 * other's parameter.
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
 * DAO for table "person_has_groups".
*/
public class PersonHasGroupsDao extends AbstractDao<PersonHasGroups, Long> {

    public static final String TABLENAME = "person_has_groups";

    /**
     * Properties of entity PersonHasGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java property id maps to a column named _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Person_id = new Property(1, String.class, "Person_id", false, "PERSON_ID");
        public final static Property Group_id = new Property(2, Long.class, "Group_id", false, "GROUP_ID");
    }

    /**
     * Built on the first lookup call and reused after that; null until then.
     */
    private Query<PersonHasGroups> person_HaveGroupsQuery;
    private Query<PersonHasGroups> userGroup_HasPersonQuery;

    public PersonHasGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonHasGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the value when an
        // insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"person_has_groups\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PERSON_ID\" TEXT," + // 1: Person_id
                "\"GROUP_ID\" INTEGER);"); // 2: Group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"person_has_groups\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonHasGroups entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and becomes NULL, which lets SQLite generate the row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(2, Person_id);
        }
 
        Long Group_id = entity.getGroup_id();
        if (Group_id != null) {
            stmt.bindLong(3, Group_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonHasGroups entity) {
        // Same layout as the DatabaseStatement overload; both overloads must be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Person_id = entity.getPerson_id();
        if (Person_id != null) {
            stmt.bindString(2, Person_id);
        }
 
        Long Group_id = entity.getGroup_id();
        if (Group_id != null) {
            stmt.bindLong(3, Group_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the start of this entity's columns, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PersonHasGroups readEntity(Cursor cursor, int offset) {
        PersonHasGroups entity = new PersonHasGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Person_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // Group_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonHasGroups entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPerson_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PersonHasGroups entity, long rowId) {
        // Example: an entity inserted with a null id gets row id 12 from SQLite; the entity's id
        // becomes 12 and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PersonHasGroups entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PersonHasGroups entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "haveGroups" to-many relationship of Person. */
    public List<PersonHasGroups> _queryPerson_HaveGroups(String Person_id) {
        // Locking on the DAO lets only one thread build and store the shared query, so it is built
        // once.
        synchronized (this) {
            if (person_HaveGroupsQuery == null) {
                QueryBuilder<PersonHasGroups> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real person id is set per call by
                // setParameter below.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_HaveGroupsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not touch another thread's copy.
        Query<PersonHasGroups> query = person_HaveGroupsQuery.forCurrentThread();
        query.setParameter(0, Person_id);
        // list() runs the query and returns all matching link rows at once, e.g. every group link
        // for one person id.
        return query.list();
    }
    
    /** Internal query to resolve the "hasPerson" to-many relationship of UserGroup. */
    public List<PersonHasGroups> _queryUserGroup_HasPerson(Long Group_id) {
        synchronized (this) {
            if (userGroup_HasPersonQuery == null) {
                QueryBuilder<PersonHasGroups> queryBuilder = queryBuilder();
                // Same placeholder pattern as the person lookup, filtering on GROUP_ID instead.
                queryBuilder.where(Properties.Group_id.eq(null));
                userGroup_HasPersonQuery = queryBuilder.build();
            }
        }
        Query<PersonHasGroups> query = userGroup_HasPersonQuery.forCurrentThread();
        query.setParameter(0, Group_id);
        // Returns all link rows whose GROUP_ID equals the given id.
        return query.list();
    }
}
