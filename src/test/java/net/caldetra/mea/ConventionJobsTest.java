package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.settings.GlobalPreferences;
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
     * The imprint shows its pages and the libraries; a guest who enters a convention gets its
     * offline data synced and the dashboard. The menu's approval records the consent; a link to
     * what the convention does not hold shows the error screen, which leads back to the start.
     */
    @Test
    public void imprintThenEnteringAConventionAsGuest() throws Exception {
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
        Device device = start;
        assertTrue(device.views(), device.click("Guest access"));
        device.settle(2);
        assertTrue(device.views(), device.click("Caldetra Summit"));
        for (int i = 0; i < 60 && device.find("Welcome to the Caldetra Summit") == null; i++) {
            device.settle(0.5);
        }
        assertEquals("1", GlobalPreferences.getInstance().getCurrentConvention());
        assertNotNull(device.views(), device.find("Welcome to the Caldetra Summit"));
        // The agenda tile reads the blocks that the sync wrote to the database.
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));

        assertTrue(device.click("titleMenuButton"));
        assertTrue(device.views(), device.click("Consent"));
        assertNotNull(device.views(), device.find("I agree that my name is shown on the attendee list."));
        assertTrue(device.click("approvalSubmit"));
        assertTrue(GlobalPreferences.getInstance().wasApprovalAccepted());

        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mea://1/custom-event/14001")));
        assertTrue(device.views(), ViewController.getCurrentFragment() instanceof ErrorFragment);
        device.settle(3);
        assertEquals("", GlobalPreferences.getInstance().getCurrentConventionString());
        assertNotNull(device.views(), device.find("splashscreenImage"));
    }
}
