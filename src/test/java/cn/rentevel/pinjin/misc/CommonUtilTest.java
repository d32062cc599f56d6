/*
 * Checks CommonUtil's mobile-number test against valid numbers and malformed input, and its
 * conversion of a ten-digit epoch-seconds string to a local date-time under a fixed UTC+8 zone.
 */
package cn.rentevel.pinjin.misc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import cn.rentevel.pinjin.utils.CommonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void mobileNumbers() {
        assertTrue(CommonUtil.isMobile("13800000000"));
        assertTrue(CommonUtil.isMobile("19912345678"));
        // Rejected: null, empty, ten and twelve digits, a first digit other than 1, a letter, and
        // a leading space.
        for (String s : new String[]{null, "", "1380000000", "138000000000", "23800000000", "1380000000a", " 13800000000"}) {
            assertFalse(s, CommonUtil.isMobile(s));
        }
    }

    /** The first ten digits of a millisecond time, shown as local time. */
    @Test
    public void times() {
        // The default zone is fixed to UTC+8 for stable output and restored in finally so later
        // tests keep the machine's zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 1500000000 seconds is 02:40:00 UTC, which shows as 10:40:00 at UTC+8.
            assertEquals("2017-07-14 10:40:00", CommonUtil.times("1500000000"));
            // Epoch zero shows as 08:00:00 because of the eight-hour offset.
            assertEquals("1970-01-01 08:00:00", CommonUtil.times("0000000000"));
            // 1709222399 is 15:59:59 UTC, one second before a leap-day midnight at UTC+8.
            assertEquals("2024-02-29 23:59:59", CommonUtil.times("1709222399"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
