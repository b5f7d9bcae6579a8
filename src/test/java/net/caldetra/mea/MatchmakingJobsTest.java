package net.caldetra.mea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Matchmaking (overview, list, bubbles, tags) and the like list, through MainActivity, signed in as Anna. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class MatchmakingJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void matchesBubblesTagsAndTheLikeList() throws Exception {
        // Clara likes the first idea on the wall before Anna opens the app.
        String clara = TestServer.login("clara");
        JsonArray posts = JsonParser.parseString(TestServer.call("GET", "wall-of-ideas/1/header-auth/1", clara, null)).getAsJsonArray();
        String postId = posts.get(0).getAsJsonObject().get("post_id").getAsString();
        TestServer.call("PUT", "wall-of-ideas/1/header-auth/1", clara, "{\"post_id\":\"" + postId + "\"}");

        Device device = AppSteps.signedInThroughTheMenu("anna");

        // The overview from the menu: Anna searches Networking and Hybrid events; Clara offers both.
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.click("Matchmaking"));
        device.settle(3);
        assertNotNull(device.views(), device.find("Matches (3)"));
        // Below the slider of matches: the list, by number of matching tags.
        device.find("matchmakingRecyclerView").scrollBy(0, 2000);
        device.settle(2);
        assertNotNull(device.views(), device.find("2 Matches"));
        assertTrue(device.views(), device.click("Clara Nunes"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Start chat"));
        device.back();
        device.settle(2);

        // Bubbles: Hybrid events, offered by three members of the list's group, is the largest,
        // in the middle; tapping it lists those who offer it.
        assertTrue(device.views(), device.click("Tag distribution"));
        device.settle(2);
        View picker = device.find("picker");
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        device.settle(3);
        assertNotNull(device.views(), device.find("Dr. Ben Okafor"));
        assertNull(device.views(), device.find("Eva Lind"));
        device.back();
        device.settle(2);

        // Tags: from the list's edit button, Networking offered too, saved to the server.
        assertTrue(device.views(), device.click("Matches (3)"));
        device.find("matchmakingRecyclerView").scrollBy(0, -2000);
        device.settle(1);
        assertTrue(device.views(), device.click("editTagsButton"));
        device.settle(3);
        assertTrue(device.views(), device.click("Networking"));
        assertTrue(device.click("nextButton"));
        device.settle(3);
        String profile = TestServer.call("GET", "me/profile/header-auth/1", TestServer.login("anna"), null);
        assertTrue(profile, profile.matches("(?s).*\"has_tags\":\\[\"?2\"?,\"?1\"?\\].*"));

        // The like list: back from the profile, the idea's comments, then who liked it.
        device.back();
        assertTrue(device.views(), device.click("Menu"));
        assertTrue(device.views(), device.click("Wall of ideas"));
        device.settle(3);
        device.click("OK");
        assertTrue(device.views(), device.click("A boat tour for the evening event!"));
        device.settle(2);
        assertTrue(device.views(), device.click("1 Like"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Clara Nunes"));
        // A tap on a person opens her details.
        assertTrue(device.click("Clara Nunes"));
        assertNotNull(device.views(), device.find("Start chat"));
    }
}
