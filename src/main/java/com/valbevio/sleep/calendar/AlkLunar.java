package com.valbevio.sleep.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Chinese lunar date of a Gregorian day, read from the lunar-year table for 1900 to 2100.
 */
public class AlkLunar {

    /**
     * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 = none);
     * bits 4-15: months 12 down to 1, a set bit is a 30-day month, otherwise 29 days;
     * bit 16: the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520                                                                                     // 2100
    };

    /**
     * Index is month - 1. Months 11 and 12 are spoken as 冬 and 腊.
     */
    private static final String[] MONTH_NAMES = {
            "正", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {
            "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Lunar year, e.g. 2020 for the 庚子 year that began on 2020-01-25. */
    public int year;
    /** Lunar month, 1-12; a leap month has the number of the month it follows. */
    public int month;
    /** Lunar day, 1-30. */
    public int day;
    /** True when month is a leap (闰) month. */
    public boolean leap;

    /** Lunar date of date's day in the default time zone. */
    public AlkLunar(Date date) {
        // The default zone decides which day date falls on.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Lunar 1900-01-01 fell on 1900-01-31.
        int offset = (int) (epochDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))
                - epochDay(1900, 1, 31));
        int y = 1900;
        // Takes off whole lunar years. The date must lie from 1900-01-31 up to the end of the
        // table's last year.
        while (offset >= yearDays(y)) {
            offset -= yearDays(y);
            y++;
        }
        year = y;
        int leapMonth = leapMonth(y);
        // A leap month follows the month with its number, so its days are tried right after that
        // month's.
        for (int m = 1; m <= 12; m++) {
            int n = monthDays(y, m);
            if (offset < n) {
                month = m;
                break;
            }
            offset -= n;
            if (m == leapMonth) {
                n = leapDays(y);
                if (offset < n) {
                    month = m;
                    leap = true;
                    break;
                }
                offset -= n;
            }
        }
        // offset is 0-based within the month, so day is 1-based.
        day = offset + 1;
    }

    /** Month and day as spoken, e.g. "正月初一" or "闰二月廿九". */
    public String toMonthDayString() {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
    }

    /** 初一..初十, 十一..十九, 二十, 廿一..廿九, 三十. */
    private static String dayName(int day) {
        // 10, 20 and 30 are handled apart, because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // For example, 5 gives 初五, 15 gives 十五, and 25 gives 廿五.
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }

    /** Days in lunar year y, leap month included. */
    private static int yearDays(int y) {
        // Twelve months of 29 days make 348, and each set month bit adds one day.
        int sum = 348;
        // Bits 15 down to 4, one per month.
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    /** The leap month of lunar year y, 0 if none. */
    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        if (leapMonth(y) == 0) {
            return 0;
        }
        // Bit 16 gives the leap month 30 days.
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        // Month m is bit 0x10000 >> m: month 1 is bit 15 and month 12 is bit 4.
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /** Days from 1970-01-01 to the Gregorian date (month 1-based), free of time zone shifts. */
    static long epochDay(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear drops the current time of day, so the result is midnight and divides evenly.
        utc.clear();
        utc.set(year, month - 1, day);
        // The millis are whole days, so dates before 1970 come out exact and negative.
        return utc.getTimeInMillis() / 86400000L;
    }
}
