package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.PlayServices;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.view.fragments.NewsFragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The jobs of push messages, reminders, deep links and the background services, through the app. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class PushJobsTest {

    private static MeaServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static Notification posted(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static void lockScreen(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(locked);
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirTargetLinksOpenTheirScreens() throws Exception {
        Device device = AppSteps.enteredAsGuest();

        // FCM hands the device's token to the app, which registers it for the convention.
        PlayServices.newToken("token-1900");
        device.settle(2);
        String registration = String.join("\n", server.pushRegistrations());
        assertTrue(registration, registration.contains("\"token\":\"token-1900\"") && registration.contains("\"convention_id\":\"1\""));

        // A news push while the screen is locked: the news summary (id -2) shows its title.
        lockScreen(true);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> posted(-2) != null);
        Notification news = posted(-2);
        assertNotNull("no news notification", news);
        assertEquals("Programme online", String.valueOf(news.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Tapped: the app opens that news.
        lockScreen(false);
        device.send(news.contentIntent);
        device.settle(3);
        assertNotNull(device.views(), device.find("All sessions are in the agenda now"));

        // Two more while locked: the summary counts them. Swiped away, CleanUpService empties the
        // list, so the next push starts the count anew.
        lockScreen(true);
        Notification before = posted(-2);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> posted(-2) != before);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> "MEA : 2 new messages".equals(title(posted(-2))));
        assertEquals("MEA : 2 new messages", title(posted(-2)));
        device.send(posted(-2).deleteIntent);
        device.settle(1);
        Notification swiped = posted(-2);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> posted(-2) != swiped);
        assertEquals("MEA : New message", title(posted(-2)));
        // News that the guest may not read (news 2 is for speakers) raises no notification.
        PlayServices.deliver(Map.of("type", "news", "reference_id", "2", "convention_id", "1"));
        device.settle(3);
        assertEquals("MEA : New message", title(posted(-2)));
        lockScreen(false);

        // A changed token is registered anew.
        PlayServices.newToken("token-1901");
        device.settle(2);
        registration = String.join("\n", server.pushRegistrations());
        assertTrue(registration, registration.contains("\"token\":\"token-1901\""));

        // A link of the app's scheme, opened from another app, goes through CustomSchemeHandler.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/agenda")));
        device.settle(3);
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));
        // A link to one agenda entry opens its details; one to a place shows its popup, dated now.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/agenda/1003")));
        device.settle(3);
        assertNotNull(device.views(), device.find("Three views on hybrid events."));
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/location/1")));
        device.settle(3);
        View popup = (View) device.find("Welcome to Hall A!").getParent().getParent();
        assertEquals("Just now", ((TextView) popup.findViewById(R.id.notificationTimestampText)).getText().toString());

        // What is copied while the app is in front does not stay on the clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "com.example.eventapp://1/agenda"));
        device.settle(0.5);
        assertEquals("", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // Signed in, Anna gets Clara's message as a push while the app is in front: her chat with
        // Clara keeps it, under today's date in the convention's zone (the localization's DMY format writes it).
        AppSteps.signedInThroughTheMenu(device, "anna");
        PlayServices.deliver(Map.of("type", "chat", "convention_id", "1", "not_id", "7001", "chat_id", "7001", "text", "See you at booth 1",
                "from_id", "3", "to_id", "1", "from_firstname", "Clara", "from_lastname", "Nunes"));
        device.settle(3);
        assertTrue(device.views(), device.click("Menu"));
        assertTrue(device.views(), device.click("Chat"));
        device.settle(3);
        assertTrue(device.views(), device.click("Clara Nunes"));
        device.settle(3);
        assertNotNull(device.views(), device.find("See you at booth 1"));
        SimpleDateFormat today = new SimpleDateFormat("MMMM d, yyyy", Locale.GERMAN);
        today.setTimeZone(TimeZone.getTimeZone(new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/conventions/1/convention.json")), StandardCharsets.UTF_8)).getString("timezone")));
        assertNotNull(device.views(), device.find(today.format(new Date())));

        // Her next message comes while the chat is open: the text after her name shows whole,
        // a later ": " in it too.
        PlayServices.deliver(Map.of("type", "chat", "convention_id", "1", "not_id", "7002", "chat_id", "7002", "text", "Clara: Booth 1: see you there",
                "from_id", "3", "to_id", "1", "from_firstname", "Clara", "from_lastname", "Nunes"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Booth 1: see you there"));

        // Two news while locked: tapping their summary opens the news list.
        lockScreen(true);
        Notification earlier = posted(-2);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> posted(-2) != earlier);
        Notification first = posted(-2);
        PlayServices.deliver(Map.of("type", "news", "reference_id", "1", "convention_id", "1"));
        await(device, () -> posted(-2) != first);
        lockScreen(false);
        device.send(posted(-2).contentIntent);
        device.settle(3);
        assertTrue(device.views(), ViewController.getCurrentFragment() instanceof NewsFragment);
    }

    /** Lets time pass until the condition holds (work runs on WorkManager's threads), at most 15 s. */
    private static void await(Device device, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            device.settle(0.5);
        }
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
