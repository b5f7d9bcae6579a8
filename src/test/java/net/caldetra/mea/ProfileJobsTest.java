package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.ImageView;


import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile jobs (overview, badge, dynamic fields, privacy), through MainActivity, saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void badgeProfileFieldsAndPrivacyReachTheServer() throws Exception {
        Device device = AppSteps.signedInThroughTheMenu("anna");

        // The profile overview from the menu's header, then the badge with its QR code.
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.click("Anna Berg"));
        device.settle(2);
        // The badge shows at full brightness; the user's own comes back after it, also when the
        // screen was locked meanwhile.
        ContentResolver settings = device.current().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        assertTrue(device.views(), device.click("myBadgeLayout"));
        device.settle(2);
        assertNotNull(device.views(), ((ImageView) device.find("qrcodeImage")).getDrawable());
        device.lock(true);
        device.lock(false);
        device.back();
        device.settle(1);
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));

        // A dynamic profile field, saved to the server.
        assertTrue(device.views(), device.tap("profileLayout", 0.5));
        device.settle(2);
        assertTrue(device.views(), device.type("input", "Hybrid events"));
        assertTrue(device.click("nextButton"));
        device.settle(3);
        String anna = TestServer.login("anna");
        String profile = TestServer.call("GET", "me/profile/header-auth/1", anna, null);
        assertTrue(profile, profile.contains("Hybrid events"));

        // Privacy: chats turned off in the convention profile.
        assertTrue(device.views(), device.click("privacyLayout"));
        device.settle(2);
        assertTrue(device.find("chatToggle").findViewById(R.id.negativeButton).performClick());
        assertTrue(device.click("nextButton"));
        device.settle(3);
        profile = TestServer.call("GET", "me/profile/header-auth/1", anna, null);
        assertTrue(profile, profile.contains("\"person_chat\":\"no\""));
    }
}
