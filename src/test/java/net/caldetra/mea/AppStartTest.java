package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.manager.UpdateManager;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.settings.GlobalPreferences;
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

    /**
     * The splash screen; with two languages in the configuration it offers them, and the chosen
     * one's texts follow; then the conventions that the server holds.
     */
    @Test
    public void splashScreenLanguageChoiceThenTheConventionsThatTheServerHolds() throws Exception {
        Device device = new Device(MainActivity.class);
        // The splash image loads first; a tap before it is there does not open the login mask.
        device.settle(3);
        assertNotNull(device.find("splashscreenImage"));
        device.settle(4);
        assertEquals("en", GlobalPreferences.getInstance().getCurrentLanguage(""));
        assertTrue(device.views(), device.click("languageContainer"));
        assertTrue(device.views(), device.click("Deutsch (DE)"));
        assertTrue(device.click("dialogPositiveButton"));
        device.settle(3);
        assertEquals("de", GlobalPreferences.getInstance().getCurrentLanguage(""));
        // The reloaded configuration keeps the choice active.
        assertEquals("DE", ((TextView) device.find("languageKey")).getText().toString());
        // The login mask opens once the start configuration has arrived.
        assertTrue(device.click("splashscreenImage"));
        assertNotNull(device.views(), device.find("Impressum"));
        assertTrue(device.click("Gastzugang"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Caldetra Summit"));

        // The update check: the app version that the server offers (version.json) is the running
        // one, so the splash's check left no notice; a newer one gets a notice with the store link.
        NotificationsDao notices = DatabaseController.getDaoSession().getNotificationsDao();
        assertEquals("2.81.00", GlobalPreferences.getInstance().getAppVersion());
        assertNull(notices.queryBuilder().where(NotificationsDao.Properties.Reference_id.eq("appupdate")).unique());
        UpdateManager.INSTANCE.checkAppUpdate("2.90.00");
        Notifications notice = notices.queryBuilder().where(NotificationsDao.Properties.Reference_id.eq("appupdate")).unique();
        assertEquals("market://details?id=net.caldetra.mea", notice.getLink());
    }
}
