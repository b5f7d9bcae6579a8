package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.settings.AppSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs inside a convention, each from the start: splash, guest access, the convention list,
 * the convention's sync, the dashboard and the menu to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class DashboardJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static void openMenu(Device device) throws Exception {
        assertTrue(device.click("titleMenuButton"));
        DrawerLayout drawer = (DrawerLayout) device.find("drawer_layout");
        for (int i = 0; i < 10 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            device.settle(0.5);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void menu(Device device, String entry) throws Exception {
        openMenu(device);
        assertTrue(device.views(), device.click(entry));
        device.settle(2);
    }

    private static String text(Device device, String id) {
        View view = device.find(id);
        assertNotNull(device.views(), view);
        return ((TextView) view).getText().toString();
    }

    /** One app start: the jobs follow one another as a guest goes through the convention. */
    @Test
    public void guestGoesThroughTheConvention() throws Exception {
        Device device = AppSteps.enteredAsGuest();
        dashboardMenuNewsNotificationsPagesAndDocuments(device);
        agendaDaysEventDetailsAndTheOwnAgenda(device);
        aSliderWithoutPersons(device);
    }

    private static void dashboardMenuNewsNotificationsPagesAndDocuments(Device device) throws Exception {
        // The tiles of the convention's dashboard, each with its data.
        assertEquals("Welcome to the Caldetra Summit", text(device, "welcomeText"));
        assertEquals("Opening keynote: Events after the pandemic", text(device, "scheduleTileEventTitle"));
        assertEquals("Summit feedback", text(device, "votingTitleText"));
        assertEquals("Live ticker", text(device, "htmlTitle"));
        assertEquals("Impressions", text(device, "galleryTitle"));
        assertEquals("Exhibitors", text(device, "tileName"));
        assertEquals("2 Unread messages", text(device, "notificationUnreadMessagesLabel"));
        // A guest sees the guest title and no tile for logged-in users only (the attendees tile).
        assertNull(device.find("Welcome, "));

        // The tiles open their screens: the slider's exhibitor, the shown event, the news
        // tile's link, the notification center.
        for (int i = 0; i < 20 && device.find("Harbor Tech") == null; i++) {
            device.settle(0.5);
        }
        assertTrue(device.views(), device.click("Harbor Tech"));
        assertNotNull(device.views(), device.find("Event software from Kiel."));
        device.back();
        assertTrue(device.click("scheduleTileEventTitle"));
        assertNotNull(device.views(), device.find("descriptionValue"));
        device.back();
        ((View) device.find("customTitle").getParent()).performClick();
        device.settle(1);
        assertEquals(device.views(), "News", text(device, "titleTextView"));
        device.back();
        // The HTML tile takes taps once its page has loaded, as the device's web engine reports it.
        assertTrue(device.click("clickOverlay"));
        device.settle(1);
        assertEquals(device.views(), "News", text(device, "titleTextView"));
        device.back();
        // A finger's tap on the gallery tile's title, over its pager, opens the gallery.
        assertTrue(device.tap("galleryTitle", 0.5));
        assertEquals(device.views(), "Gallery", text(device, "titleTextView"));
        device.back();
        assertTrue(device.click("notificationShowAllLabel"));
        assertNotNull(device.views(), device.find("readAllButton"));
        device.back();

        // The menu: entries for guests, not those for logged-in users; the folder opens.
        openMenu(device);
        assertNotNull(device.find("To login"));
        assertEquals("2", text(device, "menuItemCounter"));
        assertNotNull(device.find("Quiz"));
        assertNull(device.find("Chat"));
        assertNull(device.find("Leaderboard"));
        assertNull(device.find("My notes"));
        assertTrue(device.click("My summit"));
        assertNotNull(device.find("My notes"));
        assertNull(device.find("Exhibitor service"));
        assertTrue(device.click("Documents"));
        device.settle(2);
        assertEquals("Documents", text(device, "titleTextView"));
        assertNotNull(device.views(), device.find("Keynote slides"));

        // News for everyone, not the one for speakers only; its details.
        menu(device, "News");
        assertNull(device.find("Speakers briefing"));
        assertTrue(device.click("Programme online"));
        device.settle(2);
        assertEquals("Author: Summit team", text(device, "tvNewsAuthor"));
        device.back();

        // The notification center: read all clears the menu's counter.
        menu(device, "Notifications");
        assertNotNull(device.views(), device.find("The summit app is ready. Have a look at the agenda!"));
        // The filter: choosing news shows the news only.
        assertTrue(device.click("filterLayout"));
        // "News" alone: the list's rows say "News one", so the type is chosen in the dialog itself.
        ViewGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        for (int i = 0; i < types.getChildCount(); i++) {
            if ("News".equals(((TextView) types.getChildAt(i).findViewById(R.id.filterName)).getText().toString())) {
                types.getChildAt(i).performClick();
            }
        }
        assertTrue(device.views(), device.click("acceptFilterButton"));
        device.settle(1);
        assertNotNull(device.views(), device.find("The full agenda is out."));
        assertNull(device.views(), device.find("The summit app is ready. Have a look at the agenda!"));
        assertTrue(device.click("readAllButton"));
        openMenu(device);
        assertNull(device.find("menuItemCounter"));

        // A custom page.
        assertTrue(device.click("Information"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Getting there"));

        // The media page: the YouTube video plays embedded with its id, the MP4 in the video player.
        menu(device, "Media");
        assertTrue(device.views(), tapDescribed(device, "Summit trailer"));
        WebView embed = (WebView) device.find("meaWebView");
        assertNotNull(device.views(), embed);
        String page = shadowOf(embed).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src='https://www.youtube.com/embed/summit2030'"));
        // Locked and unlocked, the video's page runs again.
        device.lock(true);
        device.lock(false);
        assertTrue(shadowOf(embed).wasOnResumeCalled());
        device.back();
        assertTrue(device.views(), tapDescribed(device, "Welcome video"));
        assertNotNull(device.views(), device.find("exoPlayerView"));
        device.back();
        // Its button opens the shop in the app's web view; its picture the linked PDF, kept in the cache.
        assertTrue(device.views(), device.click("Ticket shop"));
        WebView web = (WebView) device.find("meaWebView");
        assertNotNull(device.views(), web);
        assertEquals("https://tickets.summit.example/shop", shadowOf(web).getLastLoadedUrl());
        device.back();
        assertTrue(device.views(), tapDescribed(device, "Harbour hall"));
        device.settle(2);
        assertTrue(new File(AppSettings.rootDir, "CachedDocuments/" + "/documents/site-map.pdf".hashCode()).exists());
        assertNotNull(device.views(), device.find("pdfView"));
        device.back();
    }

    /** Taps the view with this content description that takes taps (the page's video frames). */
    private static boolean tapDescribed(Device device, String description) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        device.current().getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                device.settle(2);
                return true;
            }
        }
        return false;
    }

    private static void agendaDaysEventDetailsAndTheOwnAgenda(Device device) throws Exception {
        menu(device, "Agenda");
        assertEquals("Agenda", text(device, "titleTextView"));
        assertNotNull(device.find("Workshop: Building a community"));
        assertNull(device.find("Closing keynote"));
        assertTrue(device.click("Tue\n11"));
        device.settle(1);
        assertNotNull(device.views(), device.find("Closing keynote"));
        assertNull(device.find("Workshop: Building a community"));
        assertTrue(device.click("Mon\n10"));
        device.settle(1);

        // The event's details with its speaker and files; into the own agenda.
        assertTrue(device.click("Opening keynote: Events after the pandemic"));
        device.settle(2);
        assertEquals("Where live events stand and where they go.", text(device, "descriptionValue"));
        assertNotNull(device.find("Dr. Ben Okafor"));
        assertNotNull(device.find("filesLabel"));
        assertTrue(device.click("myPlanerLabel"));
        List<Block> planned = DatabaseController.getDaoSession().getBlockDao().queryBuilder()
                .where(BlockDao.Properties.InPlaner.eq(true)).list();
        assertEquals(1, planned.size());

        device.back();
        openMenu(device);
        assertTrue(device.click("My summit"));
        assertTrue(device.click("My agenda"));
        device.settle(2);
        assertEquals("My agenda", text(device, "titleTextView"));
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));
        assertNull(device.find("Workshop: Building a community"));
    }

    /** The guest leaves the summit for Partner Day, whose "Checked in" slider has no persons: it shows its four placeholder cards. */
    private static void aSliderWithoutPersons(Device device) throws Exception {
        openMenu(device);
        // The opened folder scrolled the menu, and its header with it, away: back to the top.
        assertTrue(device.scroll("menuScrollView", 0));
        assertTrue(device.click("Leave convention"));
        device.settle(2);
        AppSteps.partnerDayAddedByItsCode(device);
        assertTrue(device.views(), device.click("Partner Day"));
        for (int i = 0; i < 120 && (device.find("Checked in") == null || ((ViewGroup) device.find("sliderContainer")).getChildCount() == 0); i++) {
            device.settle(1);
        }
        RecyclerView slider = (RecyclerView) device.find("sliderContainer");
        assertEquals(device.views(), 4, slider.getAdapter().getItemCount());
        assertEquals(device.views(), "Dummy", slider.getChildAt(0).getContentDescription());
    }
}
