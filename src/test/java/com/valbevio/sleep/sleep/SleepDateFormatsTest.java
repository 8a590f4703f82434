package com.valbevio.sleep.sleep;

import static org.junit.Assert.assertEquals;

import com.valbevio.sleep.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The texts the sleep list and the sleep log show: durations and day titles. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valbevio.sleep.utils")
public class SleepDateFormatsTest {

    @Test
    public void secondToTimeIsHoursMinutesSecondsAndNeverNegative() {
        assertEquals("00:00:00", DateUtil.secondToTime(0));
        // 3725 s is 1 h, 2 min and 5 s, each part padded to two digits.
        assertEquals("01:02:05", DateUtil.secondToTime(3725));
        // Hours do not wrap at a day: 90000 s is shown as 25 hours.
        assertEquals("25:00:00", DateUtil.secondToTime(90000));
        assertEquals("00:00:00", DateUtil.secondToTime(-300));
    }

    @Test
    public void timeBetweenCarriesRoundedMinutesIntoHoursAndCountsDays() {
        // 59 min 30 s makes 60 minutes, which carry into one whole hour with no minutes left.
        assertEquals("1小时", DateUtil.timeBetween(59 * 60 + 30));
        // 86400 s is one day; the 61 seconds left show as 2 minutes, so a part minute counts
        // upward.
        assertEquals("1天2分钟", DateUtil.timeBetween(86400 + 61));
        assertEquals("", DateUtil.timeBetween(0));
    }

    @Test
    public void olderDaysAreTitledByDateWithTheYearOnlyOutsideThisYear() {
        // Calendar months start at 0, so month 2 is March: the clock stands at 2026-03-10 12:00.
        SleepRecordsTest.setClock(2026, 2, 10, 12, 0);
        assertEquals("3月8日", DateUtil.getDayString("2026-03-08"));
        assertEquals("2025年12月31日", DateUtil.getDayString("2025-12-31"));
        // Text that does not parse as a day comes back unchanged.
        assertEquals("not a day", DateUtil.getDayString("not a day"));
    }
}
