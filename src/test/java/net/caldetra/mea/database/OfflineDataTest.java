/*
 * Drives the convention import (OfflineData) and the person-list import (PersonData) with JSON
 * that the helpers at the bottom build, then reads the result back through the DAO session and the
 * query singletons. Each test starts on a fresh in-memory database that the @Before method opens,
 * with convention 1 stored and set as current. offline() fills convention 1's day, block, event,
 * speakers, news and two exhibitors on top of empty(), and tests copy and edit that document to
 * build a second import or a faulty one. obj() pairs keys and values, and member() and speaker()
 * shape single records.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.CustomPageQuries;
import net.caldetra.mea.database.customQueries.ExhibitorQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.database.customQueries.VotingQuries;
import net.caldetra.mea.helper.UserProfileToPerson;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.refac.notification.NotificationResponseData;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Mapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The import of a convention's offline data and person list (OfflineData, PersonData) into the
 * greenDAO tables, read back through the queries of the agenda, persons and exhibitors screens;
 * also the notifications, the user's own profile and the look-ups of a page or voting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class OfflineDataTest {

    /**
     * Each name becomes an empty array in empty(). The tests that drop one entry from a copy
     * (days, photo_albums) rely on all the others being present, so the only difference between
     * those documents and offline() is the removed name.
     */
    private static final String[] ARRAYS = {"days", "block_categories", "blocks", "events", "event_persons",
            "events_have_persons", "events_have_quiz", "events_have_walls", "nominee_categories", "nominees",
            "exhibitors", "exhibitor_categories", "exhibitors_have_documents", "exhibitors_have_events",
            "good_groups", "exhibitors_have_good_groups", "sponsors", "sponsor_categories", "news", "photos",
            "photo_albums", "albums_have_photos", "pages", "tags", "lead_questions", "lead_question_options",
            "groups", "group_is_in_group", "beacon_context_hints", "beacon_regions", "products", "poi_layer",
            "pois", "quiz", "documents", "walls_of_ideas", "votings", "event_votings", "voting_questions",
            "voting_options", "locations", "ads_fullscreen"};

    private DaoSession session;

    @Before
    public void openDatabase() {
        // A null database name gives an in-memory SQLite database, which starts with the tables
        // DaoMaster creates and no rows. It is assigned to AppSettings.db before the session is
        // renewed and fetched.
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        session = DatabaseController.getDaoSession();
        // Convention 1 is the one that most imports in these tests target through their second
        // argument, 1L.
        session.getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null, "en", "Hamburg", "DE",
                null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        // The current convention is set as the string "1", matching the row inserted above.
        GlobalPreferences.getInstance().setCurrentConvention("1");
    }

    @Test
    public void importedDataIsWhatTheAgendaPersonsAndExhibitorsScreensRead() throws JSONException {
        JSONObject data = offline();
        // Groups 10, 11 and 12 of convention 1 get nested by group_is_in_group below, whose ids
        // are strings while the groups' own ids are numbers.
        data.getJSONArray("groups").put(obj("group_id", 10, "convention_id", 1))
                .put(obj("group_id", 11, "convention_id", 1)).put(obj("group_id", 12, "convention_id", 1));
        // 12 is below 11, which is below 10
        data.getJSONArray("group_is_in_group").put(obj("group_id", "11", "group_parent_id", "10"))
                .put(obj("group_id", "12", "group_parent_id", "11"));
        // The second argument names the convention the data belongs to.
        new OfflineData().insertOfflineData(data.toString(), 1L);

        // Day 1 holds block 1001 from offline(), whose event_id 101 links it to the "Opening
        // keynote" event.
        Block block = BlockQueries.getInstance().getBlocksByDayId(1).get(0);
        assertEquals(1001, block.getId());
        assertEquals("Opening keynote", block.getEvent().getName());
        assertEquals("Keynote", BlockQueries.getInstance().getBlockCategories().get(0).getName());

        // Empty search text and no category ids return both exhibitors of convention 1.
        List<Exhibitor> all = ExhibitorQueries.getsInstance().getExhibitors("", new String[0], null);
        assertEquals(2, all.size());
        // With category "1" only Harbor Tech is left, because offline() gives exhibitor_categories
        // [1] to the first exhibitor only.
        List<Exhibitor> software = ExhibitorQueries.getsInstance().getExhibitors("", new String[]{"1"}, null);
        assertEquals(1, software.size());
        assertEquals("Harbor Tech", software.get(0).getName());
        assertEquals("Software", ExhibitorQueries.getsInstance().getExhibitorCategoriesForExhibitor(1).get(0).getName());

        // Anna is in group 10 and visible, Ben in group 12 (two levels below 10) and visible,
        // Clara in group 10 but not visible, and Dora in group 99, which is outside the tree.
        JSONArray members = new JSONArray()
                .put(member("21", "Anna", "no", "yes", 10))
                .put(member("22", "Ben", "no", "yes", 12))
                .put(member("23", "Clara", "no", "no", 10))
                .put(member("24", "Dora", "no", "yes", 99));
        // Timestamp "100" here and "200" for the later list.
        new PersonData().insertPersons(obj("timestamp", "100", "data", members).toString(), false, 1L);

        // visible members of group 10 and of the groups below it, by last name
        PersonQueries persons = new PersonQueries();
        persons.setGroupIds(Collections.singletonList(10L));
        // Expected: Anna and Ben. Clara drops out on visible "no" and Dora on group 99. Last names
        // Annason and Benson sort in the same order as the first names.
        assertEquals(List.of("Anna", "Ben"), firstNames(persons.getFilteredPersonList(new ArrayList<>())));

        // a later person list marks Ben deleted
        members = new JSONArray().put(obj("person_id", "22", "person_deleted", "yes", "profile", obj()));
        // The second list holds only Ben's record. Anna, missing from it, is still expected to
        // stay stored.
        new PersonData().insertPersons(obj("timestamp", "200", "data", members).toString(), false, 1L);
        // The deleted person is gone from the table, not just flagged.
        assertNull(session.getPersonDao().load("22"));
        // The same PersonQueries object, with group 10 still set, now returns only Anna.
        assertEquals(List.of("Anna"), firstNames(persons.getFilteredPersonList(new ArrayList<>())));
    }

    @Test
    public void aSecondImportMergesWithWhatIsStoredAndKeepsTheUsersOwnValues() throws JSONException {
        // Convention 1 is imported first, then a document for convention 2 holding day 9 and
        // exhibitor 3, so the later re-import of convention 1 runs with another convention's rows
        // present.
        new OfflineData().insertOfflineData(offline().toString(), 1L);
        JSONObject other = empty();
        other.getJSONArray("days").put(obj("day_id", 9, "day_date", "2031-01-01", "convention_id", 2));
        other.getJSONArray("exhibitors").put(exhibitor(3, "Other fair", 2));
        new OfflineData().insertOfflineData(other.toString(), 2L);

        // what the user did on the device
        Event event = session.getEventDao().load(101L);
        // Planner flag, note id and rating are the user's values that the re-import is checked to
        // keep.
        event.setIsInPlanner(true);
        event.setNote_id(55L);
        event.setUserRating(4f);
        session.getEventDao().update(event);
        Person speaker = session.getPersonDao().load("2");
        speaker.setFavorite(true);
        session.getPersonDao().update(speaker);
        News news = session.getNewsDao().load(1L);
        // A freshly imported news item is unread.
        assertFalse(news.getIsRead());
        news.setIsRead(true);
        session.getNewsDao().update(news);

        // The second import of convention 1 changes the event name, the speaker's last name and
        // the news title, marks speaker 3 deleted, drops exhibitor 2 and adds day 2.
        JSONObject second = offline();
        second.getJSONArray("events").getJSONObject(0).put("event_name", "Opening keynote, new title");
        second.getJSONArray("event_persons").getJSONObject(0).put("person_lastname", "Okafor-Smith");
        second.getJSONArray("event_persons").put(obj("person_id", "3", "person_deleted", "yes"));
        second.getJSONArray("news").getJSONObject(0).put("news_title", "Programme online (updated)");
        // Index 1 is Quay Print, exhibitor 2. An exhibitor missing from a new import is expected
        // to be deleted.
        second.getJSONArray("exhibitors").remove(1);
        second.getJSONArray("days").put(obj("day_id", 2, "day_date", "2030-06-11", "convention_id", 1));
        new OfflineData().insertOfflineData(second.toString(), 1L);

        // Server fields come back with the new values while planner flag, note id 55, rating 4,
        // favorite and read flag keep what the user set.
        event = session.getEventDao().load(101L);
        assertEquals("Opening keynote, new title", event.getName());
        assertTrue(event.getIsInPlanner());
        assertEquals(Long.valueOf(55), event.getNote_id());
        assertEquals(4f, event.getUserRating(), 0f);
        speaker = session.getPersonDao().load("2");
        assertEquals("Okafor-Smith", speaker.getLastname());
        assertTrue(speaker.getFavorite());
        // Speaker 3, sent with person_deleted "yes", is removed from the person table.
        assertNull(session.getPersonDao().load("3"));
        news = session.getNewsDao().load(1L);
        assertEquals("Programme online (updated)", news.getTitle());
        assertTrue(news.getIsRead());
        // Day 2, new in the second import, is added beside day 1.
        assertNotNull(session.getDayDao().load(2L));
        // exhibitor 2 left the convention; convention 2's exhibitor is not touched by its import
        assertNull(session.getExhibitorDao().load(2L));
        // Exhibitor 1 is in both imports and stays; exhibitor 3 and day 9 belong to convention 2.
        assertNotNull(session.getExhibitorDao().load(1L));
        assertNotNull(session.getExhibitorDao().load(3L));
        assertNotNull(session.getDayDao().load(9L));
    }

    @Test
    public void offlineDataWithoutItsDaysIsNotImportedAtAll() throws JSONException {
        JSONObject data = offline();
        // Without the days array nothing at all is stored, not even the blocks, events, exhibitors
        // or news that are present.
        data.remove("days");
        new OfflineData().insertOfflineData(data.toString(), 1L);

        // Counts over all rows, so any partial write of the faulty document would show here.
        assertEquals(0, session.getBlockDao().count());
        assertEquals(0, session.getEventDao().count());
        assertEquals(0, session.getExhibitorDao().count());
        assertEquals(0, session.getNewsDao().count());
    }

    @Test
    public void offlineDataWithoutPhotoAlbumsIsImported() throws JSONException {
        JSONObject data = offline();
        // Unlike days, a missing photo_albums array does not stop the rest of the import.
        data.remove("photo_albums");
        new OfflineData().insertOfflineData(data.toString(), 1L);

        assertEquals("Opening keynote", BlockQueries.getInstance().getBlocksByDayId(1).get(0).getEvent().getName());
        assertEquals(2, ExhibitorQueries.getsInstance().getExhibitors("", new String[0], null).size());
    }

    @Test
    public void aSearchFindsTheBlocksInThePlannerAsPlannedAndTheExhibitorsOfACategoryByText() throws JSONException {
        new OfflineData().insertOfflineData(offline().toString(), 1L);
        // The planner flag is set on the stored block directly, bypassing any import.
        Block block = session.getBlockDao().load(1001L);
        block.setInPlaner(true);
        session.getBlockDao().update(block);

        // The lower-case "keynote" finds the event named "Opening keynote", and the result carries
        // the block's planner flag into mIsInPlaner.
        List<EventData> found = BlockQueries.getInstance().getBlocksBySearch("keynote", null, false, false);
        assertEquals(1, found.size());
        assertTrue(found.get(0).mIsInPlaner);

        // Text and category filters combine: "Harbor" within category 1 still matches Harbor Tech.
        List<Exhibitor> software = ExhibitorQueries.getsInstance().getExhibitors("Harbor", new String[]{"1"}, null);
        assertEquals(1, software.size());
        assertEquals("Harbor Tech", software.get(0).getName());
    }

    @Test
    public void aNewTagOfAPersonIsAddedToTheStoredOnes() throws JSONException {
        // Anna's first list carries tag 5 and the second carries tags 5 and 6. The expected result
        // has each tag once, so tag 5 is not stored twice.
        JSONObject anna = member("21", "Anna", "no", "yes", 10);
        anna.getJSONObject("profile").put("has_tags", new JSONArray().put(5));
        new PersonData().insertPersons(obj("timestamp", "100", "data", new JSONArray().put(anna)).toString(), false, 1L);
        anna.getJSONObject("profile").put("has_tags", new JSONArray().put(5).put(6));
        new PersonData().insertPersons(obj("timestamp", "200", "data", new JSONArray().put(anna)).toString(), false, 1L);

        List<Long> tags = new ArrayList<>();
        for (PersonHasTags tag : session.getPersonHasTagsDao().loadAll()) {
            tags.add(tag.getTag_id());
        }
        // Sorted because the order of loadAll is not what is checked.
        Collections.sort(tags);
        assertEquals(List.of(5L, 6L), tags);
    }

    @Test
    public void aPageOrVotingThatIsNotStoredIsLookedUpAsNull() {
        // Nothing is imported in this test, so both look-ups run on empty tables and return null
        // instead of throwing.
        assertNull(CustomPageQuries.INSTANCE.getCustomPageForId("missing"));
        assertNull(VotingQuries.INSTANCE.getVotingForId(99L));
    }

    @Test
    public void aNotificationImportedAgainKeepsOneLinkToEachOfItsGroups() {
        // Mapper.gson parses the same server JSON that a notification response would carry, with
        // one group, 5.
        NotificationResponseData notice = Mapper.gson.fromJson("{\"notification_id\": 7, \"unix_ts\": 100, "
                + "\"type\": \"news\", \"title\": \"Doors open\", \"deleted\": \"no\", \"convention_id\": 1, "
                + "\"groups\": [5]}", NotificationResponseData.class);
        new NotificationData().insertNotifications(List.of(notice));
        // The same notification imported a second time must not add a second link to group 5.
        new NotificationData().insertNotifications(List.of(notice));
        assertEquals(1, session.getNotificationsHaveUserGroupDao().count());
    }

    @Test
    public void theUsersOwnPersonHoldsTheProfilesTimesInMilliseconds() {
        Profile profile = Mapper.gson.fromJson("{\"person_id\": \"1\", \"person_firstname\": \"Anna\", "
                + "\"person_lastname\": \"Berg\", \"person_unix_ts\": 1700000000, "
                + "\"setup_complete_unix_ts\": 1700000100, \"profile\": {\"last_checkin_unix_ts\": 1700000200}}", Profile.class);
        // The profile's times are in seconds. The stored person holds them times 1000: 1700000000
        // becomes 1700000000000.
        UserProfileToPerson.createPersonFromProfile(profile);
        Person anna = session.getPersonDao().load("1");
        assertEquals(Long.valueOf(1700000000000L), anna.getPersonUnixTS());
        assertEquals(Long.valueOf(1700000100000L), anna.getSetupCompleteUnixTS());
        // The check-in time is read from the Profile object itself, not from the stored person.
        assertEquals(Long.valueOf(1700000200000L), profile.getUserProfile().getCheckinUnixTS());
    }

    /** Offline data with every array that the import reads, all empty. */
    private static JSONObject empty() throws JSONException {
        // Key order does not matter to JSONObject; only the presence of each array does.
        JSONObject data = new JSONObject();
        for (String name : ARRAYS) {
            data.put(name, new JSONArray());
        }
        return data;
    }

    /** Offline data of convention 1. */
    private static JSONObject offline() throws JSONException {
        JSONObject data = empty();
        // Day 1 is 2030-06-10, inside the stored convention's dates.
        data.getJSONArray("days").put(obj("day_id", 1, "day_date", "2030-06-10", "convention_id", 1));
        data.getJSONArray("block_categories").put(obj("category_id", 1, "category_name", "Keynote",
                "category_position", "1", "category_color", "#1E4D8C", "convention_id", 1));
        // block_parent_id is JSON null, block_categories points at category 1 below, and groups
        // and block_locations are empty arrays.
        data.getJSONArray("blocks").put(obj("block_id", 1001, "day_id", 1, "block_start", "09:00:00",
                "block_end", "10:00:00", "block_parent_id", JSONObject.NULL, "booking", "", "event_id", 101,
                "convention_id", 1, "block_categories", new JSONArray().put(1), "groups", new JSONArray(),
                "block_locations", new JSONArray()));
        data.getJSONArray("events").put(obj("event_id", 101, "event_name", "Opening keynote", "event_desc", "",
                "event_type", "event", "event_options", obj("detail", 1, "planner", 1), "convention_id", 1));
        data.getJSONArray("event_persons").put(speaker("2", "Ben", "Okafor")).put(speaker("3", "Clara", "Lind"));
        // news_unix_ts is in seconds: now plus 86400, one day ahead.
        data.getJSONArray("news").put(obj("news_id", 1, "news_unix_ts", System.currentTimeMillis() / 1000 + 86400,
                "news_title", "Programme online", "news_text", "<p>All sessions</p>", "news_sticky", "0",
                "news_author", "Summit team", "news_groups", JSONObject.NULL, "convention_id", 1));
        data.getJSONArray("exhibitors").put(exhibitor(1, "Harbor Tech", 1)).put(exhibitor(2, "Quay Print", 1));
        // Only the first exhibitor, Harbor Tech, is put into category 1. The category filters in
        // the tests count on this.
        data.getJSONArray("exhibitors").getJSONObject(0).put("exhibitor_categories", new JSONArray().put(1));
        data.getJSONArray("exhibitor_categories").put(obj("category_id", 1, "category_name", "Software",
                "category_color", "#1E4D8C", "category_position", "1", "convention_id", 1));
        return data;
    }

    private static JSONObject speaker(String id, String firstName, String lastName) throws JSONException {
        // Every text field apart from the names is an empty string.
        return obj("person_id", id, "person_title", "", "person_firstname", firstName, "person_lastname", lastName,
                "person_photo", "", "person_thumbnail", "", "person_email", "", "person_company", "",
                "person_position", "", "person_desc", "", "person_city", "");
    }

    private static JSONObject exhibitor(long id, String title, long conventionId) throws JSONException {
        // conventionId lets the same record shape serve for convention 2, as in the merge test.
        return obj("exhibitor_id", id, "exhibitor_title", title, "exhibitor_description", "", "exhibitor_pic", "",
                "exhibitor_link", "", "exhibitor_goods", "", "exhibitor_deeplink", "", "exhibitor_deeplink_label", "",
                "exhibitor_address", "", "exhibitor_latitude", "", "exhibitor_longitude", "",
                "convention_id", conventionId);
    }

    private static JSONObject member(String id, String firstName, String deleted, String visible, long group)
            throws JSONException {
        // The last name is the first name plus "son", so ordering by last name matches ordering by
        // first name (Annason, Benson, Clarason).
        return obj("person_id", id, "person_firstname", firstName, "person_lastname", firstName + "son",
                "person_deleted", deleted, "profile", obj("visible", visible, "groups", new JSONArray().put(group)));
    }

    /**
     * Even positions are keys, each followed by its value: obj("a", 1, "b", 2) gives
     * {"a":1,"b":2}.
     */
    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        // An odd count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static List<String> firstNames(List<Person> persons) {
        // Keeps the order of the given list, so the assertions also check the query's ordering.
        List<String> names = new ArrayList<>();
        for (Person person : persons) {
            names.add(person.getFirstname());
        }
        return names;
    }
}
