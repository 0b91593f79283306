/*
 * Checks NumberFormatter's text forms: half-up rounding with fixed decimals, zero stripping only
 * on request, cash joined with silver, thousands grouping, and masking a character range.
 */
package com.mz.platform.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberFormatterTest {

    @Test
    public void formatRoundsHalfUpAndKeepsTrailingZeros() {
        // 12.345 to two places is 12.35, which is half up. The one-argument form also keeps two
        // places, as 12.50 shows.
        assertEquals("12.35", NumberFormatter.format(12.345, 2));
        assertEquals("12.50", NumberFormatter.format(12.5));
        assertEquals("0.10", NumberFormatter.format(0.1, 2, false));
        // At zero places, 300.4 rounds down to 300 and 300.5 rounds up to 301.
        assertEquals("300", NumberFormatter.format(300.4, 0));
        assertEquals("301", NumberFormatter.format(300.5, 0));
    }

    @Test
    public void formatStripsZerosOnlyWhenAsked() {
        assertEquals("12.5", NumberFormatter.format(12.50, 2, true));
        assertEquals("3", NumberFormatter.format(3.0, 2, true));
        assertEquals("12", NumberFormatter.stripZeros("12.00"));
    }

    @Test
    public void cashAndSilverJoinCashWithWholeSilver() {
        // The silver suffix comes from resources, so ResourceUtils must be set up before
        // formatting.
        ResourceUtils.init(RuntimeEnvironment.getApplication().getResources());
        // Silver is cut to a whole number, so 300.7 shows as 300, not 301. Cash keeps two places.
        assertEquals("12.50+300银币", NumberFormatter.format(12.5, 300.7));
        assertEquals("300银币", NumberFormatter.formatSilver(300.7));
    }

    @Test
    public void formatThousandsGroupsTheIntegerPart() {
        assertEquals("12,345.50", NumberFormatter.formatThousands("12345.50"));
        assertEquals("-1,234,567", NumberFormatter.formatThousands("-1234567"));
        assertEquals("999", NumberFormatter.formatThousands("999"));
    }

    @Test
    public void maskReplacesTheRangeAndClampsToTheLength() {
        // The start index is kept and the end index is not: 3 to 7 stars the four digits at
        // indices 3 to 6.
        assertEquals("138****5678", NumberFormatter.mask("13812345678", 3, 7));
        assertEquals("*三", NumberFormatter.mask("张三", 0, 1));
        assertEquals("1****************X", NumberFormatter.mask("11010519491231002X", 1, 17));
        // An end past the length is clamped, so only index 2 of "139" is starred.
        assertEquals("13*", NumberFormatter.mask("139", 2, 8));
    }
}
