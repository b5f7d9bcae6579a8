/*
 * Asks SurveyHelper whether survey 1 is available against the TestServer started once for the
 * class, sends an answer for it through VotingController, asks again, and asks for survey 99, the
 * last one expecting the no-voting text. The survey and answer rows that the test reads come from
 * the database after the first check. Both kinds of call report through callbacks, which the await
 * helper collects by running the main looper.
 */
package net.caldetra.mea.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.caldetra.mea.TestServer;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.VotingController;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** Whether a survey can be taken, as the server answers it: open, already taken, not offered. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class SurveyHelperTest {

    /**
     * The server is started once for the whole class, before any test.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void openSurveyThenTakenOnceThenUnknown() throws Exception {
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        DaoSession session = DatabaseController.getDaoSession();
        session.getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null, "en", "Hamburg", "DE",
                null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        GlobalPreferences.getInstance().setCurrentConvention("1");

        assertEquals("available", check(1));
        // After the check, survey 1 is stored with participation "once", and its answer 1 is
        // loaded from the database below.
        assertEquals("once", session.getSurveyDao().load(1L).getParticipation());

        AtomicReference<String> sent = new AtomicReference<>();
        Answer answer = new Answer(session.getAnswerDao().load(1L));
        // Each of the three callbacks writes a different string, so the assertion below tells
        // success, an error code and an exception apart.
        VotingController.INSTANCE.sendVoting("1", Collections.singletonList(answer), "once",
                data -> { sent.set("sent"); return Unit.INSTANCE; },
                code -> { sent.set("error " + code); return Unit.INSTANCE; },
                error -> { sent.set(String.valueOf(error)); return Unit.INSTANCE; });
        await(sent);
        assertEquals("sent", sent.get());

        // Once sent, survey 1 reports the localized already-done message and its send flag is set.
        assertEquals(L.get(LKey.SURVEY_ALERT_MSG_SURVEY_ALREADY_DONE), check(1));
        assertTrue(session.getSurveyDao().load(1L).getSend());

        // A survey id that neither side has gives the localized no-voting message.
        assertEquals(L.get(LKey.DASHBOARD_LBL_NO_VOTING_AVAILABLE), check(99));
    }

    private static String check(long surveyId) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // Any of the three outcomes ends the wait: "available", the reason text or "abort".
        SurveyHelper.checkSurveyAvailable(surveyId, -1, new SurveyHelper.AvailableCb() {
            @Override
            public void onSurveyAvailable() {
                result.set("available");
            }

            @Override
            public void onSurveyUnavailable(String reason) {
                result.set(reason);
            }

            @Override
            public void onRetryAbort() {
                result.set("abort");
            }
        });
        await(result);
        return result.get();
    }

    /**
     * Polls every 20 ms for up to 10 seconds. On timeout it returns silently, leaving null for the
     * caller's assertion to fail on.
     */
    private static void await(AtomicReference<String> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Robolectric runs tasks posted to the main looper only when the test idles it, so
            // callbacks posted there arrive only through this call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
