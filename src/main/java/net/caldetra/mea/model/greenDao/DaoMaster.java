/*
 * Defines the whole greenDAO schema. One static method creates each listed table and another drops
 * them, each by calling the per-DAO createTable or dropTable in the same order. The constructors
 * register the same DAO classes so that sessions get a configuration for each. OpenHelper opens
 * the database under SCHEMA_VERSION and creates all tables for a new file, and DevOpenHelper
 * handles a version change by dropping and recreating everything. A DAO must appear in all three
 * lists to get a table, be dropped on upgrade and be reachable from a session.
 */
package net.caldetra.mea.model.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 79): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper stores this number in the database. Opening a database that carries a lower
     * number calls onUpgrade with both values; for example, a stored 78 gives onUpgrade(db, 78,
     * 79), and DevOpenHelper then wipes all data.
     */
    public static final int SCHEMA_VERSION = 79;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to each DAO. With false, CustomPageDao.createTable emits
        // a plain CREATE TABLE, so an existing CustomPage table makes execSQL throw.
        TicketDao.createTable(db, ifNotExists);
        ColorsDao.createTable(db, ifNotExists);
        LanguagesDao.createTable(db, ifNotExists);
        WhiteListEntryDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        CustomEventDao.createTable(db, ifNotExists);
        DayDao.createTable(db, ifNotExists);
        BlockCategoryDao.createTable(db, ifNotExists);
        BlockDao.createTable(db, ifNotExists);
        EventRatingDao.createTable(db, ifNotExists);
        WallOfIdeaDao.createTable(db, ifNotExists);
        WoiPostDao.createTable(db, ifNotExists);
        WoiLikeDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        PersonMetaFieldsDao.createTable(db, ifNotExists);
        MetaFieldsDao.createTable(db, ifNotExists);
        MetaFieldOptionsDao.createTable(db, ifNotExists);
        PersonListConfigurationDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        PersonHasTagsDao.createTable(db, ifNotExists);
        AnswerDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        SurveyDao.createTable(db, ifNotExists);
        EventsHaveVotingsDao.createTable(db, ifNotExists);
        LeadQuestionOptionDao.createTable(db, ifNotExists);
        LeadQuestionDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        NomineeCategoryDao.createTable(db, ifNotExists);
        NomineeDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        PhotoAlbumDao.createTable(db, ifNotExists);
        SponsorDao.createTable(db, ifNotExists);
        SponsorCategoryDao.createTable(db, ifNotExists);
        ExhibitorDao.createTable(db, ifNotExists);
        GoodsGroupsDao.createTable(db, ifNotExists);
        ExhibitorCategoryDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        QuizDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        DefaultScheduleEntryDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        CustomPageDao.createTable(db, ifNotExists);
        ContextHintDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        PoiDao.createTable(db, ifNotExists);
        PoiLayerDao.createTable(db, ifNotExists);
        // The deep queries in CustomPageDao read from the convention table through this DAO's
        // columns.
        ConventionDao.createTable(db, ifNotExists);
        PersonListSyncDao.createTable(db, ifNotExists);
        MenuItemsDao.createTable(db, ifNotExists);
        DashboardItemsDao.createTable(db, ifNotExists);
        NotificationsDao.createTable(db, ifNotExists);
        ReminderDao.createTable(db, ifNotExists);
        EventsHaveWallsDao.createTable(db, ifNotExists);
        EventsHaveSpeakersDao.createTable(db, ifNotExists);
        EventsHaveQuizDao.createTable(db, ifNotExists);
        PersonHasGroupsDao.createTable(db, ifNotExists);
        GroupIsInGroupDao.createTable(db, ifNotExists);
        ConventionProfileDao.createTable(db, ifNotExists);
        LocationsDao.createTable(db, ifNotExists);
        SAMLDao.createTable(db, ifNotExists);
        MatchingListDao.createTable(db, ifNotExists);
        FullScreenAdsDao.createTable(db, ifNotExists);
        PhotoHavePhotoAlbumDao.createTable(db, ifNotExists);
        ExhibitorHaveGoodsGroupsDao.createTable(db, ifNotExists);
        ExhibitorHaveExhibitorCategoryDao.createTable(db, ifNotExists);
        ExhibitorHaveDocumentDao.createTable(db, ifNotExists);
        ExhibitorHaveEventDao.createTable(db, ifNotExists);
        NewsHaveUserGroupDao.createTable(db, ifNotExists);
        BlockHaveUserGroupDao.createTable(db, ifNotExists);
        BlockHaveBlockCategoryDao.createTable(db, ifNotExists);
        BlockHaveLocationsDao.createTable(db, ifNotExists);
        DashboardItemsHaveUserGroupDao.createTable(db, ifNotExists);
        MenuItemsHaveUserGroupDao.createTable(db, ifNotExists);
        ContextHintHaveUserGroupDao.createTable(db, ifNotExists);
        NotificationsHaveUserGroupDao.createTable(db, ifNotExists);
        DocumentHaveUserGroupDao.createTable(db, ifNotExists);
        QuizHaveUserGroupDao.createTable(db, ifNotExists);
        MatchingListHaveUserGroupDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists is passed unchanged to each DAO. With true, CustomPageDao.dropTable adds IF
        // EXISTS, so a missing table is skipped rather than raising an error.
        TicketDao.dropTable(db, ifExists);
        ColorsDao.dropTable(db, ifExists);
        LanguagesDao.dropTable(db, ifExists);
        WhiteListEntryDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        CustomEventDao.dropTable(db, ifExists);
        DayDao.dropTable(db, ifExists);
        BlockCategoryDao.dropTable(db, ifExists);
        BlockDao.dropTable(db, ifExists);
        EventRatingDao.dropTable(db, ifExists);
        WallOfIdeaDao.dropTable(db, ifExists);
        WoiPostDao.dropTable(db, ifExists);
        WoiLikeDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        PersonMetaFieldsDao.dropTable(db, ifExists);
        MetaFieldsDao.dropTable(db, ifExists);
        MetaFieldOptionsDao.dropTable(db, ifExists);
        PersonListConfigurationDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        PersonHasTagsDao.dropTable(db, ifExists);
        AnswerDao.dropTable(db, ifExists);
        QuestionDao.dropTable(db, ifExists);
        SurveyDao.dropTable(db, ifExists);
        EventsHaveVotingsDao.dropTable(db, ifExists);
        LeadQuestionOptionDao.dropTable(db, ifExists);
        LeadQuestionDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        NomineeCategoryDao.dropTable(db, ifExists);
        NomineeDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        PhotoAlbumDao.dropTable(db, ifExists);
        SponsorDao.dropTable(db, ifExists);
        SponsorCategoryDao.dropTable(db, ifExists);
        ExhibitorDao.dropTable(db, ifExists);
        GoodsGroupsDao.dropTable(db, ifExists);
        ExhibitorCategoryDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        DocumentDao.dropTable(db, ifExists);
        QuizDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        DefaultScheduleEntryDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        // Removes the table created by CustomPageDao.createTable, named by the same fixed
        // CustomPage string.
        CustomPageDao.dropTable(db, ifExists);
        ContextHintDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        PoiDao.dropTable(db, ifExists);
        PoiLayerDao.dropTable(db, ifExists);
        ConventionDao.dropTable(db, ifExists);
        PersonListSyncDao.dropTable(db, ifExists);
        MenuItemsDao.dropTable(db, ifExists);
        DashboardItemsDao.dropTable(db, ifExists);
        NotificationsDao.dropTable(db, ifExists);
        ReminderDao.dropTable(db, ifExists);
        EventsHaveWallsDao.dropTable(db, ifExists);
        EventsHaveSpeakersDao.dropTable(db, ifExists);
        EventsHaveQuizDao.dropTable(db, ifExists);
        PersonHasGroupsDao.dropTable(db, ifExists);
        GroupIsInGroupDao.dropTable(db, ifExists);
        ConventionProfileDao.dropTable(db, ifExists);
        LocationsDao.dropTable(db, ifExists);
        SAMLDao.dropTable(db, ifExists);
        MatchingListDao.dropTable(db, ifExists);
        FullScreenAdsDao.dropTable(db, ifExists);
        PhotoHavePhotoAlbumDao.dropTable(db, ifExists);
        ExhibitorHaveGoodsGroupsDao.dropTable(db, ifExists);
        ExhibitorHaveExhibitorCategoryDao.dropTable(db, ifExists);
        ExhibitorHaveDocumentDao.dropTable(db, ifExists);
        ExhibitorHaveEventDao.dropTable(db, ifExists);
        NewsHaveUserGroupDao.dropTable(db, ifExists);
        BlockHaveUserGroupDao.dropTable(db, ifExists);
        BlockHaveBlockCategoryDao.dropTable(db, ifExists);
        BlockHaveLocationsDao.dropTable(db, ifExists);
        DashboardItemsHaveUserGroupDao.dropTable(db, ifExists);
        MenuItemsHaveUserGroupDao.dropTable(db, ifExists);
        ContextHintHaveUserGroupDao.dropTable(db, ifExists);
        NotificationsHaveUserGroupDao.dropTable(db, ifExists);
        DocumentHaveUserGroupDao.dropTable(db, ifExists);
        QuizHaveUserGroupDao.dropTable(db, ifExists);
        MatchingListHaveUserGroupDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so callers use a subclass such as DevOpenHelper that decides how version changes
     * are handled. This class fixes only the version and the creation step.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Both constructors pass SCHEMA_VERSION, so the caller cannot pick a version. The
            // three-argument form also lets a custom CursorFactory build the cursors.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs only for a newly created database file, hence ifNotExists false. A table that
         * already existed here would make creation fail instead of being silently kept.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Data is not migrated. Every table is dropped with ifExists true, so tables missing from
         * the old schema cause no error, and then onCreate builds the current schema. Going from
         * 78 to 79, for example, leaves an empty database with the new tables.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Reuses onCreate so upgraded and freshly created databases end up with identical
            // tables.
            onCreate(db);
        }
    }

    /**
     * Opens a writable database through DevOpenHelper, so a schema version change wipes stored
     * data. The returned session uses the default Session identity scope from newSession().
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the raw Android SQLiteDatabase in StandardDatabase and then registers the DAOs through
     * the Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The base class receives the database and SCHEMA_VERSION before registration. Each
        // registerDaoClass call adds a configuration to daoConfigMap, which newSession later
        // passes to DaoSession.
        super(db, SCHEMA_VERSION);
        // Order mirrors createAllTables. A DAO left out here has no configuration in sessions even
        // if its table exists.
        registerDaoClass(TicketDao.class);
        registerDaoClass(ColorsDao.class);
        registerDaoClass(LanguagesDao.class);
        registerDaoClass(WhiteListEntryDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(CustomEventDao.class);
        registerDaoClass(DayDao.class);
        registerDaoClass(BlockCategoryDao.class);
        registerDaoClass(BlockDao.class);
        registerDaoClass(EventRatingDao.class);
        registerDaoClass(WallOfIdeaDao.class);
        registerDaoClass(WoiPostDao.class);
        registerDaoClass(WoiLikeDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(PersonMetaFieldsDao.class);
        registerDaoClass(MetaFieldsDao.class);
        registerDaoClass(MetaFieldOptionsDao.class);
        registerDaoClass(PersonListConfigurationDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(PersonHasTagsDao.class);
        registerDaoClass(AnswerDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(SurveyDao.class);
        registerDaoClass(EventsHaveVotingsDao.class);
        registerDaoClass(LeadQuestionOptionDao.class);
        registerDaoClass(LeadQuestionDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(NomineeCategoryDao.class);
        registerDaoClass(NomineeDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(PhotoAlbumDao.class);
        registerDaoClass(SponsorDao.class);
        registerDaoClass(SponsorCategoryDao.class);
        registerDaoClass(ExhibitorDao.class);
        registerDaoClass(GoodsGroupsDao.class);
        registerDaoClass(ExhibitorCategoryDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(QuizDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(DefaultScheduleEntryDao.class);
        registerDaoClass(NoteDao.class);
        // CustomPageDao's deep loads go through the session's ConventionDao, which is registered
        // further down, so both must be present in the same master.
        registerDaoClass(CustomPageDao.class);
        registerDaoClass(ContextHintDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(PoiDao.class);
        registerDaoClass(PoiLayerDao.class);
        registerDaoClass(ConventionDao.class);
        registerDaoClass(PersonListSyncDao.class);
        registerDaoClass(MenuItemsDao.class);
        registerDaoClass(DashboardItemsDao.class);
        registerDaoClass(NotificationsDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(EventsHaveWallsDao.class);
        registerDaoClass(EventsHaveSpeakersDao.class);
        registerDaoClass(EventsHaveQuizDao.class);
        registerDaoClass(PersonHasGroupsDao.class);
        registerDaoClass(GroupIsInGroupDao.class);
        registerDaoClass(ConventionProfileDao.class);
        registerDaoClass(LocationsDao.class);
        registerDaoClass(SAMLDao.class);
        registerDaoClass(MatchingListDao.class);
        registerDaoClass(FullScreenAdsDao.class);
        registerDaoClass(PhotoHavePhotoAlbumDao.class);
        registerDaoClass(ExhibitorHaveGoodsGroupsDao.class);
        registerDaoClass(ExhibitorHaveExhibitorCategoryDao.class);
        registerDaoClass(ExhibitorHaveDocumentDao.class);
        registerDaoClass(ExhibitorHaveEventDao.class);
        registerDaoClass(NewsHaveUserGroupDao.class);
        registerDaoClass(BlockHaveUserGroupDao.class);
        registerDaoClass(BlockHaveBlockCategoryDao.class);
        registerDaoClass(BlockHaveLocationsDao.class);
        registerDaoClass(DashboardItemsHaveUserGroupDao.class);
        registerDaoClass(MenuItemsHaveUserGroupDao.class);
        registerDaoClass(ContextHintHaveUserGroupDao.class);
        registerDaoClass(NotificationsHaveUserGroupDao.class);
        registerDaoClass(DocumentHaveUserGroupDao.class);
        registerDaoClass(QuizHaveUserGroupDao.class);
        registerDaoClass(MatchingListHaveUserGroupDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope means loading the same key twice within one session can return the same
        // cached entity object instead of a new one.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for instance IdentityScopeType.None for a
        // fresh object on every load. Every session from this master shares db and the registered
        // configuration map.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
