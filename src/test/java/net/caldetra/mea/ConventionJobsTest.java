package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.dialogs.LeaveInstanceDialogHelper;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.container.ContainerFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of getting into a convention, through MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ConventionJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The imprint shows its pages and the libraries; a guest who enters a convention gets its
     * offline data synced and the dashboard. The menu's approval records the consent and, closed,
     * gives the menu back; a link to what the convention does not hold shows the error screen,
     * which leads back to the start. Then the marketplace's instances.
     */
    @Test
    public void imprintEnteringAConventionAsGuestThenTheMarketplace() throws Exception {
        Device start = new Device(MainActivity.class);
        start.settle(3);
        assertTrue(start.click("splashscreenImage"));
        // The imprint with its pages and the libraries list.
        assertTrue(start.click("Imprint"));
        start.settle(1);
        assertNotNull(start.views(), start.find("Caldetra Events, Sample Street 1, Hamburg"));
        ViewPager pages = (ViewPager) start.find("imprintViewPager");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        start.settle(1);
        assertNotNull(start.views(), start.find("Glide"));
        start.back();
        Device device = start;
        assertTrue(device.views(), device.click("Guest access"));
        device.settle(2);
        assertTrue(device.views(), device.click("Caldetra Summit"));
        for (int i = 0; i < 60 && device.find("Welcome to the Caldetra Summit") == null; i++) {
            device.settle(0.5);
        }
        assertEquals("1", GlobalPreferences.getInstance().getCurrentConvention());
        assertNotNull(device.views(), device.find("Welcome to the Caldetra Summit"));
        // The agenda tile reads the blocks that the sync wrote to the database.
        assertNotNull(device.views(), device.find("Opening keynote: Events after the pandemic"));

        assertTrue(device.click("titleMenuButton"));
        assertTrue(device.views(), device.click("Consent"));
        assertNotNull(device.views(), device.find("I agree that my name is shown on the attendee list."));
        assertTrue(device.click("approvalSubmit"));
        assertTrue(GlobalPreferences.getInstance().wasApprovalAccepted());
        // Closed, the consent gives the menu button back.
        assertTrue(device.click("titleMenuButton"));
        assertTrue(device.views(), ViewController.getInstance().isMenuOpen());
        // A speakers link with a page opens the imprint, in the convention.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/speakers/policy")));
        device.settle(2);
        assertTrue(device.views(), ViewController.getCurrentFragment() instanceof ImprintFragment);
        assertEquals("1", GlobalPreferences.getInstance().getCurrentConventionString());
        // A realization link, with the cookie page empty, shows the realization page.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/imprint/realization")));
        device.settle(2);
        ViewPager imprint = (ViewPager) device.find("imprintViewPager");
        assertEquals(L.get(LKey.IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION), imprint.getAdapter().getPageTitle(imprint.getCurrentItem()).toString());

        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://1/custom-event/14001")));
        assertTrue(device.views(), ViewController.getCurrentFragment() instanceof ErrorFragment);
        device.settle(3);
        assertEquals("", GlobalPreferences.getInstance().getCurrentConventionString());
        assertNotNull(device.views(), device.find("splashscreenImage"));

        // The marketplace: its container is opened only by leaving an instance, and nothing in
        // the app offers the leave (the settings hide it), so it is opened here as the leave does.
        // A newer app version is offered; the private instance is entered by its code, left, and
        // entered again through the scanner, which is handed the code as the camera library hands
        // a QR code.
        ViewController.getInstance().changeFragment(new ContainerFragment(), false, true, true);
        device.settle(2);
        assertNotNull(device.views(), device.find("A new version of the app is available."));
        assertEquals("Update", ((TextView) device.find("updateBtn")).getText().toString());
        assertTrue(device.click("Later"));
        assertNotNull(device.views(), device.find("Caldetra Events"));
        assertNull(device.find("Caldetra Partner Network"));

        assertTrue(device.click("eventCodeButton"));
        AccountJobsTest.typePin(device, "conventionCodeInput", "PARTNERNET");
        assertTrue(device.click("Check code"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Caldetra Partner Network"));
        assertTrue(device.click("Enter event"));
        device.settle(2);
        assertEquals("2", InstanceSettings.INSTANCE.getCurrentInstance());
        assertNotNull(device.views(), device.find("splashscreenImage"));

        LeaveInstanceDialogHelper.createDialog(null).show();
        device.settle(0.5);
        assertTrue(device.views(), device.click("Accept"));
        device.settle(2);
        assertNotNull(device.views(), device.find("eventCodeButton"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(device.click("scannerButton"));
        device.settle(1);
        ZXingScannerView.ResultHandler camera = ReflectionHelpers.getField(device.find("scannerView"), "mResultHandler");
        // A code that is no redeem link: the scanner says it is invalid and stays.
        camera.handleResult(new Result("PARTNERNET", null, null, BarcodeFormat.QR_CODE));
        device.settle(1);
        assertTrue(device.views(), device.find("errorText").isShown());
        assertNull(device.find("Caldetra Partner Network"));
        camera.handleResult(new Result("com.example.eventapp://redeem/PARTNERNET", null, null, BarcodeFormat.QR_CODE));
        device.settle(2);
        assertNotNull(device.views(), device.find("Caldetra Partner Network"));
        assertTrue(device.click("Enter event"));
        device.settle(2);
        assertEquals("2", InstanceSettings.INSTANCE.getCurrentInstance());
    }

    /**
     * On the convention list a wrong event code shows the dialog's error; the right one adds its
     * convention to the list.
     */
    @Test
    public void eventCodeOnTheConventionList() throws Exception {
        Device device = AppSteps.onTheConventionListAsGuest();
        assertNull(device.find("Partner Day"));
        assertTrue(device.views(), device.click("enterCodeLabel"));
        AccountJobsTest.typePin(device, "conventionCodeInput", "PARTNER2025");
        assertTrue(device.click("Check code"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Invalid code"));
        AccountJobsTest.typePin(device, "conventionCodeInput", "PARTNER2026");
        assertTrue(device.click("Check code"));
        device.settle(4);
        assertTrue(device.scroll("conventionList", Integer.MAX_VALUE));
        assertNotNull(device.views(), device.find("Partner Day"));
        // Recreated by the system, the list still shows the conventions.
        AppSteps.recreated(device);
        assertTrue(device.scroll("conventionList", Integer.MAX_VALUE));
        assertNotNull(device.views(), device.find("Partner Day"));
    }
}
