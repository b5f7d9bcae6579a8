package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.caldetra.mea.host.Device;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.server.MeaServer;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.CustomSchemeHandler;
import net.caldetra.mea.view.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The account's jobs, through MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class AccountJobsTest {

    private static MeaServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static String last(String prefix) {
        List<String> outbox = server.outbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).contains(prefix)) {
                return outbox.get(i).substring(outbox.get(i).indexOf(prefix) + prefix.length()).trim();
            }
        }
        return null;
    }

    /** Types one character into each box of a pin view. */
    static void typePin(Device device, String id, String code) throws InterruptedException {
        ViewGroup pin = (ViewGroup) device.find(id);
        int at = 0;
        for (int i = 0; i < pin.getChildCount() && at < code.length(); i++) {
            if (pin.getChildAt(i) instanceof EditText) {
                ((EditText) pin.getChildAt(i)).setText(String.valueOf(code.charAt(at++)));
            }
        }
        assertEquals(code.length(), at);
        device.settle(0.2);
    }

    /** Types into the open dialog's field and taps its positive button. */
    private static void typeIntoDialog(Device device, String text) throws InterruptedException {
        View root = device.find("dialogPositiveButton").getRootView();
        EditText field = firstField(root);
        assertNotNull(device.views(), field);
        field.setText(text);
        assertTrue(device.click("dialogPositiveButton"));
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The new-password form that a mailed link opened stays when the screen locks and unlocks:
     * the handled link is not run again.
     */
    @Test
    public void theMailedPasswordLinkStaysOpenWhenTheScreenLocksAndUnlocks() throws Exception {
        Device device = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://password/unknown")));
        device.settle(3);
        assertNotNull(device.views(), device.find("passwordRepeatInput"));
        device.lock(true);
        device.lock(false);
        device.settle(2);
        assertNotNull(device.views(), device.find("passwordRepeatInput"));
    }

    /**
     * Forgotten username and password are mailed, and the password is set anew through the link.
     * Anna logs in, with two-factor on sets her mobile number, and logs out. Ben's login asks for
     * the code that the server texts him; with it he gets his conventions, and an event code opens
     * the private one. In the summit he changes his address and password, then deletes his
     * account, each refused first with a wrong password; a new account is registered and set up
     * through the mailed link.
     */
    @Test
    public void forgottenCredentialsTwoFactorLoginEventCodeThenTheAccount() throws Exception {
        Device device = new Device(MainActivity.class);
        device.settle(3);
        assertTrue(device.click("splashscreenImage"));
        assertTrue(device.click("To login"));

        // A forgotten username is mailed; a forgotten password gets a mailed link.
        assertTrue(device.click("forgotUsernameLabel"));
        assertTrue(device.views(), device.type("emailInput", "anna@example.org"));
        assertTrue(device.click("resetButton"));
        device.settle(2);
        assertEquals("anna", last("to anna@example.org: Your username:"));
        device.back();
        assertTrue(device.views(), device.click("forgotPasswordLabel"));
        assertTrue(device.views(), device.type("usernameInput", "clara"));
        assertTrue(device.click("resetButton"));
        device.settle(2);
        String token = last("to clara@example.org: Set a new password: password/");
        assertNotNull(server.outbox().toString(), token);
        // A link whose token the server doesn't know says so, not the password rules.
        Device unknown = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://password/unknown")));
        unknown.settle(3);
        assertTrue(unknown.views(), unknown.type("passwordInput", "Lagoon2026!y"));
        assertTrue(unknown.type("passwordRepeatInput", "Lagoon2026!y"));
        assertTrue(unknown.click("nextButton"));
        for (int i = 0; i < 20 && unknown.find("errorText") == null; i++) {
            unknown.settle(0.5);
        }
        assertEquals(unknown.views(), L.get(LKey.FORGOT_PW_ALERT_MESSAGE_MAIL_NOT_FOUND), ((TextView) unknown.find("errorText")).getText().toString());
        // The mailed link opens the app at the new password; then the login follows.
        Device linked = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://password/" + token)));
        linked.settle(3);
        assertTrue(linked.views(), linked.type("passwordInput", "Lagoon2026!y"));
        assertTrue(linked.type("passwordRepeatInput", "Lagoon2026!y"));
        assertTrue(linked.click("nextButton"));
        linked.settle(3);
        assertNotNull(linked.views(), linked.find("forgotPasswordLabel"));
        device = linked;

        // A password login fetches the account's conventions; the profile's logout leaves. With
        // two-factor on (the configuration's security setting), Anna, who has no mobile number,
        // first sets hers and confirms it with the texted code.
        GlobalPreferences.getInstance().setTwoFactorAuthEnabled(true);
        assertTrue(device.type("usernameInput", "anna"));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        assertTrue(device.click("loginButton"));
        device.settle(4);
        // The screen locks on that step and unlocks; back leads to the conventions, which offer
        // the step again.
        device.lock(true);
        device.lock(false);
        device.back();
        assertTrue(device.views(), device.click("toTwoFactorButton"));
        device.settle(2);
        assertTrue(device.views(), device.type("input", "+49 170 1234567"));
        assertTrue(device.click("nextButton"));
        device.settle(2);
        assertTrue(device.views(), device.type("input", last("to +49 170 1234567: Your code:")));
        assertTrue(device.click("nextButton"));
        device.settle(4);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertNotNull(device.views(), device.find("Caldetra Summit"));
        assertTrue(device.click("leftMultiPurposeLayout"));
        device.settle(2);
        assertNotNull(device.views(), device.find("Anna Berg"));
        assertTrue(device.click("Logout"));
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertTrue(device.views(), device.click("splashscreenImage"));
        assertTrue(device.click("To login"));

        assertTrue(device.views(), device.type("usernameInput", "ben"));
        assertTrue(device.type("passwordInput", "Summit2026!"));
        assertTrue(device.click("loginButton"));
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        String code = last("Your code:");
        assertNotNull(server.outbox().toString(), code);
        assertTrue(device.views(), device.type("input", code));
        assertTrue(device.click("nextButton"));
        device.settle(4);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertNotNull(device.views(), device.find("Caldetra Summit"));
        assertNull(device.find("Partner Day"));

        AppSteps.partnerDayAddedByItsCode(device);
        assertNotNull(device.views(), device.find("Partner Day"));

        // The account, from inside the summit (the menu's profile): a new address and password,
        // confirmed with the current password.
        assertTrue(device.click("Caldetra Summit"));
        for (int i = 0; i < 120 && device.find("dashboardScrollView") == null; i++) {
            device.settle(1);
        }
        assertTrue(device.views(), device.click("Menu"));
        assertTrue(device.views(), device.click("menuEditProfile"));
        for (int i = 0; i < 20 && device.find("Item title account") == null; i++) {
            device.settle(0.5);
        }
        assertTrue(device.views(), device.click("Item title account"));
        device.settle(2);
        assertTrue(device.views(), device.type("mailInput", "ben.new@example.org"));
        assertTrue(device.type("passwordInput", "Lagoon2026!x"));
        assertTrue(device.type("passwordRepeatInput", "Lagoon2026!x"));
        // A wrong present password is refused: the app says so, and nothing changes.
        assertTrue(device.click("saveButton"));
        typeIntoDialog(device, "Wrong2026!");
        device.settle(3);
        assertEquals(device.views(), L.get(LKey.USER_LBL_AUTHENTICATION_FAILED), ((TextView) device.find("errorText")).getText().toString());
        assertNull(last("to ben.new@example.org"));
        assertTrue(device.click("saveButton"));
        typeIntoDialog(device, "Summit2026!");
        device.settle(3);
        String confirm = last("to ben.new@example.org: Confirm your new e-mail address: change-email/");
        assertNotNull(server.outbox().toString(), confirm);
        // The mailed link confirms the new address: the app signs out and shows the start screen
        // (the summit's screen, left, stops signed out), and Ben signs in again with the new
        // address and password.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://change-email/" + confirm)));
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertTrue(device.views(), device.click("splashscreenImage"));
        assertTrue(device.click("To login"));
        assertTrue(device.type("usernameInput", "ben.new@example.org"));
        assertTrue(device.type("passwordInput", "Lagoon2026!x"));
        assertTrue(device.click("loginButton"));
        device.settle(3);
        assertTrue(device.views(), device.type("input", last("Your code:")));
        assertTrue(device.click("nextButton"));
        device.settle(4);
        assertTrue(device.click("leftMultiPurposeLayout"));
        device.settle(2);

        // His number, confirmed anew from the account: the code screen's title-bar back keeps the
        // way back, and the code leads to the profile again.
        GlobalPreferences.getInstance().setTwoFactorAuthEnabled(true);
        assertTrue(device.views(), device.click("Item title account"));
        device.settle(2);
        assertTrue(device.views(), device.click("twoFactorAuthLabel"));
        assertTrue(device.views(), device.click("nextButton"));
        device.settle(2);
        assertTrue(device.views(), device.click("leftMultiPurposeLayout"));
        assertTrue(device.views(), device.click("nextButton"));
        device.settle(2);
        assertTrue(device.views(), device.type("input", last("Your code:")));
        assertTrue(device.click("nextButton"));
        device.settle(4);

        // Deleting the account asks for the password, the new one now; a wrong one is refused.
        assertTrue(device.views(), device.click("Item title account"));
        device.settle(2);
        assertTrue(device.views(), device.click("deleteAccount"));
        typeIntoDialog(device, "Summit2026!");
        device.settle(3);
        assertEquals(device.views(), L.get(LKey.USER_LBL_AUTHENTICATION_FAILED), ((TextView) device.find("errorText")).getText().toString());
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertTrue(device.click("deleteAccount"));
        typeIntoDialog(device, "Lagoon2026!x");
        device.settle(3);
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        // A new account is registered and set up through the mailed link.
        assertTrue(device.views(), device.click("splashscreenImage"));
        assertTrue(device.click("Create account"));
        assertTrue(device.type("registerMailInput", "dora@example.org"));
        ((CheckBox) device.find("policyCheckbox")).setChecked(true);
        ((CheckBox) device.find("termsCheckbox")).setChecked(true);
        assertTrue(device.click("registerButton"));
        device.settle(2);
        String setup = last("to dora@example.org: Welcome! Finish your registration: setup/");
        assertNotNull(server.outbox().toString(), setup);
        Device registered = new Device(CustomSchemeHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.eventapp://setup/" + setup)));
        registered.settle(3);
        assertTrue(registered.views(), registered.type("passwordInput", "Harbor2026!x"));
        assertTrue(registered.type("passwordRepeatInput", "Harbor2026!x"));
        assertTrue(registered.click("nextButton"));
        registered.settle(3);
        // The profile form asks for the names (its required system fields).
        assertNotNull(registered.views(), registered.find("First name*"));
        assertTrue(registered.type("First name*", "Dora"));
        assertTrue(registered.type("Last name*", "Lind"));
        assertTrue(registered.click("nextButton"));
        registered.settle(4);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        // The convention's setup (privacy, profile, the tags' Finalize) ends at the dashboard's greeting.
        assertTrue(registered.views(), registered.click("Caldetra Summit"));
        for (int i = 0; i < 120 && registered.find("nextButton") == null; i++) {
            registered.settle(1);
        }
        for (int step = 0; step < 3; step++) {
            assertTrue(registered.views(), registered.click("nextButton"));
            registered.settle(3);
        }
        assertNotNull(registered.views(), registered.find("Welcome, Dora"));
    }
}
