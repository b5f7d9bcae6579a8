/*
 * Opens the app's greenDAO databases at startup and moves an existing plain database into the
 * encrypted one. init builds three helpers: one for the encrypted mea-cipher-db, one for
 * mea-market-db and one for the plain mea-db. When a plain mea-db exists and encryption is not yet
 * recorded, opening it runs the version steps, which copy its data into the encrypted database.
 * makeDatabaseUpgrade walks those steps recursively, gathering DAO classes in a static list and
 * raising static reset flags. init then opens the encrypted database with the key, renews the
 * sessions, opens the market database and applies the raised flags, returning false when the
 * encrypted database cannot be opened.
 */
package net.caldetra.mea.database;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.BlockHaveLocationsDao;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.EventRatingDao;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.ExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.FullScreenAdsDao;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.model.greenDao.SAMLDao;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.WallOfIdeaDao;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.model.greenDao.WoiLikeDao;
import net.caldetra.mea.model.greenDao.WoiPostDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.settings.MigrationPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MigrationHelper;
import net.caldetra.mea.util.localization.L;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Holds only static members; the opened databases are stored in AppSettings.db and
 * AppSettings.marketDb, not here.
 */
public class DatabaseHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Gathers the DAO classes named by every step between the installed and the target version, in
     * order from the newest step down. Each upgrade hook empties it first, and the lowest step
     * passes the whole list to MigrationHelper in one call.
     */
    private static List<Class<? extends AbstractDao<?, ?>>> mTablesToDrop = new ArrayList<>();

    /**
     * Raised by steps 61 and 63 and read by init to reset menu timestamps. Unlike the three flags
     * below, neither upgrade hook clears it; it is false only from class load until one of those
     * steps runs.
     */
    private static boolean mResetMenu = false;
    /**
     * These three are raised during an upgrade and read by init only after the encrypted database
     * is open. The offline flag resets all content versions, the person flag deletes stored person
     * timestamps and the user flag switches to the standard user and clears user data.
     */
    private static boolean mResetOfflineVersion = false;
    private static boolean mResetPersonTimestamp = false;
    private static boolean mResetUser = false;
    /**
     * Checked near the top of init to wipe the session, localization, content and shared
     * preferences. The market helper's onCreate sets it, and because it is public, other code can
     * read or set it too.
     */
    public static boolean isContainerUpdate = false;

    /**
     * File name of the encrypted database; the plain store is mea-db and the market store
     * mea-market-db.
     */
    public static final String MEA_DB = "mea-cipher-db";
    /**
     * Static so that step 53, which runs inside the plain helper's upgrade, can open the encrypted
     * database as the copy target. init assigns it before anything opens the plain database.
     */
    private static DaoMaster.OpenHelper mCipherHelper;


    /**
     * Returns true when AppSettings.db was already set or the encrypted database opened with a raw
     * handle. Returns false when there is no key, the open yields no raw database, or any
     * exception is thrown while opening, renewing sessions or applying resets. A repeat call
     * re-runs the helper setup, the container check and the plain-file handling, but skips the
     * open and the resets while AppSettings.db is set.
     */
    public static boolean init(Application pApplication) {
        Log.i(TAG, "#### DatabaseHelper init ####");
        // onUpgrade empties the list and clears three of the reset flags, so only the steps of
        // this upgrade decide what init resets afterwards. onCreate just creates the tables and
        // raises no flags of its own.
        mCipherHelper = new DaoMaster.OpenHelper(pApplication, MEA_DB, null) {
            @Override
            public void onCreate(Database db) {
                super.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                mTablesToDrop.clear();
                mResetOfflineVersion = false;
                mResetPersonTimestamp = false;
                mResetUser = false;
                // Runs whenever this helper opens a database whose stored schema version is below
                // the current one.
                makeDatabaseUpgrade(db, oldVersion, newVersion);
            }
        };

        // Only constructed here; the market database is opened further down, once the encrypted
        // database is available. Its onCreate runs when mea-market-db does not yet exist at open
        // time, and that is where isContainerUpdate gets set.
        net.caldetra.mea.model.marketDao.DaoMaster.OpenHelper meaMarketDbHelper = new net.caldetra.mea.model.marketDao.DaoMaster.OpenHelper(pApplication, "mea-market-db", null) {
            @Override
            public void onCreate(Database db) {
                super.onCreate(db);
                isContainerUpdate = true;
            }
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Defers to the market DaoMaster helper's own upgrade; no version step or reset
                // flag from this class takes part.
                super.onUpgrade(db, oldVersion, newVersion);
            }
        };

        // This is read before the method opens the market database, so on this pass it holds a
        // value set earlier in the process. User data is synced while the user is still logged in;
        // only then are the session, localization, stored content and shared preferences wiped.
        if(isContainerUpdate) {

            // force sync of the user data
            UserDataController.INSTANCE.syncUserData();

            // logout
            if(UserManager.INSTANCE.isLoggedIn())
                UserManager.INSTANCE.logout();
            L.resetLocalization();
            ConventionQueries.getInstance().deleteMeaContent();
            GlobalPreferences.getInstance().deleteSharedPreferences();
        }

        // Helper for the plain database. It takes the application from Controller rather than
        // pApplication. Its onUpgrade matches the encrypted helper's, so upgrading an old plain
        // database runs the same step chain.
        DaoMaster.OpenHelper mDevHelper = new DaoMaster.OpenHelper(Controller.getInstance().getCurrentApplication(), "mea-db", null) {
            @Override
            public void onCreate(Database db) {
                Log.i(TAG, "-> onCreate mea-db");
                super.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                mTablesToDrop.clear();
                mResetOfflineVersion = false;
                mResetPersonTimestamp = false;
                mResetUser = false;
                makeDatabaseUpgrade(db, oldVersion, newVersion);
            }
        };

        File oldDatabase = pApplication.getDatabasePath("mea-db");

        // The plain path runs only for a mea-db not yet marked as encrypted. Once step 53 has
        // recorded encryption, a remaining mea-db is deleted in the else branch instead.
        if (!GlobalPreferences.getInstance().isDatabaseEncrypted() && oldDatabase.exists()) {
            Log.d(TAG, "# INIT OLD MEA DB");
            DatabaseController.renewMarketSession();
            // The database is opened only for its side effect. If the stored version is below the
            // schema version, onUpgrade runs makeDatabaseUpgrade, and a chain through step 53
            // copies the data into mea-cipher-db and records encryption. This relies on
            // mCipherHelper having been assigned above; the returned handle is discarded.
            mDevHelper.getWritableDatabase();
            // clean up old cached files
            cleanFolders(pApplication.getFilesDir() + "/CachedDocuments/", false);
            // Only the CashedPictures folder also has its directory removed; the other two keep
            // their emptied folder.
            cleanFolders(pApplication.getFilesDir() + "/CashedPictures/", true);
            cleanFolders(pApplication.getFilesDir() + "/GenericContent/", false);
            mDevHelper.close();
            // Steps from 53 upward store the database they run on in AppSettings.db. Clearing it
            // after the close keeps the closed plain handle out of use and sends init into the
            // encrypted open below.
            AppSettings.db = null;


        } else {
            // Reached when encryption is already recorded or no plain database exists. Any
            // remaining plain file and its rollback journal are removed, so the plain path finds
            // nothing next time.
            Log.d(TAG, "# CleanUp");
            File oldDB = pApplication.getDatabasePath("mea-db");
            if (oldDB.exists()) {
                Log.d(TAG, "-> old mea db found and delete");
                oldDB.delete();
            }

            File oldDBJournal = pApplication.getDatabasePath("mea-db-journal");
            if (oldDBJournal.exists()) {
                Log.d(TAG, "-> old mea db journal found and delete");
                oldDBJournal.delete();
            }
        }

        Log.d(TAG, "# INIT NEW DB");

        // Skipped when an earlier call already set AppSettings.db; init then returns true at the
        // end without opening anything or running the reset steps.
        if (AppSettings.db == null) {
            Log.d(TAG, "# DB is null");

            // Without a non-empty key the encrypted database is not opened and init returns false.
            if(!DatabaseEncryptionHelper.getKey().isEmpty()) {
                Log.d(TAG, "# Found key encrypt db");

                try {
                    // Opening can run the helper's onCreate or onUpgrade, and onUpgrade clears and
                    // re-raises the reset flags, so they are read only after this call. When no
                    // upgrade runs here, as after the copy from the plain database, the flags
                    // raised by that plain upgrade are still in effect.
                    AppSettings.db = mCipherHelper.getEncryptedWritableDb(DatabaseEncryptionHelper.getKey());

                    // A helper call that returns without a raw database counts as failure: no
                    // session is renewed and init returns false.
                    if(AppSettings.db != null && AppSettings.db.getRawDatabase() != null) {
                        DatabaseController.renewSession();

                        // The market database is opened only while AppSettings.marketDb is unset.
                        // Its first creation happens here, after the isContainerUpdate check near
                        // the top of init has already run.
                        if (AppSettings.marketDb == null) {
                            AppSettings.marketDb = meaMarketDbHelper.getWritableDatabase();
                            DatabaseController.renewMarketSession();
                        }

                        // The resets run only after both sessions are renewed. The user reset
                        // switches to the standard user first, then clears user preferences and
                        // the shared preferences.
                        if(mResetUser) {
                            UserManager.INSTANCE.switchUser("standardUser");
                            UserPreferences.INSTANCE.clearUser();
                            GlobalPreferences.getInstance().deleteSharedPreferences();
                        }

                        // None of the flags is cleared after it is applied here.
                        if (mResetOfflineVersion) {
                            GlobalPreferences.getInstance().resetAllVersions();
                        }

                        if (mResetMenu) {
                            GlobalPreferences.getInstance().resetAllMenuTimestamps();
                        }

                        if (mResetPersonTimestamp) {
                            new PersonQueries().deleteTimestamps();
                        }

                        return true;

                    } else {
                        return false;
                    }
                }
                catch (Exception ex) {
                    return false;
                }

            } else {
                Log.e(TAG, "# No key found to encrypt db");
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes each entry directly inside path, then the directory itself when pDeleteDir is set.
     * File.delete returns false rather than throwing, so a non-empty subdirectory and its contents
     * stay, and the directory delete then fails too. A path that is missing or not a directory is
     * left alone.
     */
    private static void cleanFolders(String path, boolean pDeleteDir) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
            if (pDeleteDir) {
                dir.delete();
            }
        }
    }

    /**
     * Each version step first recurses down to the step right after the installed version,
     * collecting the tables to drop on the way, and migrates once at that lowest step.
     */
    private static void makeDatabaseUpgrade(Database pDb, int pOldVersion, int pNewVersion) {
        GlobalPreferences globalPreferences = GlobalPreferences.getInstance();
        // Example for an upgrade from 60 to 63: step 63 adds ExhibitorCategoryDao and
        // ExhibitorHaveExhibitorCategoryDao, raises mResetMenu and recurses to 62. Step 62 adds
        // FullScreenAdsDao and recurses to 61. Since 60 equals 61 - 1, step 61 raises mResetMenu,
        // sets AppSettings.db and migrates all three classes. Code before the recursive call runs
        // top-down; code after it runs bottom-up.
        switch (pNewVersion) {
            // Step 38 ends the chain: it never recurses and calls no migrate, and it empties the
            // list gathered by the steps above it.
            case 38:
                MigrationHelper.getInstance().dropAllSaveCustomEvents(pDb);
                globalPreferences.deleteSharedPreferences();
                mTablesToDrop.clear();
                break;
            case 39:
                // Step 39 lists eleven tables. Each step appends before it recurses, so the newest
                // step's classes come first in the list.
                mTablesToDrop.add(LocationsDao.class);
                mTablesToDrop.add(ConventionDao.class);
                mTablesToDrop.add(PersonDao.class);
                mTablesToDrop.add(PersonHasTagsDao.class);
                mTablesToDrop.add(ConventionProfileDao.class);
                mTablesToDrop.add(ChatDao.class);
                mTablesToDrop.add(NewsDao.class);
                mTablesToDrop.add(ContextHintDao.class);
                mTablesToDrop.add(SurveyDao.class);
                mTablesToDrop.add(NoteDao.class);
                mTablesToDrop.add(DocumentHaveUserGroupDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                // This runs after the lower steps and any migrate have returned, so on every path
                // through step 39 the shared preferences are deleted last.
                GlobalPreferences.getInstance().deleteSharedPreferences();
                break;
            case 40:
                mTablesToDrop.add(WhiteListEntryDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 41:
                mTablesToDrop.add(QuizDao.class);
                mTablesToDrop.add(QuizHaveUserGroupDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 42:
                // Step 42 adds nothing of its own; it only passes the chain down or migrates the
                // list gathered above it, as steps 60, 64, 65, 66 and 71 to 75 also do.
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 43:
                mTablesToDrop.add(EventsHaveQuizDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 44:
                // Raising the flag only marks work for init; the content versions are reset after
                // the encrypted database is open, not during the upgrade.
                mResetOfflineVersion = true;
                mTablesToDrop.add(EventRatingDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 45:
                Log.e(TAG, "migrate 2.20");
                mTablesToDrop.add(TicketDao.class);
                // Step 39 also adds ConventionProfileDao, so an upgrade spanning steps 39 and 45
                // carries it twice in the list.
                mTablesToDrop.add(ConventionProfileDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 46:
                Log.e(TAG, "migrate 2.21");
                mTablesToDrop.add(WallOfIdeaDao.class);
                mTablesToDrop.add(WoiPostDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 47:
                Log.e(TAG, "migrate 2.22");
                mTablesToDrop.add(ReminderDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 48:
                Log.e(TAG, "migrate 2.23");
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 49:
                Log.e(TAG, "migrate 2.24");
                mTablesToDrop.add(PoiDao.class);
                mTablesToDrop.add(PoiLayerDao.class);
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 50:
                Log.e(TAG, "migrate 2.25");
                // Step 49 adds PoiDao too, so an upgrade spanning both steps puts it in the list
                // twice.
                mTablesToDrop.add(PoiDao.class);
                mTablesToDrop.add(LanguagesDao.class);
                // These preference changes run before the recursion, so they happen before the
                // lower steps and the migrate. The current language is set to the device's default
                // language.
                GlobalPreferences.getInstance().deleteSharedPreferences();
                GlobalPreferences.getInstance().clearConventionHistory();
                GlobalPreferences.getInstance().setCurrentConvention("");
                GlobalPreferences.getInstance().setCurrentLanguage(Locale.getDefault().getLanguage(), "");
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 51:
                Log.e(TAG, "migrate 2.26");
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 52:
                Log.e(TAG, "migrate 2.27");
                mResetPersonTimestamp = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 53:
                Log.e(TAG, "migrate 2.29");
                // AppSettings.db points at the plain database while the lower steps run.
                AppSettings.db = pDb;
                if (pOldVersion != pNewVersion - 1) {
                    // There is no else branch: the copy to the encrypted database runs whether or
                    // not step 53 is the lowest step, and when it is not, the lower steps have
                    // already migrated the plain database. Example from 50 to 55: step 55 adds
                    // SAMLDao and 54 adds four tables. Step 51 migrates the plain database with
                    // those five, then 53 copies it into mea-cipher-db with the same list.
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                }
                // copies the plain database into the encrypted one
                MigrationHelper.getInstance().migrateToCipher(pDb, mCipherHelper.getEncryptedWritableDb(DatabaseEncryptionHelper.getKey()), mTablesToDrop);
                // This is recorded only after the copy returns, so an exception during the copy
                // leaves it unset. init's plain-database check reads this flag; once it is set,
                // init deletes mea-db instead of reopening it.
                GlobalPreferences.getInstance().setDatabaseEncrypted(true);
                break;
            case 54:
                Log.e(TAG, "migrate 2.30");
                mResetPersonTimestamp = true;
                mResetUser = true;
                mTablesToDrop.add(MetaFieldsDao.class);
                mTablesToDrop.add(MetaFieldOptionsDao.class);
                mTablesToDrop.add(PersonListConfigurationDao.class);
                mTablesToDrop.add(PersonMetaFieldsDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    // From step 54 onward, the lowest step stores the database it migrates in
                    // AppSettings.db before migrating, so AppSettings.db refers to it during and
                    // after the migrate.
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 55:
                Log.e(TAG, "migrate 2.32");
                mTablesToDrop.add(SAMLDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 56:
                Log.e(TAG, "migrate 2.33");
                mResetUser = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 57:
                Log.e(TAG, "migrate 2.37");
                mResetUser = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 58:
                Log.e(TAG, "migrate 2.38");
                mTablesToDrop.add(WoiLikeDao.class);
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 59:
                Log.e(TAG, "migrate 2.39");
                mResetUser = true;
                // The settings migration runs before the recursion on every upgrade that passes
                // through step 59, whether or not 59 is the lowest step.
                InstanceSettings.INSTANCE.migrateFrom_2_38();
                mTablesToDrop.add(MatchingListDao.class);
                mTablesToDrop.add(MatchingListHaveUserGroupDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 60:
                Log.e(TAG, "migrate 2.40");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 61:
                Log.e(TAG, "migrate 2.41");
                // Steps 61 and 63 both raise mResetMenu; init checks the flag once, so an upgrade
                // spanning both resets the menu timestamps a single time.
                mResetMenu = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 62:
                Log.e(TAG, "migrate 2.42");
                mTablesToDrop.add(FullScreenAdsDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 63:
                Log.e(TAG, "migrate 2.43");
                mTablesToDrop.add(ExhibitorCategoryDao.class);
                mTablesToDrop.add(ExhibitorHaveExhibitorCategoryDao.class);
                mResetMenu = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 64:
                Log.e(TAG, "migrate 2.44");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 65:
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 66:
                Log.e(TAG, "migrate 2.45");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 67:
                Log.e(TAG, "migrate 2.46");
                // Step 67 rebuilds the schema. After the shared preferences are deleted, every
                // table is dropped if present and recreated; the code then continues into step
                // 68's code with pNewVersion still 67.
                globalPreferences.deleteSharedPreferences();
                DaoMaster.dropAllTables(pDb, true);
                DaoMaster.createAllTables(pDb, false);
                // falls through
            case 68:
                // Example for 66 to 67: after the rebuild, this code raises mResetUser and, since
                // 66 equals 67 - 1, migrates the list. From 65 it recurses into 66 instead. An
                // upgrade from 67 to 68 enters here directly and skips the rebuild.
                Log.e(TAG, "migrate 2.46 - fix Profile");
                mResetUser = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 69:
                Log.e(TAG, "migrate 2.51.2 - fix conv switch");
                mResetOfflineVersion = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 70:
                Log.e(TAG, "migrate 2.55");
                mResetUser = true;
                // Dropping this table and the user reset are both part of step 70; the user data
                // is cleared by init once the encrypted database is open.
                mTablesToDrop.add(BlockHaveLocationsDao.class);
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 71:
                Log.e(TAG, "migrate 2.56");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 72:
                Log.e(TAG, "migrate 2.57");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 73:
                Log.e(TAG, "migrate 2.58");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 74:
                Log.e(TAG, "migrate 2.62");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 75:
                Log.e(TAG, "migrate 2.68");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 76:
                Log.e(TAG, "migrate 2.72");
                // The dialog flag is written to MigrationPreferences at once, while the three
                // reset flags raised with it are applied later by init.
                MigrationPreferences.getInstance().setShowResetDialogFor2_72(true);
                mResetUser = true;
                mResetOfflineVersion = true;
                mResetPersonTimestamp = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 77:
                Log.e(TAG, "migrate 2.73");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 78:
                Log.e(TAG, "migrate 2.76.7");
                // The same three resets as step 76, without the dialog flag.
                mResetUser = true;
                mResetOfflineVersion = true;
                mResetPersonTimestamp = true;
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            case 79:
                Log.e(TAG, "migrate 2.76.8");
                if (pOldVersion != pNewVersion - 1) {
                    makeDatabaseUpgrade(pDb, pOldVersion, pNewVersion - 1);
                } else {
                    AppSettings.db = pDb;
                    MigrationHelper.getInstance().migrate(pDb, mTablesToDrop);
                }
                break;
            // Target versions with no case, below 38 or above 79, end up here: no step runs,
            // nothing is migrated and the list stays empty.
            default:
                break;
        }
    }


}
