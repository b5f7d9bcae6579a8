package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs of getting into a convention, through MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ConventionJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Login shows the account's conventions, the profile's logout returns to the splash screen,
     * and a guest who enters a convention gets its offline data synced and the dashboard.
     */
    @Test
    public void loginLogoutThenEnteringAConventionAsGuest() throws Exception {
        Device device = new Device(MainActivity.class);
        device.settle(3);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("To login"));
        assertTrue(device.type("usernameInput", "anna"));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        assertTrue(device.click("loginButton"));
        device.settle(4);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertNotNull(device.views(), device.find("Caldetra Summit"));

        assertTrue(device.click("leftMultiPurposeLayout"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Anna Berg"));
        assertTrue(device.click("Logout"));
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertNotNull(device.views(), device.find("splashscreenImage"));

        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("Guest access"));
        device.settle(2);
        assertTrue(device.views(), device.click("Caldetra Summit"));
        device.settle(6);
        assertEquals("1", GlobalPreferences.getInstance().getCurrentConvention());
        assertNotNull(device.views(), device.find("Welcome to the Caldetra Summit"));
        // The agenda tile reads the blocks that the sync wrote to the database.
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));
    }
}
