/*
 * Tests the matchmaking queries and the like list against a fresh in-memory greenDAO database for
 * convention "1", built before each test. The setup inserts four persons, each with a convention
 * profile, a group and an own tag, plus extra tags. The first test logs in person 1601 with search
 * tags 1 and 2 and turns matchmaking on. It then runs updateMatchmaking and reads the stored
 * counts, the group list and the tag counters, and checks that the count is empty once matchmaking
 * is off. The second test inserts like rows and reads what LikeListController.loadData hands its
 * callback.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.PersonData;
import net.caldetra.mea.database.customQueries.MatchmakingQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonHasGroups;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.WoiLike;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.model.refac.profile.UserConventionProfile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.view.fragments.likelist.LikeListController;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/** The rules under matchmaking (matching by tags, the list, the tag counts) and the like list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class MatchmakingRulesTest {

    /**
     * Replaced in database() before each test, so no rows carry over between tests.
     */
    private DaoSession session;

    @Before
    public void database() {
        // A null database name gives an in-memory SQLite database; it must be set before
        // renewSession so the new session is built on it.
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        session = DatabaseController.getDaoSession();
        // Matches the convention id 1 that person() and tag() write, so the queries find these
        // rows.
        GlobalPreferences.getInstance().setCurrentConvention("1");
        // Person 1601 is the user, member of group 10 like 1602 and 1603; 1604 is in group 11.
        person("1601", "Berg", 10, "ownTag", 2);
        person("1602", "Zeller", 10, "ownTag", 1);
        person("1603", "Adler", 10, "ownTag", 1);
        person("1604", "Kim", 11, "ownTag", 1);
        // Adler now offers tags 1 and 2, so he matches both of the user's search tags.
        tag("1603", 2, "ownTag");
        tag("1604", 2, "ownTag");
        // Zeller gets tag 2 only as a search tag, so he offers only tag 1.
        tag("1602", 2, "searchTag");
    }

    @Test
    public void personsAreMatchedByTheUsersSearchTagsMostMatchesFirst() {
        Profile profile = new Profile();
        profile.setPersonId("1601");
        profile.setUserProfile(new UserConventionProfile());
        profile.setSearchTags(List.of("1", "2"));
        // updateMatchmaking compares the other persons' own tags with this logged-in profile's
        // search tags 1 and 2.
        UserManager.INSTANCE.login("session-1", profile);
        GlobalPreferences.getInstance().setMatchmakingEnabled(true, "1");

        new PersonQueries().updateMatchmaking();
        // Profile ids are "1" + person id, as person() sets them, so "11603" is Adler's profile in
        // convention 1.
        ConventionProfile adler = session.getConventionProfileDao().load("11603");
        assertEquals(2, (int) adler.getMatchmaking());
        assertEquals("1,2", adler.getMatchingTags());
        // A search tag of another person is no offer.
        assertEquals(1, (int) session.getConventionProfileDao().load("11602").getMatchmaking());
        // The list of group 10: the user left out, the most matching tags first.
        assertEquals(List.of("1603", "1602"), ids(new PersonQueries().getPersonsWithMatchingTags(List.of(10L))));
        // The bubbles: tag 2 is offered by two persons of group 10 (the user among them), tag 1 by one
        // of group 11.
        assertEquals(2, MatchmakingQueries.INSTANCE.getTagCounterForPersonGroups(2L, List.of("10")));
        // Group 11 holds only Kim, who offers tag 1, so the count is 1.
        assertEquals(1, MatchmakingQueries.INSTANCE.getTagCounterForPersonGroups(1L, List.of("11")));

        // Matchmaking off: nothing matches any more.
        GlobalPreferences.getInstance().setMatchmakingEnabled(false, "1");
        // Tags 1 and 2 still match, yet with matchmaking off the count comes back as an empty
        // string.
        assertEquals("", new PersonData().getMatchmakingCount(new JSONArray(List.of(1, 2))));
    }

    @Test
    public void theLikeListNamesKnownPersonsByLastNameAndCountsTheAnonymousLikes() {
        like("1602");
        like("1603");
        like(null);
        // The expected anonymous count of 1 shows that this like is neither named nor counted;
        // only the like without a person id counts.
        like("1699"); // nobody in the database
        session.getWoiLikeDao().insert(new WoiLike(null, 1L, 9L, "1604", 1L)); // another post
        List<Person> persons = new ArrayList<>();
        // A one-element array lets the lambda store the count, since captured locals must be
        // effectively final.
        int[] anonymous = new int[1];
        // The callback is a Kotlin function type, hence Unit.INSTANCE; the assertions right after
        // rely on it having run by the time loadData returns.
        LikeListController.INSTANCE.loadData(1L, 8L, (named, count) -> {
            persons.addAll(named);
            anonymous[0] = count;
            return Unit.INSTANCE;
        });
        // Adler comes before Zeller although Zeller liked first: the named list is ordered by last
        // name.
        assertEquals(List.of("1603", "1602"), ids(persons));
        assertEquals(1, anonymous[0]);
    }

    private void like(String personId) {
        // Every like goes to post 8, the one the like list is loaded for.
        session.getWoiLikeDao().insert(new WoiLike(null, 1L, 8L, personId, 1L));
    }

    /**
     * Matchmaking 0 and empty matching tags are stored up front, so the values asserted later are
     * the ones updateMatchmaking wrote.
     */
    private void person(String id, String lastname, long group, String tagType, long tagId) {
        Person person = new Person();
        person.setID(id);
        person.setFirstname("First");
        person.setLastname(lastname);
        person.setComperatorFirstname("first");
        person.setComperatorLastname(lastname.toLowerCase());
        person.setDeleted("no");
        person.setFavorite(false);
        session.getPersonDao().insert(person);
        ConventionProfile profile = new ConventionProfile();
        profile.setId("1" + id);
        profile.setPerson_id(id);
        profile.setConvention_id(1L);
        profile.setMatchmaking(0);
        profile.setMatchingTags("");
        session.getConventionProfileDao().insert(profile);
        PersonHasGroups groups = new PersonHasGroups();
        groups.setPerson_id(id);
        groups.setGroup_id(group);
        session.getPersonHasGroupsDao().insert(groups);
        tag(id, tagId, tagType);
    }

    private void tag(String personId, long tagId, String type) {
        PersonHasTags tag = new PersonHasTags();
        tag.setPerson_id(personId);
        tag.setTag_id(tagId);
        tag.setTag_type(type);
        tag.setConvention_id(1L);
        session.getPersonHasTagsDao().insert(tag);
    }

    /**
     * Reduces persons to their ids so that assertEquals checks both membership and order.
     */
    private static List<String> ids(List<Person> persons) {
        List<String> ids = new ArrayList<>();
        for (Person person : persons) {
            ids.add(person.getID());
        }
        return ids;
    }
}
