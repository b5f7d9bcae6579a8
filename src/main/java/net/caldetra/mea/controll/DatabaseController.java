/*
 * Keeps two greenDAO sessions, one on AppSettings.db and one on AppSettings.marketDb, in static
 * fields that are created on first use and can be replaced later, and uses the main session to
 * merge JSON data into a table. Each merge method turns JSON objects into entities through a
 * caller-supplied ObjectInsert, loads the stored row with the same id, and puts the entity on an
 * insert list or, through a Comparable or an Updater, on an update list. Ids that the inserter
 * records in jsonList are compared with the ids already stored, limited to one convention when the
 * table has a convention column, and the leftover rows are deleted with raw SQL. After the
 * deletions, the inserts and updates are written in transactions. The outcome comes back as a
 * DatabaseResult with the inserted and updated ids and a flag that is set on JSONException.
 */
package net.caldetra.mea.controll;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.caldetra.mea.interfaces.Id;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All session state is static, so every instance and every static caller share the same two
 * sessions; an instance is only needed for the merge helpers and for DatabaseResult.
 */
public class DatabaseController{

    /**
     * Used only for the error logs in the merge methods; the timing logs pass the literal
     * "Database" instead.
     */
    private static final String TAG = "Database";

    /**
     * Public and static, null until initDaoSession runs; renewSession swaps in new objects, and
     * references taken earlier keep pointing at the previous master and session.
     */
    public static DaoMaster mDaoMaster;
    public static DaoSession mDaoSession;
    /**
     * The market pair follows the same lifecycle as the main pair, but it is built from
     * AppSettings.marketDb and replaced by renewMarketSession.
     */
    public static net.caldetra.mea.model.marketDao.DaoSession marketDbSession;
    public static net.caldetra.mea.model.marketDao.DaoMaster marketDbMaster;

    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /**
     * Opens the market session first and then the main one; both calls do nothing for objects that
     * already exist, so creating more controllers never replaces the sessions.
     */
    public DatabaseController () {
        initMarketDb();
        initDaoSession();
    }

    /**
     * Master and session are checked separately, so an existing master is reused when only the
     * session is missing; the master wraps whatever AppSettings.db holds at the time of the first
     * call.
     */
    public static void initDaoSession() {
        if (mDaoMaster == null) {
            mDaoMaster = new DaoMaster(AppSettings.db);
        }
        if (mDaoSession == null) {
            // IdentityScopeType.None gives a session without an identity scope, so each load
            // builds a fresh entity object instead of returning a cached instance.
            mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);
        }
    }

    public static void initMarketDb(){
        if (marketDbMaster == null){
            marketDbMaster = new net.caldetra.mea.model.marketDao.DaoMaster(AppSettings.marketDb);
        }
        if (marketDbSession == null){
            marketDbSession = marketDbMaster.newSession(IdentityScopeType.None);
        }
    }

    /**
     * Lazy accessor; a caller may use it before any controller has been constructed.
     */
    public static net.caldetra.mea.model.marketDao.DaoSession getMarketDbSession() {
        if (marketDbSession == null){
            initMarketDb();
        }
        return marketDbSession;
    }

    /**
     * Lazy accessor used by the merge methods for their raw queries, so deletes run on the same
     * main database the DAOs write to.
     */
    public static DaoSession getDaoSession() {
        if ( mDaoSession == null ) {
            initDaoSession();
        }
        return mDaoSession;
    }

    /**
     * Unlike initMarketDb, this replaces both objects unconditionally, so the current value of
     * AppSettings.marketDb takes effect.
     */
    public static void renewMarketSession() {
        marketDbMaster = new net.caldetra.mea.model.marketDao.DaoMaster(AppSettings.marketDb);
        marketDbSession = marketDbMaster.newSession(IdentityScopeType.None);
    }

    /**
     * Always builds a new master and session on the current AppSettings.db, whatever the static
     * fields held before.
     */
    public static void renewSession() {
        mDaoMaster = new DaoMaster(AppSettings.db);
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);
    }

    /**
     * Returns 0 when the key is missing or its value cannot be read as a long, so callers cannot
     * tell a stored 0 from an absent key.
     */
    protected long getLongValue(JSONObject pObject, String key) {
        long retValue = 0;
        try {
            retValue = pObject.getLong(key);
        } catch (JSONException e) {
        }
        return retValue;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing controller; the merge
     * methods create one per call and fill it before returning.
     */
    public final class DatabaseResult {

        private final String TAG = DatabaseResult.class.getSimpleName();
        /**
         * Ids of entities queued for insert, recorded in queue order before insertInTx runs.
         */
        private List<Long> insertedEntitiesList = new ArrayList<>();
        /**
         * Ids of entities that the comparator or updater put on the update list.
         */
        private List<Long> updatedEntitiesList = new ArrayList<>();
        private boolean errorOccurred = false;

        public DatabaseResult() {
        }

        public void addNewEntity(Long pNewId) {
            insertedEntitiesList.add(pNewId);
        }

        public void addUpdateEntity(Long pNewId) {
            updatedEntitiesList.add(pNewId);
        }

        /**
         * Private, but the enclosing controller can still call it, so only the merge methods can
         * raise the flag.
         */
        private void errorOccurred() {
            errorOccurred = true;
        }

        public boolean isErrorOccurred() {
            return errorOccurred;
        }

        /**
         * Returns the live list rather than a copy, so changes made by the caller show up in this
         * result.
         */
        public List<Long> getInsertedEntitiesList() {
            return insertedEntitiesList;
        }

        public List<Long> getUpdatedEntitiesList() {
            return updatedEntitiesList;
        }
    }

    /**
     * Merges one JSON object into the table the same way the array variant merges many: insert if
     * new, update if the comparator finds it changed, then prune ids no longer present.
     */
    protected <T extends Id> DatabaseResult insertJSONObject(JSONObject pJSONObject, AbstractDao<T, Long> pDao, ObjectInsert<T> pObjectInserter, Comparable<T> pComparator, Long pConventionId) {
        // Stays empty unless the DAO has a property named convention_id or conventionid in any
        // letter case; while it is empty, no row is ever deleted.
        String conventionPropertyName = "";
        long startTime = System.currentTimeMillis();
        DatabaseResult databaseResult = new DatabaseResult();
        Cursor c = null;
        long dbEntities = pDao.count();
        try {
            // All rows are loaded up front, but their ids are only used when no convention-scoped
            // id list is built below.
            List<T> entitiesFromDB = pDao.loadAll();
            List<Long> dbIdList = new ArrayList<>();
            List<Long> jsonList = new ArrayList<>();
            boolean entitiesDeleted = false;

            // With a convention id and a convention column, only that convention's primary keys
            // become delete candidates, so rows of other conventions survive the merge.
            if (pConventionId != null) {
                for (Property property : pDao.getProperties()) {
                    if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("CONVENTIONID")) {
                        // The DAO property name is used as the column in WHERE, and the primary
                        // key's column name is used in SELECT.
                        String selectQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + property.name + "=?";
                        String[] args = {String.valueOf(pConventionId)};
                        try {
                            c = getDaoSession().getDatabase().rawQuery(selectQuery, args);
                            if (c.moveToFirst()) {
                                do {
                                    long id = c.getLong(0);
                                    dbIdList.add(id);
                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                            Log.ex(e);
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        // Set even when the query threw and dbIdList stayed empty; in that case
                        // the loadAll ids are not used as a fallback.
                        entitiesDeleted = true;
                        break;
                    }
                }
            }

            if (!entitiesDeleted) {
                for (T entity : entitiesFromDB) {
                    dbIdList.add(entity.getId());
                }
            }

            List<T> entitiesToInsert = new ArrayList<>();
            List<T> entitiesToUpdate = new ArrayList<>();

            // 0 is put into jsonList before the inserter runs, so it takes part in the difference
            // below like any id read from JSON.
            jsonList.add(0L);
            // The inserter builds the entity and may add ids to jsonList; a JSONException thrown
            // here happens before any delete or write.
            T newItem = pObjectInserter.insert(jsonList, pJSONObject);
            // A null result means no stored row has this id, so the entity is inserted instead of
            // compared.
            T existingItem = pDao.load(newItem.getId());

            if (existingItem == null) {
                entitiesToInsert.add(newItem);
            } else {
                // As in the array variant, only items that differ from the stored row are updated.
                if (!pComparator.equals(newItem, existingItem)) {
                    entitiesToUpdate.add(newItem);
                }
            }

            List<Long> itemsToDelete = new ArrayList<>();
            // Delete candidates are whatever ids the utility reports when comparing the stored ids
            // with jsonList.
            itemsToDelete.addAll(Utils.getDifferencesListLong(dbIdList, jsonList, ""));

            long count = 0;

            // There is no break, so when several properties match, the last one in DAO order is
            // used.
            for (Property property : pDao.getProperties()) {
                if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid")) {
                    conventionPropertyName = property.name;
                }
            }

            // For example, with stored ids 1, 2 and 3 for convention 7 and a difference of [1],
            // the SELECT finds row 1 in convention 7, the DELETE runs, and count becomes 1.
            for (Long id : itemsToDelete) {
                if (!conventionPropertyName.isEmpty()) {
                    // This checks that the candidate row belongs to the given convention before
                    // anything is deleted; when no row matches, the candidate is skipped.
                    String deleteQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                    // The same two arguments, convention id then primary key, are reused for the
                    // DELETE below, whose placeholders are in the same order.
                    String[] args = {String.valueOf(pConventionId), id.toString()};
                    try {
                        c = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                        if (c.moveToFirst()) {
                            do {
                                long columnId = c.getLong(0);
                                // The boxed id is unboxed for this numeric comparison with the
                                // selected key.
                                if (id == columnId) {
                                    deleteQuery = "DELETE FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                                    // the statement of a raw query only runs once its cursor is moved
                                    Cursor deleteCursor = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                                    deleteCursor.moveToFirst();
                                    deleteCursor.close();
                                    // Counts deleted rows only for the timing log; the
                                    // DatabaseResult does not report deletions.
                                    count += 1;
                                }
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.ex(e);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                } else {
                    // Logged once for each delete candidate while the table has no convention
                    // column.
                    Log.e(TAG, "convention property is empty");
                }
            }

            // Ids are recorded before the writes, so they reflect what was queued, not what the
            // database accepted.
            for (T entity : entitiesToInsert) {
                databaseResult.addNewEntity(entity.getId());
            }

            for (T entity : entitiesToUpdate) {
                databaseResult.addUpdateEntity(entity.getId());
            }

            // Inserts and updates each run in their own transaction; the deletes above already ran
            // outside both.
            pDao.insertInTx(entitiesToInsert);
            pDao.updateInTx(entitiesToUpdate);
            long dbEntitiesAfter = pDao.count();
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            Log.d("Database", "Insert" + pDao.getClass().getSimpleName() + " ElapsedTime = " + elapsedTime + " | Entities: " + dbEntitiesAfter + " | Inserted: " + entitiesToInsert.size() + " | Updated: " + entitiesToUpdate.size() + " | Deleted: " + count);
        } catch (JSONException jsonException) {
            databaseResult.errorOccurred();
            Log.ex(jsonException);
        }
        return databaseResult;
    }

    /**
     * Same merge as the single-object variant, but over every object in the array, and jsonList
     * starts empty, without the extra 0.
     */
    protected <T extends Id> DatabaseResult insertJSONArray(JSONArray pJsonArray, AbstractDao<T, Long> pDao, ObjectInsert<T> pObjectInserter, Comparable<T> pComparator, Long pConventionId) {
        String conventionPropertyName = "";
        long endTime;
        long elapsedTime;
        DatabaseResult databaseResult = new DatabaseResult();
        Cursor c = null;
        long startTime = System.currentTimeMillis();
        long dbEntities = pDao.count();
        try {
            List<T> entitiesFromDB = pDao.loadAll();
            List<Long> dbIdList = new ArrayList<>();
            List<Long> jsonList = new ArrayList<>();
            boolean entitiesDeleted = false;

            if (pConventionId != null) {
                for (Property property : pDao.getProperties()) {
                    if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("CONVENTIONID")) {
                        String selectQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + property.name + "=?";
                        String[] args = {String.valueOf(pConventionId)};
                        try {
                            c = getDaoSession().getDatabase().rawQuery(selectQuery, args);
                            if (c.moveToFirst()) {
                                do {
                                    long id = c.getLong(0);
                                    dbIdList.add(id);
                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                            Log.ex(e);
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        entitiesDeleted = true;
                        break;
                    }
                }
            }

            if (!entitiesDeleted) {
                for (T entity : entitiesFromDB) {
                    dbIdList.add(entity.getId());
                }
            }

            List<T> entitiesToInsert = new ArrayList<>();
            List<T> entitiesToUpdate = new ArrayList<>();

            // Entities are built and classified in array order; a failure on any element stops the
            // loop before any delete or write.
            for (int index = 0; index < pJsonArray.length(); index++) {
                T newItem = pObjectInserter.insert(jsonList, pJsonArray.getJSONObject(index));
                T existingItem = pDao.load(newItem.getId());

                if (existingItem == null) {
                    entitiesToInsert.add(newItem);
                } else {
                    // The nested Comparable returns true when the two entities count as equal, and
                    // then no update is queued.
                    if (!pComparator.equals(newItem, existingItem)) {
                        entitiesToUpdate.add(newItem);
                    }
                }
            }

            List<Long> itemsToDelete = new ArrayList<>();
            itemsToDelete.addAll(Utils.getDifferencesListLong(dbIdList, jsonList, ""));

            long count = 0;

            for (Property property : pDao.getProperties()) {
                if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid")) {
                    conventionPropertyName = property.name;
                }
            }

            // Unlike the other two merge methods, this one logs nothing when the table has no
            // convention column.
            for (Long id : itemsToDelete) {
                if (!conventionPropertyName.isEmpty()) {
                    String deleteQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                    String[] args = {String.valueOf(pConventionId), id.toString()};
                    try {
                        c = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                        if (c.moveToFirst()) {
                            do {
                                long columnId = c.getLong(0);
                                if (id == columnId) {
                                    deleteQuery = "DELETE FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                                    // the statement of a raw query only runs once its cursor is moved
                                    Cursor deleteCursor = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                                    deleteCursor.moveToFirst();
                                    deleteCursor.close();
                                    count += 1;
                                }
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.ex(e);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }

            for (T entity : entitiesToInsert) {
                databaseResult.addNewEntity(entity.getId());
            }

            for (T entity : entitiesToUpdate) {
                databaseResult.addUpdateEntity(entity.getId());
            }

            // Entities are written only after all deletions, so an entity whose id was also a
            // delete candidate is inserted or updated after its row was removed.
            pDao.insertInTx(entitiesToInsert);
            pDao.updateInTx(entitiesToUpdate);
            long dbEntitiesAfter = pDao.count();
            endTime = System.currentTimeMillis();
            elapsedTime = endTime - startTime;
            Log.d("Database", "Insert" + pDao.getClass().getSimpleName() + " ElapsedTime = " + elapsedTime + " | Entities: " + dbEntitiesAfter + " | Inserted: " + entitiesToInsert.size() + " | Updated: " + entitiesToUpdate.size() + " | Deleted: " + count);
        } catch (JSONException jsonException) {
            databaseResult.errorOccurred();
            Log.ex(jsonException);
        }
        return databaseResult;
    }

    /**
     * Same merge as the other array variant, but the Updater decides per item what, if anything,
     * goes on the update list.
     */
    protected <T extends Id> DatabaseResult insertJSONArray(JSONArray pJsonArray, AbstractDao<T, Long> pDao, ObjectInsert<T> pObjectInserter, Updater<T> pUpdater, Long pConventionId) {
        String conventionPropertyName = "";
        long startTime = System.currentTimeMillis();
        long dbEntities = pDao.count();
        DatabaseResult databaseResult = new DatabaseResult();
        Cursor c = null;
        try {
            List<T> entitiesFromDB = pDao.loadAll();
            List<Long> dbIdList = new ArrayList<>();
            List<Long> jsonList = new ArrayList<>();
            boolean entitiesDeleted = false;

            if (pConventionId != null) {
                for (Property property : pDao.getProperties()) {
                    if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("CONVENTIONID")) {
                        String selectQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + property.name + "=?";
                        String[] args = {String.valueOf(pConventionId)};
                        try {
                            c = getDaoSession().getDatabase().rawQuery(selectQuery, args);
                            if (c.moveToFirst()) {
                                do {
                                    long id = c.getLong(0);
                                    dbIdList.add(id);
                                } while (c.moveToNext());
                            }
                        } catch (Exception e) {
                            Log.ex(e);
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        entitiesDeleted = true;
                        break;
                    }
                }
            }

            if (!entitiesDeleted) {
                for (T entity : entitiesFromDB) {
                    dbIdList.add(entity.getId());
                }
            }

            List<T> entitiesToInsert = new ArrayList<>();
            List<T> entitiesToUpdate = new ArrayList<>();

            for (int index = 0; index < pJsonArray.length(); index++) {
                T newItem = pObjectInserter.insert(jsonList, pJsonArray.getJSONObject(index));
                T existingItem = pDao.load(newItem.getId());

                if (existingItem == null) {
                    entitiesToInsert.add(newItem);
                } else {
                    // The updater receives both objects and the shared update list; the ids
                    // reported later come from whatever entities it adds.
                    pUpdater.update(newItem, existingItem, entitiesToUpdate);
                }
            }

            List<Long> itemsToDelete = new ArrayList<>();
            itemsToDelete.addAll(Utils.getDifferencesListLong(dbIdList, jsonList, ""));

            long count = 0;

            for (Property property : pDao.getProperties()) {
                if (property.name.equalsIgnoreCase("convention_id") || property.name.equalsIgnoreCase("conventionid")) {
                    conventionPropertyName = property.name;
                }
            }

            for (Long id : itemsToDelete) {
                if (!conventionPropertyName.isEmpty()) {
                    String deleteQuery = "SELECT " + pDao.getPkProperty().columnName + " FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                    String[] args = {String.valueOf(pConventionId), id.toString()};
                    try {
                        c = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                        if (c.moveToFirst()) {
                            do {
                                long columnId = c.getLong(0);
                                if (id == columnId) {
                                    deleteQuery = "DELETE FROM " + pDao.getTablename() + " WHERE " + conventionPropertyName + "=? AND " + pDao.getPkProperty().columnName + "=?";
                                    // the statement of a raw query only runs once its cursor is moved
                                    Cursor deleteCursor = getDaoSession().getDatabase().rawQuery(deleteQuery, args);
                                    deleteCursor.moveToFirst();
                                    deleteCursor.close();
                                    count += 1;
                                }
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.ex(e);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                } else {
                    Log.e(TAG, "convention property is empty");
                }
            }

            for (T entity : entitiesToInsert) {
                databaseResult.addNewEntity(entity.getId());
            }

            for (T entity : entitiesToUpdate) {
                databaseResult.addUpdateEntity(entity.getId());
            }

            // A single transaction for each list, so a failure in insertInTx throws before
            // updateInTx runs.
            pDao.insertInTx(entitiesToInsert);
            pDao.updateInTx(entitiesToUpdate);
            long dbEntitiesAfter = pDao.count();
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            Log.d("Database", "Insert" + pDao.getClass().getSimpleName() + " ElapsedTime = " + elapsedTime + " | Entities: " + dbEntitiesAfter + " | Inserted: " + entitiesToInsert.size() + " | Updated: " + entitiesToUpdate.size() + " | Deleted: " + count);
        } catch (JSONException jsonException) {
            databaseResult.errorOccurred();
            Log.ex(jsonException);
        }
        return databaseResult;
    }

    /**
     * Builds one entity from a JSON object; ids added to jsonList are matched against stored ids
     * to decide deletions, and a thrown JSONException aborts the whole merge with the error flag
     * set.
     */
    public interface ObjectInsert<T> {

        T insert(List<Long> jsonList, JSONObject jsonObject) throws JSONException;
    }

    public interface Updater<T> {

        /**
         * Called only for items whose id already exists in the table; adding nothing to
         * entitiesToUpdate leaves the stored row unchanged.
         */
        void update(T newItem, T existingItem, List<T> entitiesToUpdate);
    }

    /**
     * Returns true when the two entities are considered equal. The array and single-object
     * variants then skip the update.
     */
    public interface Comparable<T> {

        /**
         * This nested type shadows java.lang.Comparable inside this class, and its two-argument
         * equals sits beside Object.equals as an overload.
         */
        boolean equals(T newItem, T existingItem);
    }
}
