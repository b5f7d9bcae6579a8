/*
 * Checks the rules that entry into a convention and the login depend on: what a labeled text field
 * returns, how a redeemed event code merges its convention and group ids into the guest's stored
 * lists, how the convention id string turns into a filter, and the text shown for a locked
 * account. Before each test a fresh in-memory database is opened and the DAO session is renewed on
 * it, so stored preferences and rows start empty.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.refac.PError;
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.editText.MeaLabeledEditTextView;
import net.caldetra.mea.view.fragments.convention.ConventionController;
import net.caldetra.mea.view.fragments.globalSetup.login.LoginController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The rules that getting into a convention and the login rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class EntryRulesTest {

    @Before
    public void openDatabase() {
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
    }

    @Test
    public void aLabeledFieldGivesWhatWasTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeaLabeledEditTextView field = new MeaLabeledEditTextView(activity);
        field.getInput().setText("123456");
        // Text set directly on the inner input comes back unchanged through getInputText, digits
        // and all.
        assertEquals("123456", field.getInputText());
        field.setInputText("+49 170");
        assertEquals("+49 170", field.getInputText());
    }

    @Test
    public void aLabeledFieldDropsASymbolOrEmojiFromWhatWasPasted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeaLabeledEditTextView field = new MeaLabeledEditTextView(activity);
        field.getInput().setText("Hall 21\u00b0");
        // The degree sign is dropped from the returned text and the letters and digits stay.
        assertEquals("Hall 21", field.getInputText());
        field.getInput().setText("\ud83d\udc4d Thanks");
        // The emoji is removed while the space after it stays, giving " Thanks".
        assertEquals(" Thanks", field.getInputText());
    }

    @Test
    public void aGuestsEventCodeAddsItsConventionsAndGroups() {
        // The first list holds the group ids (20 ends up in the stored group ids) and the second
        // the convention ids (2 ends up in the returned list).
        EventCodeResponse partner = new EventCodeResponse(Arrays.asList(20L), Arrays.asList(2L));
        // "all" is no restriction: the redeemed conventions become the guest's list.
        assertEquals("[2]", ConventionController.INSTANCE.updateVisibleConventions("all", partner));
        assertEquals("[2]", GlobalPreferences.getInstance().getGuestConventionIds());
        assertTrue(GlobalPreferences.getInstance().getGuestGroupIds().contains("20"));
        // A list already held keeps its ids and gains the new ones once.
        assertEquals("[1,2]", ConventionController.INSTANCE.updateVisibleConventions("[1]", partner));
        // A list that already holds 2 comes back unchanged, so redeeming the same code twice adds
        // no duplicate.
        assertEquals("[1,2]", ConventionController.INSTANCE.updateVisibleConventions("[1,2]", partner));
    }

    @Test
    public void aRedeemedIdIsAddedThoughAHeldIdContainsItsDigits() {
        GlobalPreferences.getInstance().setGuestGroupIds("[120]");
        EventCodeResponse partner = new EventCodeResponse(Arrays.asList(20L), Arrays.asList(2L));
        // Held ids 12 and 120 contain the digits of 2 and 20; comparing whole ids still adds both,
        // giving "[12,2]" and "[120,20]".
        assertEquals("[12,2]", ConventionController.INSTANCE.updateVisibleConventions("[12]", partner));
        assertEquals("[120,20]", GlobalPreferences.getInstance().getGuestGroupIds());
    }

    @Test
    public void conventionIdsAllMeansNoFilter() {
        // "all" gives an empty list, which means no convention filter, while a bracketed list is
        // parsed into its ids.
        assertEquals(Collections.emptyList(), ConventionController.INSTANCE.convertConventionIds("all"));
        assertEquals(Arrays.asList(1L, 2L), ConventionController.INSTANCE.convertConventionIds("[1,2]"));
    }

    @Test
    public void aLockedAccountIsToldHowLongInMinutesOrHours() {
        // The lock end in PError is in epoch seconds, so the current time is taken in seconds too.
        long now = System.currentTimeMillis() / 1000;
        // The extra 30 seconds keeps the count at 30 minutes even if the clock moves on before the
        // text is built, instead of dropping to 29.
        String minutes = LoginController.INSTANCE.buildLockedUntilText(new PError("locked", null, null, now + 30 * 60 + 30, null, null));
        assertTrue(minutes, minutes.contains("30 " + L.get(LKey.GENERAL_LBL_MINUTES)));
        String hours = LoginController.INSTANCE.buildLockedUntilText(new PError("locked", null, null, now + 3 * 3600 + 30, null, null));
        assertTrue(hours, hours.contains("3 " + L.get(LKey.GENERAL_LBL_HOURS)));
        // Without a lock end the account is locked for good, and the permanent text is returned
        // alone.
        String permanent = LoginController.INSTANCE.buildLockedUntilText(new PError("locked", null, null, null, null, null));
        assertEquals(L.get(LKey.LOGIN_LBL_BLOCKED_PERMANENT), permanent);
    }
}
