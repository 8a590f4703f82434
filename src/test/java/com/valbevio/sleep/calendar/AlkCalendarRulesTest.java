package com.valbevio.sleep.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Lunar dates, festivals, solar terms, 数九/三伏 and the year's stem-branch on known dates.
 */
public class AlkCalendarRulesTest {

    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the fields that are not set, such as seconds and milliseconds. Noon keeps
        // the date the same under a few hours of zone shift.
        cal.clear();
        // Calendar months are zero-based, hence month - 1.
        cal.set(year, month - 1, day, 12, 0);
        return cal.getTime();
    }

    private static AlkHoliday holiday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        AlkHoliday holiday = AlkHoliday.getInstance();
        // The instance from getInstance is cleared first, because the tests assert exact list
        // sizes for the one month set.
        holiday.clearAll();
        holiday.set(cal);
        return holiday;
    }

    // --- AlkLunar ---

    @Test
    public void lunarNewYears() {
        AlkLunar l = new AlkLunar(date(2020, 1, 25));
        assertEquals(2020, l.year);
        assertEquals(1, l.month);
        assertEquals(1, l.day);
        assertFalse(l.leap);
        assertEquals("正月初一", l.toMonthDayString());
        // the day before is the last day of the previous lunar year
        AlkLunar eve = new AlkLunar(date(2024, 2, 9));
        assertEquals(2023, eve.year);
        assertEquals("腊月三十", eve.toMonthDayString());
    }

    @Test
    public void lunarDayNamesAndLeapMonth() {
        AlkLunar l = new AlkLunar(date(2023, 2, 19));
        assertEquals(1, l.month);
        assertEquals(29, l.day);
        assertEquals("正月廿九", l.toMonthDayString());

        AlkLunar leap = new AlkLunar(date(2023, 3, 22));
        assertEquals(2, leap.month);
        assertEquals(1, leap.day);
        assertTrue(leap.leap);
        assertEquals("闰二月初一", leap.toMonthDayString());
        // 2023-03-21 still belongs to the ordinary second month
        assertEquals("二月三十", new AlkLunar(date(2023, 3, 21)).toMonthDayString());
    }

    // --- AlkHoliday ---

    @Test
    public void solarFestivals() {
        AlkHoliday h = holiday(2024, 10);
        // Festival keys are month * 1000 + day with a 1-based month, so 1 October is 10001.
        assertEquals("国庆节", h.FtvList.get(10 * 1000 + 1));
        // 1 May is absent because the lists hold only the month that was set.
        assertFalse(h.FtvList.containsKey(5 * 1000 + 1));
    }

    @Test
    public void solarTermsUseZeroBasedMonthKeys() {
        AlkHoliday h = holiday(2024, 4);
        // Solar-term keys use the zero-based month: 4 April 2024 is 2024*10000 + 3*100 + 4 =
        // 20240304.
        assertEquals("清明", h.JIEQI.get(2024 * 10000 + 3 * 100 + 4));
        // Exactly the two solar terms of the month set.
        assertEquals(2, h.JIEQI.size());
        // 22 December 2023 becomes key 20231122.
        assertEquals("冬至", holiday(2023, 12).JIEQI.get(2023 * 10000 + 11 * 100 + 22));
    }

    @Test
    public void ninesAndFuDays() {
        // 一九 starts on the winter solstice, 三九 eighteen days later in the next year
        assertEquals("一九", holiday(2023, 12).JIUFU.get(20231222));
        assertEquals("三九", holiday(2024, 1).JIUFU.get(20240109));
        // 2024: 初伏 7-15, 中伏 7-25, 末伏 8-14 (first 庚 day after 立秋 on 8-7)
        AlkHoliday july = holiday(2024, 7);
        assertEquals("初伏", july.JIUFU.get(20240715));
        assertEquals("中伏", july.JIUFU.get(20240725));
        assertEquals("末伏", holiday(2024, 8).JIUFU.get(20240814));
    }

    @Test
    public void ganZhiOfTheYear() {
        assertEquals("甲辰", holiday(2024, 3).calculateGanZhiNian());
        assertEquals("庚子", holiday(2020, 1).calculateGanZhiNian());
    }
}
