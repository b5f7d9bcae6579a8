package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.view.activities.CustomSchemeHandler;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ErrorFragment;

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
     * The imprint shows its pages and the libraries. A new account is registered and set up through the mailed link; login shows the account's
     * conventions, the profile's logout returns to the splash screen, and a guest who enters a
     * convention gets its offline data synced and the dashboard; a broken link shows the error screen.
     */
    @Test
    public void imprintRegistrationLoginLogoutThenEnteringAConventionAsGuest() throws Exception {
        MeaServer server = TestServer.start();
        Device start = new Device(MainActivity.class);
        start.settle(3);
        assertTrue(start.click("splashscreenImage"));
        // The imprint with its pages and the libraries list.
        assertTrue(start.click("Imprint"));
        start.settle(1);
        assertNotNull(start.views(), start.find("Caldetra Events, Sample Street 1, Hamburg"));
        ViewPager pages = (ViewPager) start.find("imprintViewPager");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        start.settle(1);
        assertNotNull(start.views(), start.find("Glide"));
        start.back();
        assertTrue(start.views(), start.click("Create account"));
        assertTrue(start.type("registerMailInput", "dora@example.org"));
        ((CheckBox) start.find("policyCheckbox")).setChecked(true);
        ((CheckBox) start.find("termsCheckbox")).setChecked(true);
        assertTrue(start.click("registerButton"));
        start.settle(2);
        String mail = server.outbox().get(server.outbox().size() - 1);
        assertTrue(mail, mail.startsWith("to dora@example.org") && mail.contains("setup/"));

        // The mailed link opens the app at the password step.
        Uri link = Uri.parse("mea://" + mail.substring(mail.indexOf("setup/")));
        Device device = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, link));
        device.settle(3);
        assertTrue(device.views(), device.type("passwordInput", "Harbor2026!x"));
        assertTrue(device.type("passwordRepeatInput", "Harbor2026!x"));
        assertTrue(device.click("nextButton"));
        device.settle(3);
        assertTrue(device.views(), device.click("nextButton"));
        device.settle(4);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertNotNull(device.views(), device.find("Caldetra Summit"));
        assertTrue(device.click("leftMultiPurposeLayout"));
        device.settle(2);
        assertTrue(device.views(), device.click("Logout"));
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        assertTrue(device.views(), device.click("splashscreenImage"));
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

        // A link to an event that the convention doesn't hold shows the error screen, which
        // leaves on its own.
        Device linked = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mea://custom-event/1499")));
        // The app starts anew from the link: the convention syncs first.
        for (int i = 0; i < 20 && !(ViewController.getCurrentFragment() instanceof ErrorFragment); i++) {
            linked.settle(0.5);
        }
        assertTrue(linked.views(), ViewController.getCurrentFragment() instanceof ErrorFragment);
        linked.settle(4);
        assertFalse(linked.views(), ViewController.getCurrentFragment() instanceof ErrorFragment);
    }
}
