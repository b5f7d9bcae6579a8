package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.settings.AppSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.wasabeef.richeditor.RichEditor;

/**
 * A signed-in attendee's agenda and event jobs, in one app start: event details (booking, a
 * question, rating, export to a calendar, webex, video on demand, livestream, a cached PDF), the
 * agenda's filter, search and export, the export of the notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class AgendaAndEventJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A finger's tap on the view (down, up), for the views that act on touches. */
    static void tap(Device device, String key) throws Exception {
        View view = device.find(key);
        assertNotNull(device.views(), view);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() - 1f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1f, 0));
        device.settle(2);
    }

    /** Taps the view and returns the intent that it hands to the device (another app), unwrapped from a chooser. */
    private static Intent handedOut(Device device, String key) throws Exception {
        View view = device.find(key);
        assertNotNull(device.views(), view);
        view.performClick();
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(device.current()).getNextStartedActivity();
        }
        assertNotNull(key, intent);
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    static void menu(Device device, String... entries) throws Exception {
        assertTrue(device.views(), device.click("Menu"));
        device.settle(1);
        for (String entry : entries) {
            assertTrue(device.views(), device.click(entry));
        }
        device.settle(2);
    }

    @Test
    public void aSignedInAttendeeWorksWithTheAgendaAndItsEvents() throws Exception {
        Device device = AppSteps.signedInFromTheSplash("anna");
        if (device.find("Welcome, Anna") == null && device.click("Caldetra Summit")) {
            device.settle(12);
        }
        String session = TestServer.login("anna");

        // The badge tile, for signed-in users: tapped, the user's badge opens.
        assertTrue(device.views(), device.click("My badge"));
        device.settle(2);
        assertEquals("Anna Berg", ((TextView) device.find("userName")).getText().toString().trim());
        device.back();
        device.back();

        eventDetails(device, session);
        agendaFilterSearchAndExport(device);
        notesExport(device);
        ownAppointment(device);

        // Recreated by the system, an event's open question form is shown again.
        menu(device, "Agenda");
        assertTrue(device.views(), device.click("Opening keynote: Events after the pandemic"));
        device.settle(2);
        tap(device, "askQuestionButton");
        AppSteps.recreated(device);
        assertNotNull(device.views(), device.find("questionEditText"));
    }

    private static void eventDetails(Device device, String session) throws Exception {
        menu(device, "Agenda");
        assertTrue(device.views(), device.click("Workshop: Building a community"));
        device.settle(2);

        // Its link before booking: a dialog asks to book first, with the whole text.
        assertTrue(device.views(), device.click("Workshop board"));
        assertEquals(device.views(), "Book for interaction web", ((TextView) device.find("dialogMessage")).getText().toString());
        assertTrue(device.views(), device.click("dialogNegativeButton"));

        // Booking a seat of the contingent reaches the server.
        assertTrue(device.views(), device.click("bookingLayout"));
        assertTrue(device.views(), device.click("Request booking"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Booked"));
        assertTrue(TestServer.call("GET", "user-data/1/header-auth", session, null).contains("\"bookings\":[\"1002\"]"));

        // A reminder an hour before, picked in the event's reminder dialog, reaches the server.
        assertTrue(device.views(), device.click("reminderLayout"));
        Dialog reminder = ShadowDialog.getLatestDialog();
        ViewGroup spans = reminder.findViewById(R.id.minutesContainer);
        spans.getChildAt(spans.getChildCount() - 1).performClick();
        reminder.findViewById(R.id.positiveButton).performClick();
        device.settle(2);
        assertTrue(TestServer.call("GET", "user-data/1/header-auth", session, null).contains("\"remind_span\":60"));

        // A question to the event; sent, its dialog closes.
        tap(device, "askQuestionButton");
        assertTrue(device.views(), device.type("questionEditText", "How many seats are left?"));
        assertTrue(device.views(), device.click("Send"));
        device.settle(2);
        assertNull(device.views(), device.find("questionEditText"));

        // Rating opens when the event has begun: before, the stars tell so and nothing is sent.
        tap(device, "eventRatingBar");
        assertEquals("Feedback not available", ShadowToast.getTextOfLatestToast());
        assertFalse(TestServer.call("GET", "user-data/1/header-auth", session, null).contains("er_rating"));

        // Export to a calendar: the insert goes to the calendar app.
        Intent calendar = handedOut(device, "exporterIcon");
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Workshop: Building a community", calendar.getStringExtra(CalendarContract.Events.TITLE));
        device.back();

        // Webex: the meeting's link of the server opens outside.
        device.click("notificationCloseButton");
        ((RecyclerView) device.find("eventList")).scrollBy(0, 5000);
        device.settle(1);
        assertTrue(device.views(), device.click("Lunch"));
        device.settle(2);
        Intent webex = handedOut(device, "linkButtonLayout");
        assertEquals(Intent.ACTION_VIEW, webex.getAction());
        assertEquals("https://summit.webex.example/meet/lunch", webex.getDataString());
        device.back();

        // Video on demand and the livestream play in the video player.
        ((RecyclerView) device.find("eventList")).scrollBy(0, 5000);
        device.settle(1);
        assertTrue(device.views(), device.click("Panel: Hybrid formats"));
        device.settle(2);
        assertTrue(device.views(), device.click("linkButtonLayout"));
        device.settle(2);
        assertNotNull(device.views(), device.find("exoPlayerView"));
        device.back();
        device.back();
        assertTrue(device.click("Tue\n11"));
        assertTrue(device.views(), device.click("Closing keynote"));
        device.settle(2);
        assertTrue(device.views(), device.click("Livestream"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Closing keynote Livestream"));
        assertNotNull(device.views(), device.find("exoPlayerView"));
        device.back();
        device.back();

        // A document of the event is fetched once and kept in the document cache.
        assertTrue(device.click("Mon\n10"));
        ((RecyclerView) device.find("eventList")).scrollToPosition(0);
        device.settle(1);
        assertTrue(device.views(), device.click("Opening keynote: Events after the pandemic"));
        device.settle(2);
        // A note of the event: the editor's page reports what is typed; saved, it reaches the server.
        assertTrue(device.views(), device.click("noticeLayout"));
        RichEditor editor = (RichEditor) device.find("richDescription");
        assertNotNull(device.views(), editor);
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://Ask about the hybrid budget");
        assertTrue(device.views(), device.click("Save"));
        device.settle(2);
        assertTrue(TestServer.call("GET", "user-data/1/header-auth", session, null).contains("Ask about the hybrid budget"));

        assertTrue(device.views(), device.click("filesLabel"));
        assertTrue(device.views(), device.click("Keynote slides"));
        device.settle(3);
        File[] cached = new File(AppSettings.rootDir, "CachedDocuments").listFiles();
        assertNotNull(device.views(), cached);
        assertEquals(1, cached.length);
        device.back();
        device.back();
    }

    private static void agendaFilterSearchAndExport(Device device) throws Exception {
        // The filter dialog: the keynotes only.
        assertTrue(device.views(), device.click("filterButton"));
        assertTrue(device.views(), device.click("Keynote"));
        assertTrue(device.views(), device.click("acceptFilterButton"));
        device.settle(1);
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));
        assertNull(device.views(), device.find("Workshop: Building a community"));

        // The export mails the agenda as it is filtered.
        Intent mail = handedOut(device, "exporterIcon");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("Opening keynote: Events after the pandemic"));
        assertFalse(text, text.contains("Workshop"));

        // Search.
        assertTrue(device.views(), device.click("rightMultiPurposeIcon"));
        SearchView search = (SearchView) device.find("search_view");
        assertNotNull(device.views(), search);
        search.setQuery("Panel", false);
        device.settle(2);
        assertNotNull(device.views(), device.find("Panel: Hybrid formats"));
        assertNull(device.views(), device.find("Opening keynote: Events after the pandemic"));
        // An event without a speaker is found too.
        search.setQuery("Lunch", false);
        device.settle(2);
        assertEquals(device.views(), "Lunch", ((TextView) device.find("eventTitle")).getText().toString());
        assertTrue(device.click("closeSearchIcon"));
    }

    private static void notesExport(Device device) throws Exception {
        // The note written at the opening keynote.
        menu(device, "My summit", "My notes");
        assertNotNull(device.views(), device.find("Ask about the hybrid budget"));
        Intent mail = handedOut(device, "rightMultiPurposeLayout");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("Opening keynote: Events after the pandemic"));
        assertTrue(text, text.contains("Ask about the hybrid budget"));
    }

    private static void ownAppointment(Device device) throws Exception {
        // An own appointment, created from My agenda, stands in it.
        menu(device, "My agenda"); // the folder is still open from My notes
        assertTrue(device.views(), device.click("Create own appointment"));
        device.settle(1);
        assertTrue(device.views(), device.type("titleInput", "Meet the sponsors"));
        assertTrue(device.views(), device.click("startTimeValue"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(device.views(), device.click("saveButton"));
        device.settle(2);
        assertEquals("My agenda", ((TextView) device.find("titleTextView")).getText().toString());
        assertNotNull(device.views(), device.find("Meet the sponsors"));
        assertNotNull(device.views(), device.find("Own appointment"));
    }
}
