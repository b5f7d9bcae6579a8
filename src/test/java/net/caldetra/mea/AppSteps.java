package net.caldetra.mea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.Deque;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.view.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The way through the app that several job tests take before their own steps. */
final class AppSteps {

    private AppSteps() {
    }

    /** Starts MainActivity and goes from the splash screen's guest access to the convention list. */
    static Device onTheConventionListAsGuest() throws InterruptedException {
        Device device = new Device(MainActivity.class);
        device.settle(3);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("Guest access"));
        device.settle(2);
        return device;
    }

    /** Starts MainActivity and enters the summit as a guest: splash, guest access, the convention list, its sync, the dashboard. */
    static Device enteredAsGuest() throws InterruptedException {
        Device device = onTheConventionListAsGuest();
        assertTrue(device.views(), device.click("Caldetra Summit"));
        // The sync screen fetches the app structure, the event data and the persons, then counts
        // down to the dashboard.
        for (int i = 0; i < 120 && device.find("dashboardScrollView") == null; i++) {
            device.settle(1);
        }
        assertNotNull(device.views(), device.find("dashboardScrollView"));
        return device;
    }

    /** Starts MainActivity and signs the user in from the splash screen's login; the user's conventions show. */
    static Device signedInFromTheSplash(String user) throws InterruptedException {
        Device device = new Device(MainActivity.class);
        device.settle(3);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("loginButton"));
        device.settle(2);
        assertTrue(device.type("usernameInput", user));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        assertTrue(device.click("loginButton"));
        device.settle(5);
        return device;
    }

    /** Enters the summit as a guest, signs the user in from its menu and enters it again. */
    static Device signedInThroughTheMenu(String user) throws InterruptedException {
        return signedInThroughTheMenu(enteredAsGuest(), user);
    }

    /** Signs the user in from the menu of the summit the device is in and enters it again. */
    static Device signedInThroughTheMenu(Device device, String user) throws InterruptedException {
        assertTrue(device.click("Menu"));
        assertTrue(device.views(), device.click("To login"));
        assertTrue(device.click("loginButton"));
        device.type("usernameInput", user);
        device.type("passwordInput", "Summit2026!");
        assertTrue(device.click("loginButton"));
        device.settle(5);
        assertTrue(device.views(), device.click("Caldetra Summit"));
        device.settle(8);
        return device;
    }

    /** Enters Partner Day's event code on the convention list and scrolls to its end, where Partner Day shows. */
    static void partnerDayAddedByItsCode(Device device) throws InterruptedException {
        assertTrue(device.views(), device.click("enterCodeLabel"));
        AccountJobsTest.typePin(device, "conventionCodeInput", "PARTNER2026");
        assertTrue(device.click("Check code"));
        device.settle(4);
        assertTrue(device.scroll("conventionList", Integer.MAX_VALUE));
    }

    /**
     * Recreates MainActivity as the system does after it killed the app: the shown activity saves
     * its state and is destroyed, and a new one starts from that state.
     */
    static void recreated(Device device) throws InterruptedException {
        Deque<ActivityController<? extends Activity>> shown = ReflectionHelpers.getField(device, "activities");
        Bundle state = new Bundle();
        shown.pop().pause().stop().saveInstanceState(state).destroy();
        shown.push(Robolectric.buildActivity(MainActivity.class).setup(state));
        device.settle(2);
    }
}
