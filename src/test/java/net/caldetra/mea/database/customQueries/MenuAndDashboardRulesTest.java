/*
 * Imports the menu and dashboard of the sample configuration file into a fresh in-memory database,
 * then checks which entries and tiles MenuQueries and DashboardQueries return, first as a guest
 * and then after UserManager.login with growing group lists. The helpers turn query results into
 * labels, menu ids or tile types so the assertions compare plain strings.
 */
package net.caldetra.mea.database.customQueries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.ConfigurationData;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which menu entries and dashboard tiles the convention's configuration (the sample data's
 * conventions/1/configuration.json) shows, by login state and user group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class MenuAndDashboardRulesTest {

    /**
     * Parent id that getMenu takes for the top-level entries.
     */
    private static final long TOP = -1;

    @Before
    public void importConfiguration() throws Exception {
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        DatabaseController.getDaoSession().getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null, "en",
                "Hamburg", "DE", null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        GlobalPreferences.getInstance().setCurrentConvention("1");
        // The path is relative, so it resolves against the working directory; the tests expect it
        // to be the project root.
        String configuration = new String(Files.readAllBytes(
                Paths.get("stubs/server/data/conventions/1/configuration.json")), StandardCharsets.UTF_8);
        // Menu and dashboard are read from the same configuration text, both for convention 1.
        new ConfigurationData().insertMenuFromConfiguration(configuration, 1L);
        new ConfigurationData().insertDashboard(configuration, 1L);
    }

    /**
     * Logs in as person "1" with the given groups. The login must return true or the test stops
     * here.
     */
    private static void login(String... groups) {
        Profile profile = new Profile();
        profile.setPersonId("1");
        profile.setGroups(Arrays.asList(groups));
        assertTrue(UserManager.INSTANCE.login("session-1", profile));
    }

    private static List<String> labels(long parent) {
        List<String> labels = new ArrayList<>();
        for (MenuItems item : MenuQueries.getInstance().getMenu(1, parent)) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    /**
     * Id of the top-level entry with key "my-summit". It throws an AssertionError if the entry is
     * not there.
     */
    private static long folder() {
        for (MenuItems item : MenuQueries.getInstance().getMenu(1, TOP)) {
            if ("my-summit".equals(item.getKey())) {
                return item.getMenuItemId();
            }
        }
        throw new AssertionError("no folder");
    }

    /**
     * Tile types in the order the dashboard query returns them, including "empty" places.
     */
    private static List<String> tiles() {
        List<String> types = new ArrayList<>();
        for (DashboardItems item : DashboardQueries.getInstance().getDashboard()) {
            types.add(item.getType());
        }
        return types;
    }

    /** One method: the login state lives in the app's singletons for the whole process. */
    @Test
    public void guestsSeeTheEntriesAndTilesForEveryoneMembersThoseOfTheirGroups() {
        List<String> top = labels(TOP);
        // The list itself is the failure message, so a failing run shows what the guest did see.
        assertTrue(top.toString(), top.containsAll(Arrays.asList("Home", "Agenda", "My summit", "Quiz", "Settings")));
        assertFalse(top.contains("Chat"));
        assertFalse(top.contains("Leaderboard"));
        assertFalse(top.contains("My notes"));
        // The folder's entries are the same for the guest and for a member of group 10.
        assertEquals(Arrays.asList("My agenda", "My notes", "Documents"), labels(folder()));
        // A tile for members only leaves an empty place for a guest.
        assertTrue(tiles().toString(), tiles().contains("agenda"));
        assertTrue(tiles().toString(), tiles().contains("empty"));
        assertFalse(tiles().contains("person"));

        // Group 10 adds Chat and Leaderboard at the top and the person tile on the dashboard.
        login("10");
        top = labels(TOP);
        assertTrue(top.toString(), top.containsAll(Arrays.asList("Chat", "Leaderboard", "Quiz")));
        assertEquals(Arrays.asList("My agenda", "My notes", "Documents"), labels(folder()));
        assertTrue(tiles().toString(), tiles().contains("person"));

        // Logging in again with groups 10 and 12 adds "Exhibitor service" inside the folder.
        login("10", "12");
        assertTrue(labels(folder()).contains("Exhibitor service"));
    }
}
