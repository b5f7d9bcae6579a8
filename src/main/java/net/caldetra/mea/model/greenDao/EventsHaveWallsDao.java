/*
 * Maps EventsHaveWalls objects to and from rows of the events_have_walls table. bindValues writes
 * the fields in the column order fixed by Properties and createTable, readEntity reads them back
 * at the same positions, and updateKeyAfterInsert stores the generated id on the object after an
 * insert. Every column, the key included, is handled as nullable, so each value is checked for
 * null on both the write side and the read side. Unlike EventsHaveVotingsDao, it keeps no session
 * of its own and hands none to its entities.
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
 * DAO for table "events_have_walls".
*/
public class EventsHaveWallsDao extends AbstractDao<EventsHaveWalls, Long> {

    public static final String TABLENAME = "events_have_walls";

    /**
     * Properties of entity EventsHaveWalls.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position: the bind index minus one in bindValues and
         * the offset added in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, Long.class, "Event_id", false, "EVENT_ID");
        public final static Property WallOfIdea_id = new Property(2, Long.class, "WallOfIdea_id", false, "WALL_OF_IDEA_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Convention_id = new Property(5, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    public EventsHaveWallsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveWallsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a row inserted with an unbound id gets a new key that SQLite
        // never reuses, even after deletes. No other column has a constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"events_have_walls\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: Event_id
                "\"WALL_OF_IDEA_ID\" INTEGER," + // 2: WallOfIdea_id
                "\"POSITION\" INTEGER," + // 3: position
                "\"NAME\" TEXT," + // 4: name
                "\"CONVENTION_ID\" INTEGER);"); // 5: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"events_have_walls\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventsHaveWalls entity) {
        // Clearing matters because a null field is left unbound and must become NULL, not the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert takes a generated key. A set id is written as
            // given and, on insert, must not already exist in the table.
            stmt.bindLong(1, id);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(2, Event_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(3, WallOfIdea_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventsHaveWalls entity) {
        // Same bindings as the Database overload, for a raw Android SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long Event_id = entity.getEvent_id();
        if (Event_id != null) {
            stmt.bindLong(2, Event_id);
        }
 
        Long WallOfIdea_id = entity.getWallOfIdea_id();
        if (WallOfIdea_id != null) {
            stmt.bindLong(3, WallOfIdea_id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(6, convention_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read with a null check, matching the boxed id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventsHaveWalls readEntity(Cursor cursor, int offset) {
        // Every column is read at offset plus its Property position and checked with isNull, so
        // NULL columns come back as null rather than 0.
        EventsHaveWalls entity = new EventsHaveWalls( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Event_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // WallOfIdea_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventsHaveWalls entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWallOfIdea_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvention_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventsHaveWalls entity, long rowId) {
        // Puts the key SQLite generated for the insert onto the object; when the id was null
        // beforehand, this is how the entity gets it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventsHaveWalls entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventsHaveWalls entity) {
        // An entity counts as keyed as soon as its id is non-null; a new object from the
        // no-argument constructor has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
