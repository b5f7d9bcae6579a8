package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.PlayServices;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;

/**
 * The jobs of a signed-in attendee: an event's reminder fires and its entry opens the event, the
 * ticket shows on the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ReminderAndTicketJobsTest {

    private static MeaServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
        // The morning of the summit: the opening keynote starts at 09:00 (07:00 UTC).
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.between(Instant.now(), Instant.parse("2030-06-10T06:30:00Z"))));
    }

    private static void lockScreen(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(locked);
    }

    @Test
    public void reminderFiresAndTicketShowsOnTheLockScreen() throws Exception {
        Device device = new Device(MainActivity.class);
        device.settle(4);
        assertTrue(device.click("splashscreenImage"));
        device.settle(2);
        assertTrue(device.views(), device.click("Guest access"));
        device.settle(2);
        device.back();
        device.settle(4);
        assertTrue(device.click("splashscreenImage"));
        device.settle(2);
        assertTrue(device.click("loginButton"));
        assertTrue(device.type("usernameInput", "anna"));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        // Signed in, the app enters the convention that it knows, or lists it.
        assertTrue(device.click("loginButton"));
        device.settle(3);
        if (device.find("Welcome, Anna") == null && device.click("Caldetra Summit")) {
            device.settle(4);
        }
        device.settle(3);
        assertNotNull(device.views(), device.find("Welcome, Anna"));

        // A reminder an hour before the opening keynote, as the event's reminder dialog saves it.
        Reminder reminder = new Reminder();
        reminder.setConvention_id(1L);
        reminder.setPerson_id("1");
        reminder.setBlock_id(1001L);
        reminder.setRemindSpan(60);
        reminder.setDeleted(false);
        reminder.setNeedSync(true);
        reminder.__setDaoSession(DatabaseController.getDaoSession());
        ReminderQueries.getInstance().createOrUpdateReminder(reminder);
        UserDataController.INSTANCE.syncUserData("1");
        device.settle(2);

        // It is due: the server's reminder push brings its notification into the app.
        PlayServices.deliver(Map.of("type", "reminder", "reference_id", "1001", "convention_id", "1", "meta", "block"));
        for (int i = 0; i < 30 && device.find("Opening keynote: Events after the pandemic starts at 09:00") == null; i++) {
            device.settle(0.5);
        }
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic starts at 09:00"));
        // Its entry in the notification centre (by its type, which the in-app banner of the same
        // text doesn't show) opens the event's details.
        assertTrue(device.click("titleMenuButton"));
        assertTrue(device.views(), device.click("Notifications"));
        device.settle(2);
        assertTrue(device.views(), device.click("Reminder one"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Where live events stand and where they go."));

        // The screen locks with the app in the background: TicketService shows the ticket.
        lockScreen(true);
        device.home();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 30 && shadowOf(manager).getNotification(123456789) == null; i++) {
            device.settle(0.5);
        }
        Notification ticket = shadowOf(manager).getNotification(123456789);
        assertNotNull("no ticket notification", ticket);
        assertEquals("T-1001", String.valueOf(ticket.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Tapped: the app opens the ticket.
        lockScreen(false);
        device.send(ticket.contentIntent);
        device.settle(3);
        assertNotNull(device.views(), device.find("T-1001"));
    }
}
