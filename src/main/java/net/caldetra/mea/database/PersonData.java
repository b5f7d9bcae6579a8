/*
 * Imports one convention's person list from a JSON response into the local DAO tables: persons,
 * per-convention profiles, tag links, group links and profile meta fields. insertPersons parses
 * the payload, compares each entry with the stored rows, collects inserts and updates in lists and
 * writes them in bulk at the end, while insertTags and insertGroups decide which link rows to
 * replace. mConventionId is set at the start of each import and is read by insertTags and in the
 * profile keys, so those steps depend on it being set first. Progress goes to the sync screen as
 * entries are handled, and each written profile gets a count of its tags that match the logged-in
 * user's search tags.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasGroups;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.refac.profile.ProfileMeta;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Mapper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.profile.InternalUserSync;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;
import net.caldetra.mea.view.fragments.profile.ProfileController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses getDaoSession() and mGlobalPreferences from DatabaseController. Holds one piece of
 * per-import state, so two imports on one instance would share it.
 */
public class PersonData extends DatabaseController {
    private static final String TAG = "PersonData";

    /**
     * Convention of the import in progress. insertPersons assigns it before anything reads it, and
     * it scopes the tag queries and prefixes the profile keys.
     */
    private Long mConventionId;

    /**
     * Returns the tag rows to queue for insert. If the stored set of this type is unchanged, it
     * returns an empty list and the stored rows stay. If the set changed, the stored rows are
     * deleted at once and every incoming tag is returned. Example with stored 3,7: incoming [3,7]
     * finds both and returns []. Incoming [3,9] misses 9, deletes and returns [3,9]. Incoming [3]
     * is shorter, so it deletes up front and returns [3].
     */
    private List<PersonHasTags> insertTags(String personID, JSONArray tagIDsJson, String tagType, Boolean isNew){
        List<PersonHasTags> tagList = new ArrayList<>();
        PersonHasTagsDao tagDao = getDaoSession().getPersonHasTagsDao();

        List<PersonHasTags> entitiesInDB = tagDao.queryBuilder().where(
                PersonHasTagsDao.Properties.Person_id.eq(personID),
                PersonHasTagsDao.Properties.Convention_id.eq(mConventionId),
                PersonHasTagsDao.Properties.Tag_type.eq(tagType)).list();

        boolean del = false;
        // More stored rows than incoming ids means at least one was removed, so everything of this
        // type is wiped before the loop.
        if(entitiesInDB.size() > tagIDsJson.length()) {
            tagDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(personID),
                    PersonHasTagsDao.Properties.Convention_id.eq(mConventionId),
                    PersonHasTagsDao.Properties.Tag_type.eq(tagType)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
            del = true;
        }

        for(int i = 0; i < tagIDsJson.length(); i++){
            try {
                // Entries that cannot be read as a long are logged and skipped, so they are
                // neither compared nor returned.
                PersonHasTags entity = new PersonHasTags(personID, tagIDsJson.getLong(i), tagType, mConventionId);

                // an unknown tag invalidates all stored tags of this type
                if (!isNew && !del && entitiesInDB.size() != 0) {
                    boolean found = false;
                    for (PersonHasTags eInDB : entitiesInDB) {
                        if (eInDB.getTag_id().equals(entity.getTag_id())) {
                            found = true;
                        }
                    }
                    // Deletion happens once; later iterations skip the check because del is true.
                    // Entities already added before the miss stay in tagList, so the full incoming
                    // set is still returned.
                    if (!found) {
                        tagDao.queryBuilder()
                                .where(PersonHasTagsDao.Properties.Person_id.eq(personID),
                                        PersonHasTagsDao.Properties.Convention_id.eq(mConventionId),
                                        PersonHasTagsDao.Properties.Tag_type.eq(tagType)
                                ).buildDelete().executeDeleteWithoutDetachingEntities();
                        del = true;
                    }
                }
                tagList.add(entity);

            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // No deletion and stored rows present means the stored rows already cover the incoming
        // ids, so inserting would duplicate them. With no stored rows the list is kept as is.
        if(!del && entitiesInDB.size() != 0){
            tagList.clear();
        }
        return tagList;
    }

    /**
     * Replaces all group links of the person, across every convention, since the delete filters
     * only by person id. The delete runs immediately, but the new rows are only returned for the
     * caller's bulk insert. Returns null rather than an empty list when no id could be read.
     */
    private List<PersonHasGroups> insertGroups(String personID, JSONArray groupIds) {
        List<PersonHasGroups> groups = new ArrayList<>();

        PersonHasGroupsDao groupsDao =  getDaoSession().getPersonHasGroupsDao();

        groupsDao.queryBuilder().where(PersonHasGroupsDao.Properties.Person_id.eq(personID)).
                buildDelete().
                executeDeleteWithoutDetachingEntities();

        for (int i = 0; i < groupIds.length(); i++) {
            try {
                // Each element is converted through its string form, so numeric and numeric-string
                // entries both work.
                Long id = Long.valueOf(groupIds.get(i).toString());

                PersonHasGroups group = new PersonHasGroups();
                group.setGroup_id(id);
                group.setPerson_id(personID);
                groups.add(group);

            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        if (groups.size() > 0) {
            return groups;
        }
        return null;
    }

    /**
     * Returns the incoming tag ids that appear in the current user's search tags, joined by
     * commas. For example, own [4,8,9] with search ["8","9","12"] gives "8,9". Returns "" when not
     * logged in, when matchmaking is disabled, or when the user has no search tags.
     */
    public String getMatchmakingCount(JSONArray ownTagJSONArray) {
        String matchingTagsList = "";
        if(UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled() && UserPreferences.INSTANCE.getProfile().getSearchTags() != null) {
            List<String> searchingTags = UserPreferences.INSTANCE.getProfile().getSearchTags();

            for(int i = 0; i < ownTagJSONArray.length(); i++){
                // An id that fails to parse stays empty and is then never matched.
                String id = "";
                try {
                    id = String.valueOf(ownTagJSONArray.getLong(i));
                } catch (JSONException e) {
                    Log.ex(e);
                }
                for (String sTag : searchingTags) {
                    if(!id.isEmpty() && !sTag.isEmpty() && sTag.equals(id)) {
                        matchingTagsList += id + ",";
                    }
                }
            }
        }
        // Drops the trailing comma added after each match; an empty result is returned unchanged.
        return matchingTagsList.isEmpty() ? matchingTagsList : matchingTagsList.substring(0, matchingTagsList.length() - 1);
    }

    /**
     * Imports one convention's person list in a single pass. Rows are collected in memory and
     * written in bulk after the loop, while deletions of removed persons and stale tags or groups
     * happen immediately. Any exception is logged and aborts the rest of the import, including the
     * bulk writes and the timestamp update.
     */
    public void insertPersons(String personStr, boolean isLoggedIn, Long convention_id) {
        // Breadcrumb records which convention's import was running if a later error is reported to
        // Sentry.
        Sentry.addBreadcrumb("Imports", "import persons " + convention_id);
        long startTime = System.currentTimeMillis();

        // Must be set before insertTags runs and before the profile keys are built below.
        mConventionId = convention_id;
        PersonDao personDao = getDaoSession().getPersonDao();
        ConventionProfileDao relationDao = getDaoSession().getConventionProfileDao();
        PersonHasTagsDao tagDao = getDaoSession().getPersonHasTagsDao();
        PersonHasGroupsDao groupsDao = getDaoSession().getPersonHasGroupsDao();
        PersonMetaFieldsDao personMetaDao = getDaoSession().getPersonMetaFieldsDao();

        List<Person> personListInsert = new ArrayList<>();
        List<Person> personListToUpdate = new ArrayList<>();
        List<ConventionProfile> relationsToInsert = new ArrayList<>();
        List<ConventionProfile> relationsToDelete = new ArrayList<>();
        List<PersonHasTags> tagList = new ArrayList<>();
        List<PersonHasGroups> groupsList = new ArrayList<>();

        try {
            // Running progress in percent, advanced by step per entry and passed to the sync
            // screen as an int.
            float interval = 0;

            JSONObject personObj = new JSONObject(personStr);

        // A missing "data" array throws here, and the catch at the end skips the whole import.
        JSONArray data = personObj.getJSONArray("data");

        JSONArray meta = null;
        if(personObj.has("meta"))
            meta = personObj.getJSONArray("meta");

            // Meta fields are written in their own transaction right away, so they persist even if
            // a later entry aborts the import.
            if(meta != null){
                ProfileMeta[] personMetaArr = Mapper.INSTANCE.getGson().fromJson(meta.toString(), ProfileMeta[].class);
                for (ProfileMeta metaField : personMetaArr) {
                    metaField.mapToDb();
                }
                personMetaDao.insertOrReplaceInTx(new ArrayList(Arrays.asList(personMetaArr)));
            }

            // With 4 entries each step is 25. With 0 entries the loop never runs, and the final
            // check still sends 100.
            float step = 100f / data.length();
            boolean currentUserUpdated = false;
            // Counts only deletions of persons that actually existed, and is used just for the log
            // line.
            long DELETED = 0;

        for (int i = 0; i < data.length(); i++) {
            JSONObject relationObj = data.getJSONObject(i);
            JSONObject personObjI = relationObj.getJSONObject("profile");

                // Reads person_deleted with getString, so an entry without it throws and ends the
                // import. For a deleted person, only the person row and their group rows are
                // removed, right away.
                if(relationObj.getString("person_deleted").equals("yes")){
                    Person personInDb = personDao.load(relationObj.getString("person_id"));
                    if(personInDb != null) {
                        personDao.queryBuilder()
                                .where(PersonDao.Properties.ID.eq(relationObj.getString("person_id")))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();

                        getDaoSession().getPersonHasGroupsDao().queryBuilder()
                                .where(PersonHasGroupsDao.Properties.Person_id.eq(relationObj.getString("person_id"))).
                                buildDelete().
                                executeDeleteWithoutDetachingEntities();
                        DELETED++;
                    }

                    // Deleted entries still advance progress so the bar keeps pace with the entry
                    // count.
                    interval += step;
                    updateSyncScreenProgess((int) interval);

                }else{

                    // Title is "" when absent or JSON null, and email is kept only when logged in.
                    // Each timestamp is converted from seconds to milliseconds: 1500 becomes
                    // 1500000. It stays null when absent, JSON null, empty or the text "null".
                    final Person person = new Person(
                            relationObj.getString("person_id"),
                            relationObj.has("person_title") && !relationObj.isNull("person_title") ?  relationObj.optString("person_title") : "",
                            relationObj.optString("person_firstname"),
                            relationObj.optString("person_lastname"),
                            Utils.replaceNameForSorting(relationObj.optString("person_firstname")),
                            Utils.replaceNameForSorting(relationObj.optString("person_lastname")),
                            relationObj.optString("person_photo"),
                            relationObj.optString("person_thumbnail"),
                            isLoggedIn ? relationObj.optString("person_email") : "",
                            relationObj.has("person_company") ? relationObj.optString("person_company") : "",
                            relationObj.has("person_position") ? relationObj.optString("person_position") : "",
                            relationObj.has("person_desc") ? relationObj.optString("person_desc") : "",
                            relationObj.has("person_city") ? relationObj.optString("person_city") : "",
                            relationObj.optString("person_deleted"),
                            false,
                            false,
                            relationObj.has("person_unix_ts") && !relationObj.isNull("person_unix_ts") && !relationObj.optString("person_unix_ts").isEmpty() && !relationObj.optString("person_unix_ts").equals("null") ? relationObj.getLong("person_unix_ts") * 1000 : null,
                            relationObj.has("setup_complete_unix_ts") && !relationObj.isNull("setup_complete_unix_ts") && !relationObj.optString("setup_complete_unix_ts").isEmpty() && !relationObj.optString("setup_complete_unix_ts").equals("null") ? relationObj.getLong("setup_complete_unix_ts") * 1000 : null,
                            relationObj.optString("person_xing", ""),
                            relationObj.optString("person_linkedin", "")
                    );

                    // The key is the convention id followed directly by the person id, so
                    // convention 12 and person "abc" give "12abc". When logged out, the chat,
                    // email, tracking and photo flags are forced to "no". Visibility defaults to
                    // "no", exhibitor id to the text "null", and belongs_to_convention to true.
                    // Rank and score start at 0.
                    ConventionProfile relation = new ConventionProfile(
                            mConventionId + relationObj.getString("person_id"),
                            isLoggedIn ? personObjI.optString("person_chat") : "no",
                            isLoggedIn ? personObjI.optString("person_email_flag") : "no",
                            isLoggedIn ? personObjI.optString("person_tracking") : "no",
                            isLoggedIn ? personObjI.optString("person_photo_flag") : "no",
                            personObjI.optString("visible", "no"),
                            personObjI.optString("checkin"),
                            (personObjI.has("last_checkin_unix_ts") && !personObjI.isNull("last_checkin_unix_ts") && !personObjI.optString("last_checkin_unix_ts").isEmpty() && !personObjI.optString("last_checkin_unix_ts").equals("null")) ? personObjI.getLong("last_checkin_unix_ts") * 1000 : null,
                            0,
                            personObjI.has("setup_complete_unix_ts") && !relationObj.isNull("setup_complete_unix_ts") && !personObjI.optString("setup_complete_unix_ts").isEmpty() && !personObjI.optString("setup_complete_unix_ts").equals("null") ? personObjI.getLong("setup_complete_unix_ts") * 1000 : null,
                            (personObjI.has("person_unix_ts") && !relationObj.isNull("person_unix_ts") && !personObjI.optString("person_unix_ts").isEmpty() && !personObjI.optString("person_unix_ts").equals("null")) ? personObjI.getLong("person_unix_ts") * 1000 : null,
                            personObjI.optString("exhibitor_id", "null"),
                            0,
                            0,
                            relationObj.optString("person_ticket"),
                            relationObj.optBoolean("belongs_to_convention", true),
                            "",
                            relationObj.getString("person_id"),
                            mConventionId
                    );
                    // Both lookups use the stored rows to decide between insert, update, replace
                    // and no write.
                    final Person personInDb = personDao.load(person.getID());
                    ConventionProfile relationInDb = relationDao.load(mConventionId + relationObj.getString("person_id"));

                    // A person not yet stored gets both rows queued for insert, whatever
                    // relationInDb holds.
                    if(personInDb == null){
                        relationsToInsert.add(relation);
                        personListInsert.add(person);
                    }else{
                        // Only these fields decide whether the person row is rewritten. Changes in
                        // company, position, description, city or the sort names alone do not
                        // trigger an update. Timestamps count as equal when both are null or both
                        // hold the same value.
                        boolean equal = person.getTitle().equals(personInDb.getTitle()) &&
                                person.getFirstname().equals(personInDb.getFirstname()) &&
                                person.getLastname().equals(personInDb.getLastname()) &&
                                person.getFotoPath().equals(personInDb.getFotoPath()) &&
                                person.getThumbnailPath().equals(personInDb.getThumbnailPath()) &&
                                person.getEmail().equals(personInDb.getEmail()) &&
                                person.getDeleted().equals(personInDb.getDeleted()) &&
                                ( (personInDb.getPersonUnixTS() == null && person.getPersonUnixTS() == null) || (personInDb.getPersonUnixTS() != null && person.getPersonUnixTS() != null && person.getPersonUnixTS().equals(personInDb.getPersonUnixTS())) ) &&
                                ( (personInDb.getSetupCompleteUnixTS() == null && person.getSetupCompleteUnixTS() == null) || (personInDb.getSetupCompleteUnixTS() != null && person.getSetupCompleteUnixTS() != null && person.getSetupCompleteUnixTS().equals(personInDb.getSetupCompleteUnixTS())) ) &&
                                person.getXing().equals(personInDb.getXing()) &&
                                person.getLinkedIn().equals(personInDb.getLinkedIn());

                        // Need-sync and favorite are local state, so they are copied from the
                        // stored row before the update replaces it.
                        if(!equal){
                            person.setNeedSync(personInDb.getNeedSync());
                            person.setFavorite(personInDb.getFavorite());
                            personListToUpdate.add(person);
                        }

                        // The photo flag and ticket are not compared, so a change only there
                        // leaves the stored profile untouched.
                        if(relationInDb != null){
                            equal = relation.getChat_allowed().equals(relationInDb.getChat_allowed()) &&
                                    relation.getEmail_allowed().equals(relationInDb.getEmail_allowed()) &&
                                    relation.getCheckin().equals(relationInDb.getCheckin()) &&
                                    relation.getPerson_tracking().equals(relationInDb.getPerson_tracking()) &&
                                    relation.getVisible().equals(relationInDb.getVisible()) &&
                                    ( (relationInDb.getCheckinUnixTS() == null && relation.getCheckinUnixTS() == null) || (relationInDb.getCheckinUnixTS() != null && relation.getCheckinUnixTS() != null && relation.getCheckinUnixTS().equals(relationInDb.getCheckinUnixTS())) ) &&
                                    relation.getExhibitor_id().equals(relationInDb.getExhibitor_id()) &&
                                    ( (relationInDb.getPersonUnixTS() == null && relation.getPersonUnixTS() == null) || (relationInDb.getPersonUnixTS() != null && relation.getPersonUnixTS() != null && relation.getPersonUnixTS().equals(relationInDb.getPersonUnixTS())) ) &&
                                    ( (relationInDb.getSetupCompleteUnixTS() == null && relation.getSetupCompleteUnixTS() == null) || (relationInDb.getSetupCompleteUnixTS() != null && relation.getSetupCompleteUnixTS() != null && relation.getSetupCompleteUnixTS().equals(relationInDb.getSetupCompleteUnixTS())) ) &&
                                    relationInDb.getBelongsToConvention() == relation.getBelongsToConvention();

                            // A changed profile is replaced by deleting the old row and inserting
                            // the new one under the same key. Rank and score carry over while the
                            // person still belongs to the convention and reset to 0 otherwise.
                            if(!equal){
                                if(relation.getBelongsToConvention()) {
                                    relation.setRank(relationInDb.getRank());
                                    relation.setScore(relationInDb.getScore());
                                } else {
                                    relation.setRank(0);
                                    relation.setScore(0);
                                }
                                relationsToInsert.add(relation);
                                relationsToDelete.add(relationInDb);

                                // When the logged-in user's own profile arrives with a newer
                                // person timestamp than the stored one, the convention profile is
                                // fetched again. The fetch is posted to the UI thread of the
                                // current activity.
                                if (UserManager.INSTANCE.isLoggedIn() && person.getID().equals(UserPreferences.INSTANCE.getCurrentUserId()) && !mGlobalPreferences.getCurrentConventionString().isEmpty() && relation.getPersonUnixTS() != null && relationInDb.getPersonUnixTS() != null && relation.getPersonUnixTS() > relationInDb.getPersonUnixTS()) {
                                    Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSetupRequest();
                                        }
                                    });
                                }
                            }
                        } else {
                            // An existing person without a profile for this convention gets only
                            // the profile inserted.
                            relationsToInsert.add(relation);
                        }
                    }


                    List<String> ownTags = new ArrayList<>();
                    List<String> searchTags = new ArrayList<>();

                    // Fill own tags
                    if (personObjI.has("has_tags") && !personObjI.isNull("has_tags")) {
                        // isNew is true when no profile was stored for this convention. In that
                        // case insertTags skips its membership check and returns an empty list
                        // whenever stored rows of that type exist.
                        List<PersonHasTags> ownTagList =
                                insertTags(person.getID(), personObjI.getJSONArray("has_tags"), "ownTag", relationInDb == null);

                        for (PersonHasTags phT : ownTagList) {
                            ownTags.add(String.valueOf(phT.getTag_id()));
                        }
                        tagList.addAll(ownTagList);

                        // Matchmaking is written to the last queued relation, but only when that
                        // relation was queued for this person.
                        if(relationsToInsert.size() > 0 && relationsToInsert.get(relationsToInsert.size() - 1) == relation){
                            // Uses the raw has_tags array, not the filtered list, so the count
                            // reflects every incoming tag even when insertTags returned nothing.
                            String matchingTagsList = getMatchmakingCount(personObjI.getJSONArray("has_tags"));

                            int matching = 0;
                            // The isEmpty guard matters because "".split(",") has length 1. "8,9"
                            // gives 2 and "" gives 0.
                            if(!matchingTagsList.isEmpty()){
                                matching = matchingTagsList.split(",").length;
                            }

                            relationsToInsert.get(relationsToInsert.size() - 1).setMatchmaking(matching);
                            relationsToInsert.get(relationsToInsert.size() - 1).setMatchingTags(matchingTagsList);
                        }
                    }

                    // Fill search tags
                    if (personObjI.has("search_tags") && !personObjI.isNull("search_tags")) {
                        // Same replace-or-keep rule as own tags, stored under the "searchTag"
                        // type.
                        List<PersonHasTags> searchTagList =
                                insertTags(person.getID(), personObjI.getJSONArray("search_tags"), "searchTag", relationInDb == null);

                        for (PersonHasTags phT : searchTagList) {
                            searchTags.add(String.valueOf(phT.getTag_id()));
                        }
                        tagList.addAll(searchTagList);
                    }

                    // Group rows are deleted inside insertGroups at this point, while their
                    // replacements wait for the bulk insert.
                    if (personObjI.has("groups") && !personObjI.isNull("groups")) {
                        List<PersonHasGroups> group =
                                insertGroups(person.getID(), personObjI.getJSONArray("groups"));
                        if (group != null) {
                            groupsList.addAll(group);
                        }
                    }
                    // Matched against the profile's person id, unlike the setup check above, which
                    // uses getCurrentUserId.
                    if(UserManager.INSTANCE.isLoggedIn() && person.getID().equals(UserPreferences.INSTANCE.getProfile().getPersonId())){
                        currentUserUpdated = true;
                    }

                    interval += step;
                    updateSyncScreenProgess((int) interval);
                }
        }
        // The bulk writes run only if every entry was processed without an exception.
        personDao.insertInTx(personListInsert);
        personDao.updateInTx(personListToUpdate);
        // Deletes run before inserts because a replaced profile keeps its key, so inserting first
        // would clash with the old row.
        relationDao.deleteInTx(relationsToDelete);
        relationDao.insertInTx(relationsToInsert);
        tagDao.insertInTx(tagList);
        groupsDao.insertInTx(groupsList);

        // Counts persons across all conventions, for the log only.
        long entities = personDao.loadAll().size();

        PersonQueries pQuery = new PersonQueries();
        // A missing "timestamp" throws here after the bulk writes, so the data stays but the sync
        // timestamp and the matchmaking update are skipped.
        pQuery.insertOrUpdateTimestampOfPersonListSync(convention_id, personObj.getString("timestamp"));
        pQuery.updateMatchmaking();

        // The result of copying the user's stored row back into the profile is only logged.
        if(currentUserUpdated) {
            InternalUserSync.syncProfileWithDb(new InternalUserSync.InternalUserSyncCb() {
                @Override
                public void success() {
                    Log.d(TAG, "syncProfileWithDb success");
                }

                @Override
                public void failed() {
                    Log.e(TAG, "syncProfileWithDb failed");
                }
            }
            );
        }

        // Float steps can sum just under 100. Three entries give about 99.99999, which the cast
        // turns into 99, so 100 is sent explicitly.
        if(interval < 100){
            updateSyncScreenProgess(100);
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.d(TAG, "InsertPersons ElapsedTime = " + duration + " | Entities: " + entities + " | Inserted: " + personListInsert.size() + " | Updated: " + personListToUpdate.size() + " | Deleted: " + DELETED );
        } catch (Exception e) {
            Log.ex(e);
        }

    }

    /**
     * Reloads the convention profile with view-style loading and a callback that does nothing.
     */
    private void sendSetupRequest() {
        ProfileController.INSTANCE.fetchConventionProfile(() -> null, null, eLoadingType.VIEW);
    }

    /**
     * Progress is shown only while the sync fragment is current; otherwise the update is dropped.
     */
    private void updateSyncScreenProgess(int percent) {
        MeaFragment fragment = ViewController.getCurrentFragment();
        if(fragment instanceof ConventionSyncFragment){
            ((ConventionSyncFragment)fragment).updatePersonDataPress(percent);
        }
    }

}
