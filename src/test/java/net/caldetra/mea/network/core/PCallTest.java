/*
 * Runs PCall requests against one MockWebServer that is started for the whole class, and checks
 * which handler each kind of answer reaches. The server's URL is handed to the app through the
 * "mea.server" system property before any test runs. Each test follows the same steps: queue the
 * responses in the order the app will ask for them, start a call, then pump the main looper until
 * a callback fills an AtomicReference. Afterwards the test takes every recorded request off the
 * server. Database, UserManager login flag and UserDataController listeners are shared singletons,
 * so tests set and reset them by hand.
 */
package net.caldetra.mea.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.FCMController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.controll.refac.user.UserDataListener;
import net.caldetra.mea.host.PlayServices;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdate;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.KeyStoreHelper;
import net.caldetra.mea.view.activities.BasicActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The kinds of answer that PCall and NetworkController tell apart, against a local HTTP server
 * that the app's CMS setting points at: success, an HTTP error for the call's own handler, one
 * that HttpErrorHandlerImpl handles, and an expired session that SessionRecoveryImpl renews.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class PCallTest {

    /**
     * Static and shared by every test, so its queue of responses and its queue of recorded
     * requests carry over from one test to the next. Each test must consume exactly what it
     * queues.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("mea.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void openDatabase() {
        // A null name for the SQLiteOpenHelper gives an in-memory database, so each test starts
        // with no rows, and the convention with id 1 can be inserted again.
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        KeyStoreHelper.createKey();
    }

    @Test
    public void successReachesTheSuccessHandlerAndOtherErrorsTheErrorHandler() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        server.enqueue(new MockResponse().setBody("[{\"id\": 1}]"));
        PCall<String> call = new PCall<>(NetworkController.INSTANCE.getApi().fetchConvention());
        // Code and body are joined into one string, so the single assertion below checks both.
        call.setSuccessCallback((code, data) -> body.set(code + " " + data));
        call.enqueue(false);
        // If the callback never runs, await gives up after 10 s and the assertion then fails on
        // null instead of blocking.
        await(body);
        assertEquals("200 [{\"id\": 1}]", body.get());
        // Taking the request also removes it from the server's record, and its path shows which
        // endpoint fetchConvention hit.
        assertEquals("/conference/api/convention/header-auth", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        AtomicReference<String> error = new AtomicReference<>();
        // The error body is parsed into the PError handed to the error callback; its getError()
        // gives the "error" field.
        server.enqueue(new MockResponse().setResponseCode(409)
                .setBody("{\"error\": \"email exists\", \"message\": \"already registered\"}"));
        PCall<?> register = new PCall<>(NetworkController.INSTANCE.getApi().register("anna@example.org"));
        register.setErrorCallback((code, pError, handled) -> error.set(code + " " + pError.getError()));
        register.enqueue(false);
        await(error);
        assertEquals("409 email exists", error.get());
        // Taken only to empty the recorded queue for later tests.
        server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void forbiddenConventionIsRemovedAndTheUserTold() throws Exception {
        // A stored convention with id 1 gives the 403 handling something to delete; the load at
        // the end must return null.
        DatabaseController.getDaoSession().getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null,
                "en", "Hamburg", "DE", null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        GlobalPreferences.getInstance().setCurrentConvention("1");
        // An activity is set up so the app has a current one on which the toast can be shown.
        Robolectric.buildActivity(Screen.class).setup();
        AtomicReference<Integer> callbackCode = new AtomicReference<>();

        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"error\": \"forbidden\"}"));
        PCall<String> call = new PCall<>(NetworkController.INSTANCE.getApi().fetchOfflineData("1"));
        call.setErrorCallback((code, pError, handled) -> callbackCode.set(code));
        call.enqueue(false);
        // await only watches an AtomicReference, so this loop polls the latest toast text instead,
        // for up to 10 s.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.errorConvention);
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertNull(DatabaseController.getDaoSession().getConventionDao().load(1L));
        // the handler of the error is HttpErrorHandlerImpl, not the call's own
        assertNull(callbackCode.get());
        server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCallSentAgain() throws Exception {
        // A stored session, a refresh token and stay-logged are what the recovery request draws
        // on; the assertions below check the token in its body.
        UserPreferences.INSTANCE.setSessionIdentifier("old-session");
        UserPreferences.INSTANCE.setRefreshToken("refresh-1");
        UserPreferences.INSTANCE.setStayLogged(true);
        // logged in, as UserManager.login leaves it
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);

        // Consumed in order: the 401 answers the first call, the second response answers the
        // session recovery with a new identifier, and "[]" answers the resent call.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\": \"invalid session\"}"));
        server.enqueue(new MockResponse().setBody("{\"identifier\": \"new-session\"}"));
        server.enqueue(new MockResponse().setBody("[]"));
        AtomicReference<String> body = new AtomicReference<>();
        PCall<String> call = new PCall<>(NetworkController.INSTANCE.getApi().fetchConvention());
        // Only the resent call can set body, because the 401 does not reach the success callback.
        call.setSuccessCallback((code, data) -> body.set(data));
        call.enqueue(false);
        await(body);

        assertEquals("[]", body.get());
        // Requests come back in the order they reached the server: original, recovery, resend.
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest recovery = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest again = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("old-session", first.getHeader("X-SESSION"));
        assertEquals("/conference/api/session", recovery.getPath());
        // The recovery sends the stored refresh token as a form field.
        assertEquals("refresh_token=refresh-1", recovery.getBody().readUtf8());
        assertEquals("/conference/api/convention/header-auth", again.getPath());
        // The resent call already carries the identifier returned by the recovery, so it was
        // stored before the resend.
        assertEquals("new-session", again.getHeader("X-SESSION"));
        assertEquals("new-session", UserPreferences.INSTANCE.getSessionIdentifier());
    }

    @Test
    public void aFailedSessionRecoveryGivesTheCallItsError() throws Exception {
        // An activity is set up before the failure is handled, as in the forbidden-convention
        // test.
        Robolectric.buildActivity(Screen.class).setup();
        UserPreferences.INSTANCE.setSessionIdentifier("old-session");
        UserPreferences.INSTANCE.setRefreshToken("refresh-2");
        UserPreferences.INSTANCE.setStayLogged(true);
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);

        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\": \"invalid session\"}"));
        // The recovery request also gets a 401, so no new session is obtained and no third
        // response is needed.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\": \"refresh token expired\"}"));
        AtomicReference<Integer> code = new AtomicReference<>();
        PCall<String> call = new PCall<>(NetworkController.INSTANCE.getApi().fetchConvention());
        call.setErrorCallback((status, pError, handled) -> code.set(status));
        call.enqueue(false);
        await(code);
        // Resets the login flag on the shared UserManager singleton for the tests that follow.
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", false);
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);

        // The error callback receives the status of the original call, 401, not a status of its
        // own.
        assertEquals(Integer.valueOf(401), code.get());
    }

    @Test
    public void aPushUnregisterThatKeepsFailingIsSentOnlyAFewTimes() throws Exception {
        // unregister needs a stored push token; the finally block sets it back to null.
        ReflectionHelpers.setStaticField(PlayServices.class, "token", "token-2100");
        AtomicInteger deletes = new AtomicInteger();
        // The dispatcher replaces the response queue, so every request is answered and counted.
        // The first 10 get a 500, which is more than the 4 tries expected, so a success means the
        // retries ran past the expected limit.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the server fails, until it has had 10 of them
                return deletes.incrementAndGet() <= 10 ? new MockResponse().setResponseCode(500).setBody("{}") : new MockResponse().setBody("{}");
            }
        });
        try {
            FCMController.INSTANCE.unregister();
            // 100 rounds of looper work and 20 ms sleeps, at least two seconds, leave the retries
            // time to run before counting.
            for (int i = 0; i < 100; i++) {
                idle();
            }
            assertEquals(4, deletes.get());
        } finally {
            // A new, empty QueueDispatcher restores queued responses for later tests. It runs in
            // finally, so it also runs when the assertion fails.
            server.setDispatcher(new QueueDispatcher());
            ReflectionHelpers.setStaticField(PlayServices.class, "token", null);
            // One recorded request is taken per counted request, so none are left for other tests.
            for (int i = 0; i < deletes.get(); i++) {
                server.takeRequest(5, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void listenersOfSentUserDataReadTheImportedData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"unix_ts\": 1900000000, \"person_id\": \"5\", \"convention_id\": 1}"));
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);
        AtomicReference<Long> seen = new AtomicReference<>();
        // The listener reads the timestamp stored for convention "1" at the moment it is told, so
        // 1900000000 at the end shows the import finished before listeners ran.
        UserDataListener listener = () -> seen.set(GlobalPreferences.getInstance().getUserDataTimestamp("1"));
        UserDataController.INSTANCE.addUserDataListener(listener);
        // Kotlin lambdas need a Unit return when written in Java, hence Unit.INSTANCE.
        UserDataController.INSTANCE.sendUserData("1", new UserDataUpdate(), data -> Unit.INSTANCE, error -> Unit.INSTANCE);
        await(seen);
        // Removed from the shared controller so later syncs do not call it.
        UserDataController.INSTANCE.removeUserDataListener(listener);
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", false);
        server.takeRequest(5, TimeUnit.SECONDS);

        assertEquals(Long.valueOf(1900000000L), seen.get());
    }

    @Test
    public void aListenerThatLeavesWhenToldLeavesTheOthersToBeTold() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"unix_ts\": 1900000000, \"person_id\": \"5\", \"convention_id\": 1}"));
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);
        AtomicReference<Boolean> told = new AtomicReference<>();
        // Removes itself while the listeners are being told; added before the other one, so the
        // removal happens before the other is reached.
        UserDataListener once = new UserDataListener() {
            @Override
            public void onUserDataSyncFinished() {
                UserDataController.INSTANCE.removeUserDataListener(this);
            }
        };
        UserDataListener other = () -> told.set(true);
        UserDataController.INSTANCE.addUserDataListener(once);
        UserDataController.INSTANCE.addUserDataListener(other);
        UserDataController.INSTANCE.fetchUserData("1", data -> Unit.INSTANCE, error -> Unit.INSTANCE);
        // If removing a listener mid-notification stopped or broke the loop, told would stay null
        // and the assertion would fail after the wait.
        await(told);
        UserDataController.INSTANCE.removeUserDataListener(other);
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", false);
        server.takeRequest(5, TimeUnit.SECONDS);

        assertEquals(Boolean.TRUE, told.get());
    }

    /** A screen of the app, which the app's activity callbacks make the current activity. */
    public static class Screen extends BasicActivity {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // No navigation item counts as handled.
            return false;
        }
    }

    /**
     * Polls about every 20 ms for up to 10 s and returns without throwing, leaving the failure to
     * the caller's assertion on the still-null value.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        // Runs the tasks posted to the paused main looper; the sleep gives OkHttp's background
        // threads time to deliver responses.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
