package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.refac.survey.Answer;
import net.caldetra.mea.model.refac.survey.Question;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.adapter.AnswerInputTypeAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Voting tile, feedback survey, wall of ideas and quiz, through MainActivity as a guest reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class EngagementJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aGuestAnswersTheSurveyPostsAndLikesIdeasAndAnswersTheQuiz() throws Exception {
        Device device = AppSteps.enteredAsGuest();

        // The dashboard's voting tile (it turns between its votings every 5 s of the app's clock,
        // which runs slower under load): the keynote's rating survey, tapped once its turn is done.
        for (int i = 0; i < 120 && device.find("Rate the keynote") == null; i++) {
            device.settle(0.5);
        }
        device.settle(1);
        assertTrue(device.views(), device.click("Rate the keynote"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Was the talk useful?"));
        assertTrue(device.click("Yes"));
        assertTrue(device.click("Send"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Survey completed"));

        // Feedback: the survey of the menu entry, answered and sent.
        assertTrue(device.views(), device.click("Menu"));
        device.settle(1);
        assertTrue(device.views(), device.click("Feedback"));
        device.settle(3);
        assertNotNull(device.views(), device.find("How do you like the summit?"));
        assertTrue(device.click("Very much"));
        // Tapped again the answer is cleared; tapped a third time it is chosen again.
        assertTrue(device.click("Very much"));
        assertTrue(device.click("Very much"));
        assertTrue(device.click("Next"));
        device.settle(2);
        assertNotNull(device.views(), device.find("What should we improve?"));
        assertTrue(device.type("answerText", "More coffee"));
        assertTrue(device.tap("surveyNextButtonLayout", 0.5));
        device.settle(3);
        assertNotNull(device.views(), device.find("Survey completed"));

        // Wall of ideas: the first post liked, a new idea posted, a comment; they reach the server.
        assertTrue(device.click("Menu"));
        device.settle(1);
        assertTrue(device.views(), device.click("Wall of ideas"));
        device.settle(3);
        assertNotNull(device.views(), device.find("A boat tour for the evening event!"));
        device.click("OK");
        device.settle(1);
        assertTrue(device.views(), device.click("Like"));
        device.settle(3);
        assertNotNull(device.views(), device.find("1 Like"));
        assertTrue(device.click("Post"));
        device.settle(2);
        assertTrue(device.views(), device.type("postInput", "A harbour run at dawn"));
        assertTrue(device.click("postButton"));
        device.settle(3);
        assertNotNull(device.views(), device.find("A harbour run at dawn"));
        // A comment on the first post: it shows below the post and reaches the server.
        assertTrue(device.views(), device.click("commentButton"));
        device.settle(3);
        assertTrue(device.views(), device.type("commentInput", "Count me in"));
        assertTrue(device.click("postBtn"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Count me in"));
        device.back();
        JsonArray posts = JsonParser.parseString(TestServer.call("GET", "wall-of-ideas/1/header-auth/1", null, null)).getAsJsonArray();
        boolean posted = false;
        boolean commented = false;
        for (JsonElement post : posts) {
            String text = post.getAsJsonObject().get("text").getAsString();
            posted |= text.equals("A harbour run at dawn");
            commented |= text.equals("Count me in") && post.getAsJsonObject().get("root_id").getAsLong() > 0;
            if (text.equals("A boat tour for the evening event!")) {
                assertEquals(1, post.getAsJsonObject().get("likes").getAsInt());
            }
        }
        assertTrue(posts.toString(), posted && commented);

        // Quiz: the overview, then each question answered; the server judges them; the results.
        assertTrue(device.click("Menu"));
        device.settle(1);
        assertTrue(device.views(), device.click("Quiz"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Keynote quiz"));
        assertTrue(device.views(), device.click("Start quiz"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Where does the summit take place?"));
        assertTrue(device.tap("Hamburg", 0.5));
        device.settle(3);
        assertNotNull(device.views(), device.find("Correct feedback"));
        assertTrue(device.views(), next(device, "Next question"));
        assertNotNull(device.views(), device.find("How many days does the summit last?"));
        assertTrue(device.views(), device.click("Four"));
        assertTrue(device.views(), next(device, "Next question"));
        assertTrue(device.views(), device.click("#caldetra"));
        assertTrue(device.views(), next(device, "To result"));
        assertNotNull(device.views(), device.find("Quiz result"));
        assertEquals("2", String.valueOf(((TextView) device.find("correctCounter")).getText()));
        assertEquals("1", String.valueOf(((TextView) device.find("wrongCounter")).getText()));
        assertNotNull(device.views(), device.find("Correct answer\nTwo"));

        // Recreated by the system, the results are shown again.
        AppSteps.recreated(device);
        assertEquals("2", String.valueOf(((TextView) device.find("correctCounter")).getText()));
        assertNotNull(device.views(), device.find("Correct answer\nTwo"));
    }

    /**
     * An optional survey question whose input fields are all required: filled in one after the
     * other in a reused row, each answer keeps its own text and the input is valid.
     */
    @Test
    public void inputAnswersTypedIntoAReusedRowKeepTheirTextAndAreValid() throws Exception {
        Activity screen = new Device(MainActivity.class).current();
        net.caldetra.mea.model.greenDao.Question stored = new net.caldetra.mea.model.greenDao.Question(9001L, "Your name", "input", false, 1, 1L, 1L);
        DatabaseController.getDaoSession().getQuestionDao().insertOrReplace(stored);
        List<Answer> answers = new ArrayList<>();
        for (String name : new String[] {"First name", "Last name"}) {
            Answer answer = new Answer();
            answer.setName(name);
            answer.setRequired(true);
            answers.add(answer);
        }
        AnswerInputTypeAdapter adapter = new AnswerInputTypeAdapter(screen, R.layout.answer_input_type, answers, new Question(stored));
        FrameLayout list = new FrameLayout(screen);
        View row = adapter.getView(0, null, list);
        EditText input = row.findViewById(R.id.answerEditText);
        input.setText("Ada");
        // the list reuses the row for the second field
        adapter.getView(1, row, list);
        input.setText("Lovelace");
        assertEquals("Ada", answers.get(0).getAnswer());
        assertEquals("Lovelace", answers.get(1).getAnswer());
        assertTrue(adapter.isValidInput());
    }

    /** Taps the button that follows an answer once it has come up. */
    private static boolean next(Device device, String label) throws InterruptedException {
        for (int i = 0; i < 20 && device.find(label) == null; i++) {
            device.settle(0.5);
        }
        boolean tapped = device.click(label);
        device.settle(3);
        return tapped;
    }
}
