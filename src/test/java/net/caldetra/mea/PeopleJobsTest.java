package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs around people (persons and their filter, person details, contact, chat), through MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class PeopleJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void personsFavouriteChatAndSettings() throws Exception {
        // Clara writes to Anna before Anna opens the app.
        String clara = TestServer.login("clara");
        TestServer.call("POST", "me/messages/header-auth/1/1", clara, "text=" + URLEncoder.encode("Come to booth 1", "UTF-8"));

        Device device = AppSteps.signedInThroughTheMenu("anna");
        // The dashboard's attendees slider lists by last name.
        ViewGroup slider = (ViewGroup) device.find("Berg").getParent().getParent().getParent();
        String[] byLastName = {"Berg", "Lind", "Nunes"};
        for (int i = 0; i < byLastName.length; i++) {
            assertEquals(device.views(), byLastName[i], ((TextView) slider.getChildAt(i).findViewById(R.id.sliderItemLastName)).getText().toString());
        }

        // Persons list from the menu, its filter, then Clara's details.
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.click("Attendees"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Dr. Ben Okafor"));
        // The filter: only those who offer Networking (Clara, Eva), not Ben.
        assertTrue(device.click("personListFilterButton"));
        device.settle(1);
        assertTrue(device.views(), device.click("Networking"));
        assertTrue(device.click("acceptFilterButton"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Eva Lind"));
        assertNull(device.views(), device.find("Dr. Ben Okafor"));
        // Each shows her own value of the profile field Interests.
        assertTrue(device.views(), device.click("Eva Lind"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Venue scouting"));
        device.back();
        assertTrue(device.views(), device.click("Clara Nunes"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Start chat"));
        assertNotNull(device.views(), device.find("Trade fairs"));

        // Saving Clara as a contact: the contacts app is the host's; the app hands it her name.
        assertTrue(device.find("rightMultiPurposeIcon").performClick());
        // Her photo is fetched on a background thread first: the wait lets real time pass too.
        Intent contact = null;
        for (int i = 0; i < 50 && contact == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            contact = shadowOf(device.current()).peekNextStartedActivity();
        }
        assertNotNull(contact);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        ContentValues name = contact.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA).get(0);
        assertEquals("Nunes", name.getAsString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

        // Favourite: stored, then sent with the user data.
        assertTrue(device.click("favoriteLayout"));
        device.settle(3);
        assertTrue(DatabaseController.getDaoSession().getPersonDao().load("3").getFavorite());
        String anna = TestServer.login("anna");
        String userData = TestServer.call("GET", "user-data/1/header-auth", anna, null);
        assertTrue(userData, userData.matches("(?s).*\"person_favorites\":\\[[^\\]]*\"?3\"?.*"));

        // Her tag lists those who offer it, its chip once, also after the screen was locked.
        assertTrue(device.views(), device.click("Hybrid events"));
        device.settle(2);
        device.lock(true);
        device.lock(false);
        assertEquals(device.views(), 1, ((ViewGroup) device.find("sliderContainer")).getChildCount());
        device.back();

        // Chat: Clara's message comes from the server, Anna's answer goes to it.
        assertTrue(device.click("chatLayout"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Come to booth 1"));
        assertTrue(device.type("messageInput", "On my way"));
        assertTrue(device.click("sendButton"));
        device.settle(3);
        assertTrue(TestServer.call("GET", "me/messages/header-auth/1/1", clara, null).contains("On my way"));

        device.back();
        device.back();
        device.settle(1);

        // Settings: language shown, crash reporting and notifications switched.
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.tap("Settings", 0.5));
        device.settle(2);
        assertNotNull(device.views(), device.find("English (EN)"));
        GlobalPreferences preferences = GlobalPreferences.getInstance();
        boolean crashReporting = preferences.getUserEnabledCrashReporting();
        boolean push = preferences.getUserEnabledPush();
        assertTrue(device.click("crashLayout"));
        assertTrue(device.click("notificationLayout"));
        assertEquals(!crashReporting, preferences.getUserEnabledCrashReporting());
        assertEquals(!push, preferences.getUserEnabledPush());

        // The chat overview lists the conversation that the server holds; the menu, still scrolled
        // to Settings, scrolls up to its row.
        assertTrue(device.click("leftMultiPurposeLayout"));
        assertTrue(device.views(), device.click("Menu"));
        assertTrue(device.views(), device.tap("Chat", 0.5));
        device.settle(3);
        assertNotNull(device.views(), device.find("Clara Nunes"));

        // Recreated by the system, an open filter closes and the persons list stays.
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.tap("Attendees", 0.5));
        device.settle(2);
        assertTrue(device.click("personListFilterButton"));
        device.settle(1);
        AppSteps.recreated(device);
        assertNull(device.views(), device.find("acceptFilterButton"));
        assertNotNull(device.views(), device.find("personListFilterButton"));
    }
}
