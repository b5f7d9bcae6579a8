package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Signed-in jobs: the leaderboard, the ticket from the profile with its QR code, the lead scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class SignedInJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void aSignedInUserOpensTheLeaderboardShowsTheTicketAndScansALead() throws Exception {
        Device device = AppSteps.signedInFromTheSplash("clara");
        assertTrue(device.views(), device.click("Caldetra Summit"));
        device.settle(12);

        // A like on the wall of ideas earns a point; the leaderboard of the signed-in menu shows it.
        assertTrue(device.views(), device.click("Menu"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Gamification"));
        assertTrue(device.views(), device.click("Wall of ideas"));
        device.settle(3);
        device.click("OK");
        device.settle(1);
        assertTrue(device.views(), device.click("Like"));
        device.settle(3);
        assertTrue(device.click("Menu"));
        device.settle(2);
        // A finger on the menu's gamification row reaches it, below the profile bar: the leaderboard.
        assertTrue(device.views(), device.tap("Gamification", 0.5));
        device.settle(4);
        assertNotNull(device.views(), device.find("1 Points"));
        assertNotNull(device.views(), device.find("Place 1"));
        assertEquals(device.views(), "Clara Nunes", String.valueOf(((TextView) device.find("gamificationPersonName")).getText()));

        // Ticket: from the profile, with the ticket number of the convention profile.
        assertTrue(device.click("Menu"));
        device.settle(2);
        assertTrue(device.views(), device.click("menuPersonName"));
        device.settle(2);
        assertTrue(device.views(), device.click("myTicketLayout"));
        device.settle(3);
        assertNotNull(device.views(), device.find("T-1003"));
        // Its QR code holds the ticket number (the convention checks in by person_ticket).
        Bitmap qr = ((BitmapDrawable) ((ImageView) device.find("qrImage")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        LuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals("T-1003", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        // Lead scanner: the camera's decoder hands Anna's code to the scanner's result handler; her
        // details open from the scan, and the lead survey's answers reach the server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 0; i < 3 && device.find("Menu") == null; i++) {
            device.back();
        }
        assertTrue(device.views(), device.click("Menu"));
        device.settle(2);
        assertTrue(device.views(), device.click("Scanner"));
        device.settle(3);
        // The convention's scanner info comes first; scanning starts once it is closed.
        assertTrue(device.views(), device.click("notificationCloseButton"));
        device.settle(2);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ZXingScannerView.ResultHandler scanner = (ZXingScannerView.ResultHandler) handler.get(device.find("scannerView"));
        // A code of no one and no room: the scanner says it is invalid and stays; nothing opens.
        scanner.handleResult(new Result("T-9999", null, null, BarcodeFormat.QR_CODE));
        device.settle(1);
        TextView error = (TextView) device.find("errorText");
        assertTrue(device.views(), error.isShown());
        assertEquals("Qr code invalide", String.valueOf(error.getText()));
        assertNotNull(device.views(), device.find("scannerView"));
        assertNull(device.views(), device.find("leadLayout"));
        scanner.handleResult(new Result("1", null, null, BarcodeFormat.QR_CODE));
        device.settle(3);
        assertNotNull(device.views(), device.find("Anna Berg"));
        assertTrue(device.views(), device.click("leadLayout"));
        device.settle(2);
        assertTrue(device.views(), device.click("Product demo"));
        assertTrue(device.click("Next"));
        device.settle(2);
        assertTrue(device.views(), device.type("answerText", "Call back in July"));
        assertTrue(device.click("Send"));
        device.settle(3);
        String leads = TestServer.start().leads(1).toString();
        assertTrue(leads, leads.contains("\"person_id\":\"1\"") && leads.contains("Call back in July"));

        // A mistyped room link (one slash after the scheme) is refused like any invalid code, and
        // the scanner may be left before it waits again (after 2 s): the menu is opened first, so
        // that the next screen comes within that time.
        for (int i = 0; i < 3 && device.find("Menu") == null; i++) {
            device.back();
        }
        assertTrue(device.views(), device.click("Menu"));
        assertTrue(device.views(), device.click("Scanner"));
        device.settle(3);
        device.click("notificationCloseButton");
        device.settle(2);
        scanner = (ZXingScannerView.ResultHandler) handler.get(device.find("scannerView"));
        error = device.find("scannerView").getRootView().findViewById(R.id.errorText);
        assertTrue(device.views(), device.click("Menu"));
        scanner.handleResult(new Result("com.example.eventapp:/1/location/1", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Qr code invalide", String.valueOf(error.getText()));
        assertTrue(error.isShown());
        assertTrue(device.views(), device.click("Home"));
        device.settle(3);
        assertNull(device.views(), device.find("scannerView"));
    }
}
