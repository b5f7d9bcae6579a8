/*
 * Tests, under Robolectric, how the app's controllers send location visits and full-screen ad
 * tracking to the server started by TestServer, and how an exhibitor's detail items are built from
 * the local database. Before each test a new database is opened and one convention, id 1, is
 * inserted and made current, so the controllers see only the rows that the test itself inserts.
 * Each controller call answers through a success or an error callback. The tests gather these
 * answers in a list and advance the main looper until enough have arrived, then check the answers,
 * the server's records and the rows' sync flags.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.VisitController;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocument;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailController;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.AddressItem;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.BaseExhibitorDetailItem;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.InfoTabsItem;
import net.caldetra.mea.view.fragments.fullscreenAds.FullScreenAdsController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The rules under the location visits (which rows go to the server, when they count as sent) and
 * the full-screen ad tracking, against the server stand-in; and what an exhibitor's detail is made
 * of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class VisitsAndAdTrackingTest {

    /**
     * Static because TestServer.start returns one server for the whole process, so its records can
     * already hold data from other tests.
     */
    private static MeaServer server;
    private DaoSession session;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void openDatabase() {
        // A helper given a null name opens an in-memory SQLite database, so every test starts with
        // empty tables.
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        // The session is renewed only after the new database is set, and read after that, so the
        // DAOs used below work on this test's database.
        DatabaseController.renewSession();
        session = DatabaseController.getDaoSession();
        // Convention 1 is the one whose id the visit calls pass as "1"; visits of any other
        // convention id must not be sent.
        session.getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null, "en", "Hamburg", "DE",
                null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        GlobalPreferences.getInstance().setCurrentConvention("1");
    }

    /**
     * Inserts a room whose visit time is given, or null for a room never visited. Every row starts
     * flagged for sync, as the later getNeedSync checks assume.
     */
    private Locations location(long id, Long visited, long conventionId) {
        Locations location = new Locations(id, "Room " + id, "", "", null, 0d, 5, visited, true, "", "", "R" + id,
                conventionId);
        session.getLocationsDao().insert(location);
        return location;
    }

    /**
     * The callbacks are Kotlin functions and must return Unit. Success data and error codes share
     * one list, so a test tells them apart by type: a String on success, an Integer code such as
     * 404 on failure.
     */
    private static Unit answer(List<Object> answers, Object answer) {
        answers.add(answer);
        return Unit.INSTANCE;
    }

    /**
     * Up to 100 rounds, each moving the main looper 100 ms ahead and sleeping 50 ms, so the wait
     * lasts at most about 5 s of real time. It returns silently when time runs out, and the size
     * assertion that follows then fails.
     */
    private static void await(List<?> answers, int count) throws InterruptedException {
        for (int i = 0; i < 100 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void onlyVisitedRowsOfTheCurrentConventionAreSentAndTheyCountAsSentOnceTheServerAnswers()
            throws Exception {
        // Three rows: room 1 visited in convention 1, room 2 never visited, room 3 visited in
        // convention 2. Only room 1 should be sent.
        location(1, 1907305500L, 1);
        location(2, null, 1);
        // a visit of another convention: the server of convention 1 would refuse it
        location(3, 1907305600L, 2);

        List<Object> answers = new ArrayList<>();
        VisitController.INSTANCE.sendLocationVisit("1", data -> answer(answers, data), code -> answer(answers, code));
        await(answers, 1);

        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof String);
        assertTrue(server.locationVisits(1).contains("1"));
        assertFalse(session.getLocationsDao().load(1L).getNeedSync());
        // not visited, or not of this convention: still waiting
        assertTrue(session.getLocationsDao().load(2L).getNeedSync());
        assertTrue(session.getLocationsDao().load(3L).getNeedSync());
    }

    /**
     * The 404 from the server reaches the error callback, and the row keeps its flag so that a
     * later call sends it again.
     */
    @Test
    public void aRefusedVisitStaysFlaggedForTheNextCall() throws Exception {
        // the server knows no location 1799 in convention 1
        location(1799, 1907305500L, 1);

        List<Object> answers = new ArrayList<>();
        VisitController.INSTANCE.sendLocationVisit("1", data -> answer(answers, data), code -> answer(answers, code));
        await(answers, 1);

        assertEquals(1, answers.size());
        assertEquals(404, answers.get(0));
        assertTrue(session.getLocationsDao().load(1799L).getNeedSync());
    }

    @Test
    public void theAdTrackingTellsATapOnTheAdFromAClose() throws Exception {
        // The counts are read first because the server is shared. One AD call and one CANCEL call
        // should raise the first count by 2 and the second by 1: for example, {3, 1} becomes {5,
        // 2}.
        int[] before = server.adTracking(1, 1);
        List<Object> answers = new ArrayList<>();
        FullScreenAdsController.INSTANCE.sendAdTracking(1, FullScreenAdsController.ClickedOn.AD, "1",
                data -> answer(answers, data), code -> answer(answers, code));
        FullScreenAdsController.INSTANCE.sendAdTracking(1, FullScreenAdsController.ClickedOn.CANCEL, "1",
                data -> answer(answers, data), code -> answer(answers, code));
        await(answers, 2);
        assertEquals(2, answers.size());
        assertArrayEquals(new int[] {before[0] + 2, before[1] + 1}, server.adTracking(1, 1));
    }

    @Test
    public void anExhibitorsDetailShowsItsOwnDocumentsAndAMapOnlyWithBothCoordinates() throws Exception {
        // Exhibitor 1 has both coordinates, a goods text and two document links. Only the link of
        // convention 1 should show.
        session.getExhibitorDao().insert(new Exhibitor(1, "Harbor Tech", "", "null", "", "Ticketing", "", "", "Booth 1",
                "53.5413", "9.9841", false, false, 1L));
        session.getDocumentDao().insert(new Document(1, "Site map", "/documents/site-map.pdf", 900, "pdf", 0L, 1, null, 1L));
        session.getDocumentDao().insert(new Document(2, "Last year's map", "/documents/old.pdf", 900, "pdf", 0L, 1, null, 2L));
        session.getExhibitorHaveDocumentDao().insert(new ExhibitorHaveDocument(null, 1L, 1L, 1L));
        // a link of another convention
        session.getExhibitorHaveDocumentDao().insert(new ExhibitorHaveDocument(null, 1L, 2L, 2L));
        // no description, goods or documents, and a latitude alone
        session.getExhibitorDao().insert(new Exhibitor(2, "Nordlicht GmbH", "", "null", "", "", "", "", "Booth 2",
                "53.5413", "", false, false, 1L));

        List<BaseExhibitorDetailItem<?>> first = detail(1);
        InfoTabsItem tabs = item(first, InfoTabsItem.class);
        assertNull(tabs.getDescription());
        assertEquals("Ticketing", tabs.getProducts());
        assertEquals(1, tabs.getDocuments().size());
        assertEquals("Site map", tabs.getDocuments().get(0).getDocument_name());
        assertEquals(9.9841, item(first, AddressItem.class).getLng(), 1e-9);

        // Exhibitor 2 has nothing for the info tabs, so its detail should have no InfoTabsItem at
        // all. With a latitude alone, the address item's latitude reads 0.0.
        List<BaseExhibitorDetailItem<?>> second = detail(2);
        assertNull(item(second, InfoTabsItem.class));
        assertEquals("Booth 2", item(second, AddressItem.class).getAddress());
        assertEquals(0.0, item(second, AddressItem.class).getLat(), 0);
    }

    /**
     * Runs the detail builder, waits for its callback and copies the first list that it delivers.
     * If nothing arrives in time, get(0) fails the test.
     */
    private static List<BaseExhibitorDetailItem<?>> detail(long exhibitorId) throws InterruptedException {
        List<List<? extends BaseExhibitorDetailItem<?>>> built = new ArrayList<>();
        ExhibitorDetailController.INSTANCE.buildExhibitorDetail(exhibitorId, (items, exhibitor) -> {
            built.add(items);
            return Unit.INSTANCE;
        });
        await(built, 1);
        return new ArrayList<>(built.get(0));
    }

    /**
     * Returns the first item of the given type, or null when there is none. The null is what lets
     * a test assert that an item is absent.
     */
    private static <T> T item(List<BaseExhibitorDetailItem<?>> items, Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }
}
