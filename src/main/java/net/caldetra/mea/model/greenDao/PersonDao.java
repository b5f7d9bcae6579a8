/*
 * Maps Person objects to rows of the "person" table for greenDAO's AbstractDao: it creates and
 * drops the table, binds a Person's fields to statement parameters, and builds or refills a Person
 * from a cursor row. The key is the String ID column, which the caller supplies, so an insert
 * leaves it unchanged. Column order is fixed in four places: the Properties ordinals, the CREATE
 * TABLE column list, the bind indexes (ordinal + 1) and the cursor offsets (ordinal + offset). All
 * four must change together. Booleans are stored as INTEGER 1 or 0, and null fields are left
 * unbound so they are written as SQL NULL.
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
 * DAO for table "person".
*/
public class PersonDao extends AbstractDao<Person, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "person";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; ID is the only entry flagged as primary key.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property Firstname = new Property(2, String.class, "Firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "Lastname", false, "LASTNAME");
        public final static Property ComperatorFirstname = new Property(4, String.class, "ComperatorFirstname", false, "COMPERATOR_FIRSTNAME");
        public final static Property ComperatorLastname = new Property(5, String.class, "ComperatorLastname", false, "COMPERATOR_LASTNAME");
        public final static Property FotoPath = new Property(6, String.class, "FotoPath", false, "FOTO_PATH");
        public final static Property ThumbnailPath = new Property(7, String.class, "ThumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Email = new Property(8, String.class, "Email", false, "EMAIL");
        public final static Property Company = new Property(9, String.class, "Company", false, "COMPANY");
        public final static Property CompanyPosition = new Property(10, String.class, "CompanyPosition", false, "COMPANY_POSITION");
        public final static Property Desc = new Property(11, String.class, "Desc", false, "DESC");
        public final static Property City = new Property(12, String.class, "City", false, "CITY");
        public final static Property Deleted = new Property(13, String.class, "Deleted", false, "DELETED");
        /**
         * Favorite and NeedSync are Boolean in Java but INTEGER columns, so the bind and read
         * methods convert them to and from 1 and 0.
         */
        public final static Property Favorite = new Property(14, Boolean.class, "Favorite", false, "FAVORITE");
        /**
         * The property name string is lower-case "needSync", unlike the constant name and the
         * other properties.
         */
        public final static Property NeedSync = new Property(15, Boolean.class, "needSync", false, "NEED_SYNC");
        /**
         * Both timestamp properties are Long and map to INTEGER columns read back with getLong.
         */
        public final static Property PersonUnixTS = new Property(16, Long.class, "PersonUnixTS", false, "PERSON_UNIX_TS");
        public final static Property SetupCompleteUnixTS = new Property(17, Long.class, "SetupCompleteUnixTS", false, "SETUP_COMPLETE_UNIX_TS");
        public final static Property Xing = new Property(18, String.class, "Xing", false, "XING");
        public final static Property LinkedIn = new Property(19, String.class, "LinkedIn", false, "LINKED_IN");
    }

    /**
     * Kept only to hand to each entity in attachEntity; it is null when the DAO was built with the
     * config-only constructor.
     */
    private DaoSession daoSession;

    /**
     * Without a session, attachEntity passes null on, so entities loaded through this DAO stay
     * detached.
     */
    public PersonDao(DaoConfig config) {
        super(config);
    }
    
    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ID column is TEXT PRIMARY KEY NOT NULL, so inserting a Person whose ID is null fails
        // the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"person\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"TITLE\" TEXT," + // 1: Title
                "\"FIRSTNAME\" TEXT," + // 2: Firstname
                "\"LASTNAME\" TEXT," + // 3: Lastname
                "\"COMPERATOR_FIRSTNAME\" TEXT," + // 4: ComperatorFirstname
                "\"COMPERATOR_LASTNAME\" TEXT," + // 5: ComperatorLastname
                "\"FOTO_PATH\" TEXT," + // 6: FotoPath
                "\"THUMBNAIL_PATH\" TEXT," + // 7: ThumbnailPath
                "\"EMAIL\" TEXT," + // 8: Email
                "\"COMPANY\" TEXT," + // 9: Company
                "\"COMPANY_POSITION\" TEXT," + // 10: CompanyPosition
                "\"DESC\" TEXT," + // 11: Desc
                "\"CITY\" TEXT," + // 12: City
                "\"DELETED\" TEXT," + // 13: Deleted
                "\"FAVORITE\" INTEGER," + // 14: Favorite
                "\"NEED_SYNC\" INTEGER," + // 15: needSync
                "\"PERSON_UNIX_TS\" INTEGER," + // 16: PersonUnixTS
                "\"SETUP_COMPLETE_UNIX_TS\" INTEGER," + // 17: SetupCompleteUnixTS
                "\"XING\" TEXT," + // 18: Xing
                "\"LINKED_IN\" TEXT);"); // 19: LinkedIn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"person\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Person entity) {
        // Bindings are cleared first because null fields are skipped rather than bound; otherwise
        // a reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            // Parameter indexes are 1-based, one above each property's ordinal: ID is ordinal 0
            // and index 1, LinkedIn is ordinal 19 and index 20.
            stmt.bindString(1, ID);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ComperatorFirstname = entity.getComperatorFirstname();
        if (ComperatorFirstname != null) {
            stmt.bindString(5, ComperatorFirstname);
        }
 
        String ComperatorLastname = entity.getComperatorLastname();
        if (ComperatorLastname != null) {
            stmt.bindString(6, ComperatorLastname);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(7, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(8, ThumbnailPath);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(9, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(10, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(11, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(12, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(13, City);
        }
 
        String Deleted = entity.getDeleted();
        if (Deleted != null) {
            stmt.bindString(14, Deleted);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            // True binds 1 and false binds 0, while null stays unbound and becomes NULL, so all
            // three states survive the round trip through readEntity.
            stmt.bindLong(15, Favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(16, needSync ? 1L: 0L);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            // The Long is unboxed here, which is safe because the null check above runs first.
            stmt.bindLong(17, PersonUnixTS);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(18, SetupCompleteUnixTS);
        }
 
        String Xing = entity.getXing();
        if (Xing != null) {
            stmt.bindString(19, Xing);
        }
 
        String LinkedIn = entity.getLinkedIn();
        if (LinkedIn != null) {
            stmt.bindString(20, LinkedIn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Person entity) {
        // Same layout as the DatabaseStatement overload for the plain Android SQLiteStatement;
        // both overloads must be edited together.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ComperatorFirstname = entity.getComperatorFirstname();
        if (ComperatorFirstname != null) {
            stmt.bindString(5, ComperatorFirstname);
        }
 
        String ComperatorLastname = entity.getComperatorLastname();
        if (ComperatorLastname != null) {
            stmt.bindString(6, ComperatorLastname);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(7, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(8, ThumbnailPath);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(9, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(10, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(11, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(12, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(13, City);
        }
 
        String Deleted = entity.getDeleted();
        if (Deleted != null) {
            stmt.bindString(14, Deleted);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            stmt.bindLong(15, Favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(16, needSync ? 1L: 0L);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(17, PersonUnixTS);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(18, SetupCompleteUnixTS);
        }
 
        String Xing = entity.getXing();
        if (Xing != null) {
            stmt.bindString(19, Xing);
        }
 
        String LinkedIn = entity.getLinkedIn();
        if (LinkedIn != null) {
            stmt.bindString(20, LinkedIn);
        }
    }

    @Override
    protected final void attachEntity(Person entity) {
        // The base class attaches the entity first, then the entity receives this DAO's session so
        // it can use the session-backed operations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so offset + 0 is the ID
        // column even when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Person readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Person constructor's parameter order, which matches the
        // ordinals; the two Boolean columns decode as getShort != 0, so 1 gives true, 0 gives
        // false and NULL gives null.
        Person entity = new Person( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ComperatorFirstname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ComperatorLastname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // FotoPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ThumbnailPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Company
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CompanyPosition
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Desc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // City
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Deleted
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // Favorite
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // needSync
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // PersonUnixTS
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // SetupCompleteUnixTS
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // Xing
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // LinkedIn
        );
        // The returned entity is not attached here; attachment happens separately through
        // attachEntity.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        // Overwrites every field of an existing instance in place, so a NULL column sets the
        // matching field to null instead of keeping its old value.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComperatorFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComperatorLastname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFotoPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompany(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyPosition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeleted(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Same 1/0/NULL decoding as in the constructor-based readEntity.
        entity.setFavorite(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setNeedSync(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPersonUnixTS(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setSetupCompleteUnixTS(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setXing(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLinkedIn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Person entity, long rowId) {
        // rowId is ignored because the key is the caller-provided ID string, so the entity is not
        // changed after insert.
        return entity.getID();
    }
    
    @Override
    public String getKey(Person entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Person entity) {
        // An entity counts as keyed as soon as its ID field is non-null.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that Person rows may be updated.
        return true;
    }
}
