package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Event rating, once the event has begun: the partner convention's kick-off lies in the past (the
 * summit's days are all ahead, where AgendaAndEventJobsTest sees rating refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class EventRatingJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aSignedInPartnerRatesAnEventThatHasBegun() throws Exception {
        Device device = AppSteps.signedInFromTheSplash("anna");
        AppSteps.partnerDayAddedByItsCode(device);
        assertTrue(device.views(), device.click("Partner Day"));
        device.settle(12);

        // The partner kick-off has begun (its day is past): five stars go to the server, and the
        // own rating and the server's average show. The finger scrolls the stars up, and the title
        // shows the event's name.
        AgendaAndEventJobsTest.menu(device, "Agenda");
        assertTrue(device.views(), device.click("Mon\n02"));
        assertTrue(device.views(), device.click("Partner kick-off"));
        device.settle(2);
        assertTrue(device.views(), device.tap("eventRatingBar", 1));
        device.settle(2);
        assertEquals("Partner kick-off", ((TextView) device.find("titleTextView")).getText().toString());
        assertEquals("Rate success", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"avg\":5.0,\"count\":1,\"own\":5}", TestServer.call("GET", "eventrating/2/header-auth/1801", TestServer.login("anna"), null));
        assertEquals("Your rating: 5", ((TextView) device.find("ratingBarText")).getText().toString());
        assertEquals("5.0 / 5", ((TextView) device.find("averageRating")).getText().toString());
    }
}
