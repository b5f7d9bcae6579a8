/*
 * Synchronises the local convention table with a JSON array received as a string.
 * insertConventionData parses the string and passes the array to insertConventions.
 * insertConventions compares incoming ids with stored ones, inserts new rows, updates rows that
 * checkSimilarity reports as changed, deletes rows no longer sent, and rebuilds each incoming
 * convention's language rows. Along the way it merges visible conventions that have no user group
 * into the guest convention id list kept in GlobalPreferences. The boolean result, also held in
 * mDataChanged, says whether any convention row was inserted, updated or removed.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConventionData extends DatabaseController {
    private final static String TAG = "ConventionData";

    private ConventionQueries mConventionQueries;
    /**
     * Reset at the start of each insertConventions run and set only after all writes finish, so a
     * JSONException part way through leaves it false.
     */
    private boolean mDataChanged;

    public ConventionData() {
        mConventionQueries = ConventionQueries.getInstance();
    }

    /**
     * Any exception, including a string that is not a JSON array, is logged and turns into false,
     * so a failed import looks the same to the caller as an import with no changes.
     */
    public boolean insertConventionData(String _jsonString) {
        Sentry.addBreadcrumb("Imports", "insert convention data");
        long StartTime = System.currentTimeMillis();

        boolean returnValue = false;
        try {
            JSONArray mConventions = new JSONArray(_jsonString);
            returnValue = insertConventions(mConventions);
        } catch (Exception e) {
            Log.ex(e);
        }

        Log.b(TAG, "InsertConventionData ElapsedTime = " + (System.currentTimeMillis() - StartTime));
        return returnValue;
    }

    private boolean insertConventions(JSONArray _conventions) {
        long startTime = System.currentTimeMillis();
        mDataChanged = false;
        List<Convention> conventionsToDb = new ArrayList<>();
        List<Languages> languagesToDb;

        ConventionDao conventionDao = getDaoSession().getConventionDao();
        // Taken before any change; it decides whether relation cleanup runs and is the baseline
        // for counting removed rows.
        long oldEntityCount = conventionDao.count();

        try {

            List<Convention> oldDbItems = conventionDao.loadAll();
            List<Long> oldConventions = new ArrayList<>();
            List<Long> newConventions = new ArrayList<>();

            for (Convention temp : oldDbItems) {
                oldConventions.add(temp.getId());
            }

            List<Convention> conventionsToUpdate = new ArrayList<>();
            languagesToDb = new ArrayList<>();

            // Ids of conventions visible to guests in this payload, merged into preferences after
            // the loop.
            JSONArray guestConventionIds = new JSONArray();
            for (int i = 0; i < _conventions.length(); i++) {
                JSONObject jC = _conventions.getJSONObject(i);
                // Both stay null when the JSON value is null, so the Convention keeps a real null
                // instead of 0.
                Long userGroupId = null,
                        joingroup = null;

                if (!jC.isNull("group_id")) {
                    userGroupId = jC.getLong("group_id");
                }

                if (!jC.isNull("join_group")) {
                    joingroup = jC.getLong("join_group");
                }

                // getLong throws JSONException if convention_id is missing, which ends the import
                // before any database write.
                Long newId = jC.getLong("convention_id");
                newConventions.add(newId);

                Convention dbConvention = new Convention(
                        jC.getLong("convention_id"),
                        jC.getString("convention_name"),
                        jC.getString("convention_description"),
                        jC.getString("convention_feature_image"),
                        jC.getString("convention_language"),
                        jC.getString("convention_city"),
                        jC.getString("convention_country"),
                        joingroup,
                        jC.getString("convention_visible"),
                        jC.getString("convention_start"),
                        jC.getString("convention_end"),
                        jC.getString("timezone"),
                        jC.optString("is_global", "no"),
                        jC.optString("is_community", "no"),
                        userGroupId);

                // The languages object maps language codes to a marker, where "default" flags the
                // default one. Example: {"EN":"default","de":""} yields rows "en" (default) and
                // "de".
                JSONObject temp = jC.optJSONObject("languages");
                if (temp != null && temp.length() > 0) {
                    JSONArray keys = temp.names();

                    for (int k = 0; k < keys.length(); k++) {
                        String key = keys.optString(k);
                        boolean isDefault = temp.optString(key, "").equals("default");

                        Languages language = new Languages();
                        language.setLanguage(key.toLowerCase());
                        language.setConvention_id(newId);

                        // The stored row is read before deleteCurrentLanguageSet runs further
                        // down, so an existing language keeps its active flag through the rebuild;
                        // a language seen for the first time is active only if it is the default.
                        Languages dbLanguage = LanguageQueries.getInstance().getLanguageByKey(language.getLanguage(), String.valueOf(language.getConvention_id()));

                        language.setIsDefault(isDefault);

                        if (dbLanguage == null) {
                            language.setIsActive(isDefault);
                        } else {
                            language.setIsActive(dbLanguage.getIsActive());
                        }

                        languagesToDb.add(language);
                    }
                }

                // Only conventions whose visible string converts to true and that have no group_id
                // are offered to guests.
                if (Utils.stringToBoolean(dbConvention.getVisibile()) && jC.isNull("group_id")) {
                    guestConventionIds.put(dbConvention.getId());
                }

                // An existing row is updated only when some field differs, so unchanged
                // conventions cause no write and do not count as a change.
                Convention oldConvention = conventionDao.load(dbConvention.getId());
                if (oldConvention == null) {
                    conventionsToDb.add(dbConvention);
                } else {
                    if (!checkSimilarity(dbConvention, oldConvention)) {
                        conventionsToUpdate.add(dbConvention);
                    }
                }
            }

            // The stored preference string is parsed as a JSON array; if it does not parse,
            // JSONException ends the import here, before any row is deleted or inserted.
            if (guestConventionIds.length() > 0) {
                String conventionIds = GlobalPreferences.getInstance().getGuestConventionIds();
                JSONArray conIds = new JSONArray(conventionIds);
                JSONArray mergedArray = Utils.mergeArrays(conIds, guestConventionIds);
                GlobalPreferences.getInstance().setGuestConventionIds(mergedArray.toString());
            }
            // The difference between the stored and incoming id lists, as computed by Utils, is
            // the key set removed from the convention table.
            Collection<Long> differences = Utils.getDifferencesListLong(oldConventions, newConventions, "ConventionDao");
            List<Long> toBeDeleted = new ArrayList<>(differences);

            conventionDao.deleteByKeyInTx(differences);

            // no need to cleanup with an empty database
            if (toBeDeleted.size() > 0 && oldEntityCount != 0) {
                // Dependent rows of the removed conventions are cleared through ConventionQueries,
                // using a list copied from the difference collection.
                mConventionQueries.deleteConventionAndAllRelations(toBeDeleted);
            }

            conventionDao.insertInTx(conventionsToDb);

            conventionDao.updateInTx(conventionsToUpdate);

            // cleanup languages
            for (Long conventionId : newConventions) {
                // Every incoming convention loses its whole language set, changed or not, and gets
                // back exactly the rows built in the loop; a convention that now sends no
                // languages ends up with none.
                LanguageQueries.getInstance().deleteCurrentLanguageSet(String.valueOf(conventionId));
            }

            getDaoSession().getLanguagesDao().insertInTx(languagesToDb);

            long newEntityCount = conventionDao.count();
            long deletedEntries = 0;

            // Only a net shrink counts as deletions. Example: 10 stored rows with 3 removed and 1
            // inserted leaves 8, so deletedEntries is 2; with 3 removed and 5 inserted the count
            // becomes 12 and deletedEntries stays 0, while the inserts still mark the data as
            // changed.
            if (oldEntityCount > newEntityCount) {
                deletedEntries = oldEntityCount - newEntityCount;
            }

            long endTime = System.currentTimeMillis();

            mDataChanged = conventionsToDb.size() != 0 || conventionsToUpdate.size() != 0 || deletedEntries != 0L;

            Log.d(TAG, "InsertConventionData ElapsedTime = " + (endTime - startTime) + " | Entities: " + newEntityCount + " | Inserted: " + conventionsToDb.size() + " | Updated: " + conventionsToUpdate.size() + " | Deleted: " + deletedEntries);
            Log.d(TAG, "ConventionData has changed " + String.valueOf(mDataChanged));
        } catch (JSONException e) {
            Log.ex(e);
        }
        return mDataChanged;
    }

    /**
     * Returns true when the freshly parsed convention matches the stored one field by field,
     * meaning no update is needed. Each text or id field counts as equal when both sides are null
     * or both are non-null and equal; null on only one side is a difference.
     */
    private boolean checkSimilarity(Convention _dbConvention, Convention oldElement) {
        boolean idCheck, nameCheck, descriptionCheck, featureCheck, languageCheck, cityCheck, countryCheck, visibleCheck, startCheck,
                endCheck, userGroupCheck, joingroupCheck, timezoneCheck, isGlobalCheck, isCommunityCheck;

        idCheck = (_dbConvention.getId() == oldElement.getId());

        if ((_dbConvention.getName() == null && oldElement.getName() == null) ||
            (_dbConvention.getName() != null && oldElement.getName() != null && _dbConvention.getName().equals(oldElement.getName()))) {
            nameCheck = true;
        } else {
            nameCheck = false;
        }

        if ((_dbConvention.getDescription() == null && oldElement.getDescription() == null) ||
                (_dbConvention.getDescription() != null && oldElement.getDescription() != null && _dbConvention.getDescription().equals(oldElement.getDescription()))) {
            descriptionCheck = true;
        } else {
            descriptionCheck = false;
        }

        if ((_dbConvention.getFeature_image() == null && oldElement.getFeature_image() == null) ||
                (_dbConvention.getFeature_image() != null && oldElement.getFeature_image() != null && _dbConvention.getFeature_image().equals(oldElement.getFeature_image()))) {
            featureCheck = true;
        } else {
            featureCheck = false;
        }

        if ((_dbConvention.getLanguage() == null && oldElement.getLanguage() == null) ||
                (_dbConvention.getLanguage() != null && oldElement.getLanguage() != null && _dbConvention.getLanguage().equals(oldElement.getLanguage()))) {
            languageCheck = true;
        } else {
            languageCheck = false;
        }

        if ((_dbConvention.getCity() == null && oldElement.getCity() == null) ||
                (_dbConvention.getCity() != null && oldElement.getCity() != null && _dbConvention.getCity().equals(oldElement.getCity()))) {
            cityCheck = true;
        } else {
            cityCheck = false;
        }

        if ((_dbConvention.getCountry() == null && oldElement.getCountry() == null) ||
                (_dbConvention.getCountry() != null && oldElement.getCountry() != null && _dbConvention.getCountry().equals(oldElement.getCountry()))) {
            countryCheck = true;
        } else {
            countryCheck = false;
        }

        if ((_dbConvention.getVisibile() == null && oldElement.getVisibile() == null) ||
                (_dbConvention.getVisibile() != null && oldElement.getVisibile() != null && _dbConvention.getVisibile().equals(oldElement.getVisibile()))) {
            visibleCheck = true;
        } else {
            visibleCheck = false;
        }

        if ((_dbConvention.getStart() == null && oldElement.getStart() == null) ||
                (_dbConvention.getStart() != null && oldElement.getStart() != null && _dbConvention.getStart().equals(oldElement.getStart()))) {
            startCheck = true;
        } else {
            startCheck = false;
        }

        if ((_dbConvention.getEnd() == null && oldElement.getEnd() == null) ||
                (_dbConvention.getEnd() != null && oldElement.getEnd() != null && _dbConvention.getEnd().equals(oldElement.getEnd()))) {
            endCheck = true;
        } else {
            endCheck = false;
        }

        if ((_dbConvention.getUserGroup_id() == null && oldElement.getUserGroup_id() == null) ||
                (_dbConvention.getUserGroup_id() != null && oldElement.getUserGroup_id() != null && _dbConvention.getUserGroup_id().equals(oldElement.getUserGroup_id()))) {
            userGroupCheck = true;
        } else {
            userGroupCheck = false;
        }

        if ((_dbConvention.getJoin_group() == null && oldElement.getJoin_group() == null) ||
                (_dbConvention.getJoin_group() != null && oldElement.getJoin_group() != null && _dbConvention.getJoin_group().equals(oldElement.getJoin_group()))) {
            joingroupCheck = true;
        } else {
            joingroupCheck = false;
        }

        if ((_dbConvention.getTimezone() == null && oldElement.getTimezone() == null) ||
                (_dbConvention.getTimezone() != null && oldElement.getTimezone() != null && _dbConvention.getTimezone().equals(oldElement.getTimezone()))) {
            timezoneCheck = true;
        } else {
            timezoneCheck = false;
        }

        isGlobalCheck = _dbConvention.getIs_global().equals(oldElement.getIs_global());
        isCommunityCheck = _dbConvention.getIs_community().equals(oldElement.getIs_community());

        return idCheck && nameCheck && cityCheck && countryCheck && descriptionCheck &&
                endCheck && startCheck && userGroupCheck && featureCheck && joingroupCheck && languageCheck && visibleCheck && timezoneCheck &&
                isGlobalCheck && isCommunityCheck;
    }
}
