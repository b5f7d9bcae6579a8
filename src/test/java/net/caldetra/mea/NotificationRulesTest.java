/*
 * Tests how pushes and reminders become system notifications and how CleanUpService resets them,
 * on an environment initialized before each test. One test feeds pushes straight to the messaging
 * service and counts the PushWorker work that WorkManager holds. Another posts news and reminder
 * notifications and reads the titles of their two summaries through the shadow
 * NotificationManager. It also checks which counter each clean-up action resets and which service
 * a swiped summary starts. The last test shows the in-app notification bar and its big mode on
 * MainActivity and closes each with forceClose.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst.NotificationViewType;
import net.caldetra.mea.constants.NotificationConst.eNotificationType;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.google.MeaFirebaseMessagingService;
import net.caldetra.mea.google.PushWorker;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.services.CleanUpService;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules of the system notifications that pushes and reminders become, and of their clean-up. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class NotificationRulesTest {

    /**
     * Notification ids under which the news and the reminder summaries are posted; title() reads
     * them.
     */
    private static final int NEWS_SUMMARY = -2;
    private static final int REMINDER_SUMMARY = -3;

    private static String title(int id) {
        Context app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // A missing title extra yields the text "null" rather than an exception, so the assertion
        // shows it.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static ServiceController<CleanUpService> cleanUp(String action) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanUpService.class).setAction(action);
        // create then startCommand (flags 0, start id 1) runs the service as a real start with the
        // given action.
        ServiceController<CleanUpService> service = Robolectric.buildService(CleanUpService.class, intent).create().startCommand(0, 1);
        // It cleans on a thread of its own and stops itself when done.
        for (int i = 0; i < 50 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        return service;
    }

    @Before
    public void environment() {
        // As the push worker does when the process starts cold: database and settings first.
        Controller.getInstance().initEnvironment();
    }

    @Test
    public void onlyAPushOfAKnownTypeWithWhatItNeedsBecomesWork() throws Exception {
        MeaFirebaseMessagingService service = Robolectric.buildService(MeaFirebaseMessagingService.class).create().get();
        // A chat needs its notification id, every push its convention, and the type must be known.
        service.onMessageReceived(message("type", "chat", "convention_id", "1", "text", "Hi"));
        // This news push lacks a convention id, and the weather push below has an unknown type.
        service.onMessageReceived(message("type", "news", "reference_id", "1"));
        service.onMessageReceived(message("type", "weather", "convention_id", "1"));
        // "general" is a plain push.
        service.onMessageReceived(message("type", "general", "convention_id", "1", "text", "Doors open"));
        // WorkManager tags each request with its worker's class name, so this finds all PushWorker
        // work; get waits up to 10 seconds on the future.
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(PushWorker.class.getName()).get(10, TimeUnit.SECONDS);
        // Of the four pushes only the general one carries everything it needs, so exactly one
        // piece of work exists.
        assertEquals(1, work.size());
    }

    /**
     * Arguments alternate key, value; an odd count would index past the end.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void eachKindCountsItsOwnAndCleanUpEmptiesOnlyTheNamedList() throws Exception {
        Context app = Controller.getInstance().getCurrentApplication();
        MeaSystemNotificationManager.displayNewsNotification("1", 1L, "Programme online", app);
        MeaSystemNotificationManager.displayNewsNotification("2", 1L, "Speakers briefing", app);
        MeaSystemNotificationManager.displayReminderNotification("1001", 1L, "Opening keynote", app);
        // Two news posts give the plural title, while the single reminder gives the singular one.
        assertEquals("MEA : 2 new messages", title(NEWS_SUMMARY));
        assertEquals("MEA : New message", title(REMINDER_SUMMARY));

        // Swiping the news away clears the news only: reminders keep counting.
        assertTrue(shadowOf(cleanUp(IntentDefinitions.CleanUp.NEWS_NOTIFICATION_ACTION).get()).isStoppedBySelf());
        MeaSystemNotificationManager.displayNewsNotification("1", 1L, "Programme online", app);
        MeaSystemNotificationManager.displayReminderNotification("1005", 1L, "Closing keynote", app);
        // After the news clean-up the news count restarts, so one news post is back to the
        // singular title while reminders reach 2.
        assertEquals("MEA : New message", title(NEWS_SUMMARY));
        assertEquals("MEA : 2 new messages", title(REMINDER_SUMMARY));

        // A start without an action cleans nothing and stops at once.
        assertTrue(shadowOf(cleanUp(null).get()).isStoppedBySelf());
        MeaSystemNotificationManager.displayReminderNotification("1002", 1L, "Workshop", app);
        // The start without an action left the reminder count at 2, so one more makes 3.
        assertEquals("MEA : 3 new messages", title(REMINDER_SUMMARY));

        // Swiping a summary away starts CleanUpService with the action of its own kind.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(REMINDER_SUMMARY);
        // Sending the delete intent does what a swipe would do; Robolectric records the service it
        // starts.
        reminder.deleteIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CleanUpService.class.getName(), started.getComponent().getClassName());
        assertEquals(IntentDefinitions.CleanUp.REMINDER_NOTIFICATION_ACTiON, started.getAction());
        // Only that one service was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aForcedCloseClosesTheExpandedBarAndTheBigOne() throws Exception {
        Device device = new Device(MainActivity.class);
        NotificationController.getInstance().setType(eNotificationType.INFO).setTitle("Info").setMessage("Doors open").show();
        device.settle(1);
        // the bar expanded, as a tap on it leaves it
        device.current().findViewById(R.id.notificationMoreLayout).setVisibility(View.VISIBLE);
        assertTrue(NotificationController.forceClose(NotificationViewType.Default));
        device.settle(2);
        assertFalse(device.views(), NotificationController.isShowing(NotificationViewType.Default));

        // The big mode has its own instance and closes separately from the default bar.
        NotificationController.getBigModeInstance().setType(eNotificationType.PUSH).setMessage("Doors open").show();
        device.settle(1);
        assertTrue(NotificationController.forceClose(NotificationViewType.BigMode));
        device.settle(1);
        assertFalse(device.views(), NotificationController.isShowing(NotificationViewType.BigMode));
    }
}
