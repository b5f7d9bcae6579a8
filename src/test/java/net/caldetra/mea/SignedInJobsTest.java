package net.caldetra.mea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.view.activities.MainActivity;



import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signed-in jobs: the gamification overview and leaderboard, and the ticket from the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class SignedInJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aSignedInUserOpensTheLeaderboardAndShowsTheTicket() throws Exception {
        Device device = new Device(MainActivity.class);
        device.settle(3);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("loginButton"));
        device.settle(2);
        assertTrue(device.type("usernameInput", "clara"));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        assertTrue(device.click("loginButton"));
        device.settle(5);
        assertTrue(device.views(), device.click("Caldetra Summit"));
        device.settle(12);

        // A like on the wall of ideas earns a point; the leaderboard of the signed-in menu shows it.
        assertTrue(device.views(), device.click("Menu"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Gamification"));
        assertTrue(device.views(), device.click("Wall of ideas"));
        device.settle(3);
        device.click("OK");
        device.settle(1);
        assertTrue(device.views(), device.click("Like"));
        device.settle(3);
        assertTrue(device.click("Menu"));
        device.settle(2);
        assertTrue(device.views(), device.click("Leaderboard"));
        device.settle(4);
        assertNotNull(device.views(), device.find("1 Points"));
        assertNotNull(device.views(), device.find("Place 1"));
        assertNotNull(device.views(), device.find("Clara Nunes"));

        // Ticket: from the profile, with the ticket number of the convention profile.
        assertTrue(device.click("Menu"));
        device.settle(2);
        assertTrue(device.views(), device.click("menuPersonName"));
        device.settle(2);
        assertTrue(device.views(), device.click("myTicketLayout"));
        device.settle(3);
        assertNotNull(device.views(), device.find("T-1003"));
    }
}
