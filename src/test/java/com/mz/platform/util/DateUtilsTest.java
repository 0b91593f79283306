/*
 * Checks DateUtils on the server's time strings. It covers formatting several input forms,
 * comparing dates with or without leading zeros, and splitting a timestamp into date and clock
 * milliseconds. It also covers turning a time span into days, hours, minutes and seconds.
 */
package com.mz.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilsTest {

    @Test
    public void serverTimesInEveryFormParse() {
        assertEquals("2016-03-05 08:09", DateUtils.formatDate("2016-03-05T08:09:10.123", "yyyy-MM-dd HH:mm"));
        assertEquals("03-05 08:09", DateUtils.formatDate("2016-03-05 08:09:10", "MM-dd HH:mm"));
        assertEquals("2016/03/05", DateUtils.formatDate("2016-03-05", "yyyy/MM/dd"));
        // Text that parses in none of the known forms comes back unchanged.
        assertEquals("not a date", DateUtils.formatDate("not a date", "yyyy-MM-dd"));
        // The three-argument form takes an explicit input pattern before the output pattern.
        assertEquals("2016/03/05 08:09",
                DateUtils.formatDate("2016-03-05T08:09:10", "yyyy-MM-dd'T'HH:mm:ss", "yyyy'/'MM'/'dd HH:mm"));
    }

    @Test
    public void datesAreInOrderWhenStartIsNotAfterEnd() {
        assertTrue(DateUtils.isDateInOrder("2016-1-5", "2016-01-05"));
        assertTrue(DateUtils.isDateInOrder("2015-12-31", "2016-1-1"));
        assertFalse(DateUtils.isDateInOrder("2016-02-01", "2016-01-31"));
        // An empty start date never counts as in order.
        assertFalse(DateUtils.isDateInOrder("", "2016-01-31"));
    }

    @Test
    public void dateAndClockPartsAddUpToTheServerTime() {
        long date = DateUtils.parseDateToMillis("2016-03-05T08:09:10");
        long clock = DateUtils.parseTimeToMillis("08:09:10");
        // The date part plus the clock part must equal the full time parsed with an explicit
        // pattern.
        assertEquals(DateUtils.parseDate("2016-03-05 08:09:10", "yyyy-MM-dd HH:mm:ss").getTime(), date + clock);
    }

    @Test
    public void countdownSplitsIntoDaysHoursMinutesSeconds() {
        // From 2016-01-01 00:00:00 to 2016-01-02 01:02:03 is 1 day, 1 hour, 2 minutes and 3
        // seconds.
        assertArrayEquals(new long[] { 1, 1, 2, 3 },
                DateUtils.calcCountdown("2016-01-01T00:00:00", "2016-01-02T01:02:03"));
        // An end before the start gives all zeros, not negative parts.
        assertArrayEquals(new long[] { 0, 0, 0, 0 },
                DateUtils.calcCountdown("2016-01-02T00:00:00", "2016-01-01T00:00:00"));
        // Eight days plus 5 ms counts as 8 whole days.
        assertEquals(8, DateUtils.daysBetween(0, 8L * 24 * 3600 * 1000 + 5));
    }
}
