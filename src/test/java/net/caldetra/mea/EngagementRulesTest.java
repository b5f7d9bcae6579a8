/*
 * Checks three engagement rules on their own, without the test server: which quizzes a guest sees
 * and in what order, how ranking points reach a user who signs in after acting as a guest, and the
 * letter an answer row gets. The first two tests each open a fresh in-memory database, renew the
 * DAO session on it and select convention 1 before they insert or read anything.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.database.customQueries.QuizQueries;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroup;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.model.refac.scanner.RankingProfile;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.view.adapter.AnswerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The rules under the quiz overview, the ranking points and the survey's answer list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class EngagementRulesTest {

    @Test
    public void aGuestSeesTheOpenQuizzesOfTheConventionInTheirOrder() {
        // A null name makes the helper open an in-memory database, so every run starts empty and
        // no rows are left over from another test.
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        // The session has to be renewed after the database is swapped, or the DAOs would still
        // write to the previous database.
        DatabaseController.renewSession();
        GlobalPreferences.getInstance().setCurrentConvention("1");
        // Only 1801 and 1802 pass: 1803 has visibility 2, 1804 is tied to user group 12 that the
        // guest lacks, and 1805 belongs to convention 2.
        DatabaseController.getDaoSession().getQuizDao().insertInTx(
                quiz(1801, 2, 0, 1L), quiz(1802, 1, 1, 1L), quiz(1803, 3, 2, 1L), // users only
                quiz(1804, 4, 0, 1L), quiz(1805, 0, 0, 2L)); // 1804 for a group; 1805 elsewhere
        DatabaseController.getDaoSession().getQuizHaveUserGroupDao().insert(new QuizHaveUserGroup(null, 1804L, 12L, 1L));

        // Position decides the order, so 1802 (position 1) comes before 1801 (position 2),
        // although 1801 was inserted first.
        assertEquals(List.of(1802L, 1801L), ids(QuizQueries.getInstance().getQuizList()));
        // Restricting to ids 1801 and 1803 still applies the visibility rule, so 1803 stays out
        // and only 1801 remains.
        assertEquals(List.of(1801L), ids(QuizQueries.getInstance().getQuizList(List.of(1801L, 1803L))));
    }

    @Test
    public void aUserWhoSignsInLaterGetsTheirRankingPoints() throws Exception {
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        GlobalPreferences.getInstance().setCurrentConvention("1");
        // a guest's action without points, then a sign-in and points for the signed-in user
        GamificationController.INSTANCE.handleRankingProfile(null);
        Profile profile = new Profile();
        profile.setPersonId("2001");
        UserPreferences.INSTANCE.initUserPreferences("2001");
        UserPreferences.INSTANCE.setProfile(profile);
        // The logged-in flag is set by reflection so that the controller treats person 2001 as
        // signed in without a real login.
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);
        try {
            // The call runs on its own thread and is joined, so the points are read only after it
            // has finished; the 5 in the profile lands as the member's 5 points.
            Thread answer = new Thread(() -> GamificationController.INSTANCE.handleRankingProfile(new RankingProfile("2001", 1L, 5, 1, false)));
            answer.start();
            answer.join();
            assertEquals(5, UserPreferences.INSTANCE.getProfile().getMemberPoints());
        } finally {
            // Reset in finally so the flag does not stay set after this test, even when the
            // assertion fails.
            ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", false);
        }
    }

    @Test
    public void anAnswerAddedToTheListIsShownWithItsOwnLetter() {
        Context app = RuntimeEnvironment.getApplication();
        // The list is copied into a mutable ArrayList because adapter.add appends to it, which an
        // immutable List.of would refuse.
        AnswerAdapter adapter = new AnswerAdapter(app, R.layout.answer_adapter_check, new ArrayList<>(List.of(answer("Yes"))));
        adapter.add(answer("No"));
        // The second row, index 1, gets the letter B, joined to the answer's name as "B: No".
        assertEquals("B: No", adapter.getView(1, null, new FrameLayout(app)).getContentDescription().toString());
    }

    private static Answer answer(String name) {
        Answer answer = new Answer();
        answer.setName(name);
        return answer;
    }

    private static Quiz quiz(long id, int position, int visibility, long conventionId) {
        // Only id, position, visibility and convention vary; the other constructor values are
        // fixed and the same for every quiz.
        return new Quiz(id, "Quiz " + id, "", position, 30, "", visibility, 3, 5, 0, 0, "", false, conventionId);
    }

    private static List<Long> ids(List<Quiz> quizzes) {
        List<Long> ids = new ArrayList<>();
        for (Quiz quiz : quizzes) {
            ids.add(quiz.getId());
        }
        return ids;
    }
}
