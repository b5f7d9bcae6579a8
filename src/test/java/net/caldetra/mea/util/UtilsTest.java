/*
 * Checks Utils helpers under Robolectric with the app's ShellApplication: differences between id
 * lists, text checks, where an event stands relative to now, and relative time texts. The time
 * texts read their labels from L, which the last test loads from JSON first.
 */
package net.caldetra.mea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.util.localization.L;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules of Utils that the imports and the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class UtilsTest {

    @Test
    public void differencesAreTheIdsThatStandInOnlyOneOfTheLists() {
        List<Long> stored = Arrays.asList(1L, 2L, 3L);
        List<Long> received = Arrays.asList(2L, 3L, 4L);
        // 1 is only in stored and 4 only in received, and stored-only ids come first. With a null
        // received list, every stored id is returned.
        assertEquals(Arrays.asList(1L, 4L), Utils.getDifferencesListLong(stored, received, "test"));
        assertEquals(Arrays.asList(1L, 2L, 3L), Utils.getDifferencesListLong(stored, null, "test"));
    }

    @Test
    public void textRules() {
        assertFalse(Utils.hasContent(null));
        assertFalse(Utils.hasContent(" \n"));
        assertTrue(Utils.hasContent(" a "));
        // Every "%@" is replaced by the given format; a null text gives "".
        assertEquals("%1s of %1s", Utils.replaceInFormat("%@ of %@", "%1s"));
        assertEquals("", Utils.replaceInFormat(null, "%1s"));
    }

    @Test
    public void timeStateOfAnEvent() {
        long now = System.currentTimeMillis();
        // 2 is not yet started, 1 is running, 0 is over, and -1 is a null start. Offsets of one to
        // two minutes keep each case clear of the current moment.
        assertEquals(2, Utils.isInTime(new Date(now + 60000), new Date(now + 120000)));
        assertEquals(1, Utils.isInTime(new Date(now - 60000), new Date(now + 60000)));
        assertEquals(0, Utils.isInTime(new Date(now - 120000), new Date(now - 60000)));
        assertEquals(-1, Utils.isInTime(null, new Date(now)));
    }

    @Test
    public void timesAreToldRelativeToNowWithinADayThenAsYesterdayThenAsDate() throws Exception {
        L.set(new JSONObject("{\"EN\": {\"is_default\": true, \"time_format\": \"24\", \"date_format\": \"DMY\","
                + " \"language_contents\": {\"generalui\": {\"label\": {"
                + "\"lbl_just_now\": \"just now\", \"lbl_minute_ago\": \"%@ minute ago\","
                + " \"lbl_minutes_ago\": \"%@ minutes ago\", \"lbl_a_hour_ago\": \"an hour ago\","
                + " \"lbl_a_hour_ago_and_a_min\": \"an hour and %@ minute ago\","
                + " \"lbl_a_hour_ago_and_mins\": \"an hour and %@ minutes ago\", \"lbl_hours_ago\": \"%@ hours ago\","
                + " \"lbl_hours_ago_and_a_min\": \"%@ hours and %@ minute ago\","
                + " \"lbl_hours_ago_and_mins\": \"%@ hours and %@ minutes ago\","
                + " \"lbl_yesterday_at\": \"yesterday at %@\", \"lbl_at\": \"%@ at %@\"}}}}}"), false, "");
        // Unix seconds, the form the texts are read as when the second argument is true.
        long now = System.currentTimeMillis() / 1000;
        // Each offset carries 10 s beyond its minute boundary. For example, 7260 + 10 s is 2 h 1
        // min 10 s, which gives "2 hours and 1 minute ago".
        assertEquals("just now", Utils.changeTimeformatForToday(String.valueOf(now - 20), true));
        assertEquals("1 minute ago", Utils.changeTimeformatForToday(String.valueOf(now - 61), true));
        assertEquals("5 minutes ago", Utils.changeTimeformatForToday(String.valueOf(now - 5 * 60 - 10), true));
        assertEquals("an hour ago", Utils.changeTimeformatForToday(String.valueOf(now - 3600 - 10), true));
        assertEquals("an hour and 3 minutes ago", Utils.changeTimeformatForToday(String.valueOf(now - 3780 - 10), true));
        assertEquals("2 hours and 1 minute ago", Utils.changeTimeformatForToday(String.valueOf(now - 7260 - 10), true));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // Yesterday at midnight, written in the same text form as the literal date and time passed
        // below.
        String text = Format.ORIGIN_DATE_TIME_FORMAT.format(yesterday.getTime());
        assertEquals("yesterday at 00:00", Utils.changeTimeformatForToday(text, false));
        // Older than yesterday gives day.month.year without leading zeros, after "date_format":
        // "DMY", then 24-hour time, joined by lbl_at.
        assertEquals("3.2.2025 at 14:05", Utils.changeTimeformatForToday("2025-02-03 14:05:00", false));
        // Text that cannot be read as a time is returned as given.
        assertEquals("soon", Utils.changeTimeformatForToday("soon", false));
    }
}
