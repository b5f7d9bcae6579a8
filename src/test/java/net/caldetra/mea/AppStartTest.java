package net.caldetra.mea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void splashScreenThenTheConventionsThatTheServerHolds() throws Exception {
        Device device = new Device(MainActivity.class);
        // The splash image loads first; a tap before it is there does not open the login mask.
        device.settle(3);
        assertNotNull(device.find("splashscreenImage"));
        // The login mask opens once the start configuration has arrived.
        device.settle(4);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("Guest access"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Caldetra Summit"));
    }
}
