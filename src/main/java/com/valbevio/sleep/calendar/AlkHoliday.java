package com.valbevio.sleep.calendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Solar festivals, solar terms, 数九 and 三伏 days, filled month by month through set.
 * One shared instance: see getInstance.
 */
public class AlkHoliday {

    /**
     * Index n is term n, from 小寒 (0) to 冬至 (23). There are two terms per month, so 0-based month m
     * holds terms 2m and 2m+1.
     */
    private static final String[] SOLAR_TERMS = {
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分",
            "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    /** Solar festivals as month * 100 + day. */
    private static final int[] FTV_DATES = {
            101, 214, 308, 312, 401, 501, 504, 601, 701, 801, 910, 1001, 1224, 1225};
    /**
     * Same order as FTV_DATES; entry i names date i.
     */
    private static final String[] FTV_NAMES = {
            "元旦", "情人节", "妇女节", "植树节", "愚人节",
            "劳动节", "青年节", "儿童节", "建党节", "建军节",
            "教师节", "国庆节", "平安夜", "圣诞节"};

    private static final String[] NINES = {
            "一九", "二九", "三九", "四九", "五九",
            "六九", "七九", "八九", "九九"};
    private static final String[] FU = {"初伏", "中伏", "末伏"};

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

    /** 1949-10-01, a 甲子 day. */
    private static final long JIAZI_DAY = AlkLunar.epochDay(1949, 10, 1);

    /**
     * Set once by getInstance and never cleared.
     */
    private static AlkHoliday sInstance;

    /** Solar festivals keyed (1-based month) * 1000 + day, e.g. 10月1日 is 10001. */
    public HashMap<Integer, String> FtvList = new HashMap<>();
    /** Solar terms keyed year * 10000 + (0-based month) * 100 + day, e.g. 清明 2024 is 20240304. */
    public HashMap<Integer, String> JIEQI = new HashMap<>();
    /** First days of 一九..九九 and 初伏/中伏/末伏 keyed year * 10000 + (1-based month) * 100 + day. */
    public HashMap<Integer, String> JIUFU = new HashMap<>();

    /** Year of the calendar last passed to set. */
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);

    /** The shared instance; every caller sees the same maps. */
    public static synchronized AlkHoliday getInstance() {
        if (sInstance == null) {
            sInstance = new AlkHoliday();
        }
        return sInstance;
    }

    /**
     * set only adds entries, so this is the only way to drop months filled earlier.
     */
    public void clearAll() {
        FtvList.clear();
        JIEQI.clear();
        JIUFU.clear();
    }

    /** Adds the entries that fall in cal's month to the maps; cal is not changed. */
    public void set(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month0 = cal.get(Calendar.MONTH);
        // Remembered for calculateGanZhiNian.
        mYear = year;

        for (int i = 0; i < FTV_DATES.length; i++) {
            // For example, 1001 is month 10, day 1.
            if (FTV_DATES[i] / 100 == month0 + 1) {
                FtvList.put((month0 + 1) * 1000 + FTV_DATES[i] % 100, FTV_NAMES[i]);
            }
        }

        // For example, month0 3 (April) gives terms 6 and 7, 清明 and 谷雨.
        for (int n = month0 * 2; n <= month0 * 2 + 1; n++) {
            Calendar d = dayOf(termDay(year, n));
            // Unlike FtvList and JIUFU, these keys use the 0-based month.
            JIEQI.put(year * 10000 + month0 * 100 + d.get(Calendar.DATE), SOLAR_TERMS[n]);
        }

        // 数九: nine spans of nine days from the winter solstice, so January to March take the
        // previous year's.
        for (int y = year - 1; y <= year; y++) {
            // 冬至 of year y. 九九 starts 72 days later, in early March.
            long winter = termDay(y, 23);
            for (int k = 0; k < 9; k++) {
                // putJiuFu keeps only the days that fall in the month being filled.
                putJiuFu(winter + 9 * k, year, month0, NINES[k]);
            }
        }

        // 三伏: 初伏 on the third 庚 day from the summer solstice, 中伏 on the fourth, 末伏 on the
        // first 庚 day from 立秋.
        long firstGeng = nextGeng(termDay(year, 11));
        // 庚 days come every 10 days, so days 20 and 30 after the first one are the third and
        // fourth.
        putJiuFu(firstGeng + 20, year, month0, FU[0]);
        putJiuFu(firstGeng + 30, year, month0, FU[1]);
        // Term 14 is 立秋.
        putJiuFu(nextGeng(termDay(year, 14)), year, month0, FU[2]);
    }

    /** Stem-branch name of the year last passed to set, e.g. 甲辰 for 2024. */
    public String calculateGanZhiNian() {
        // Year 4 was 甲子. For 2024, n is 2020, so the stem is 0 (甲) and the branch is 4 (辰). The
        // +10 and +12 keep years before 4 in range.
        int n = mYear - 4;
        return "" + GAN.charAt(((n % 10) + 10) % 10) + ZHI.charAt(((n % 12) + 12) % 12);
    }

    private void putJiuFu(long epochDay, int year, int month0, String name) {
        Calendar d = dayOf(epochDay);
        // Only a day inside the month being filled is stored, so each set call adds just that
        // month.
        if (d.get(Calendar.YEAR) == year && d.get(Calendar.MONTH) == month0) {
            JIUFU.put(year * 10000 + (month0 + 1) * 100 + d.get(Calendar.DATE), name);
        }
    }

    /** The first 庚 day on or after epochDay. */
    private static long nextGeng(long epochDay) {
        // Days since the 甲子 day modulo 10 give the stem, from 0 (甲) to 6 (庚). The +10 keeps days
        // before 1949 in range.
        int stem = (int) (((epochDay - JIAZI_DAY) % 10 + 10) % 10);
        // Steps 0 to 9 days forward to stem 6; for example, stem 8 gives 8 days.
        return epochDay + (6 - stem + 10) % 10;
    }

    /**
     * Epoch day (Beijing time) of solar term n of year (0 小寒 .. 23 冬至): the moment the sun's
     * apparent longitude reaches 285 + 15 * n degrees.
     */
    private static long termDay(int year, int n) {
        // For example, 小寒 is 285 degrees, and 春分 (n 5) is 360, which is taken as 0.
        double target = (285 + 15 * n) % 360;
        // Julian day, starting from the term's mean date (小寒 near January 6, then every 15.22 days).
        double jd = AlkLunar.epochDay(year, 1, 6) + 2440587.5 + n * 15.2184;
        // Each pass moves jd by the longitude gap at the sun's mean rate of 360 degrees per
        // 365.2422 days.
        for (int i = 0; i < 5; i++) {
            // The gap is folded into -180..180, so a target near 0 degrees is reached the short
            // way round.
            double diff = ((target - sunLongitude(jd)) % 360 + 540) % 360 - 180;
            jd += diff * 365.2422 / 360;
        }
        // jd is in dynamical time: back to universal time with delta T (seconds), then to UTC+8.
        double u = (year - 1820) / 100.0;
        // Delta T of -20 + 32u² seconds; for example, 2024 gives u 2.04 and about 113 seconds.
        double ut = jd - (-20 + 32 * u * u) / 86400;
        // The +8/24 moves to Beijing time before floor picks the day, so a term just before
        // midnight UTC lands on the next date.
        return (long) Math.floor(ut - 2440587.5 + 8 / 24.0);
    }

    /** Apparent solar longitude in degrees at Julian day jd (Meeus, low precision, 0.01 degree). */
    private static double sunLongitude(double jd) {
        // Julian centuries since J2000.0 (JD 2451545.0).
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        // The nutation and aberration terms turn the true longitude into the apparent one.
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        // Kept in 0..360 even when lambda is negative.
        return (lambda % 360 + 360) % 360;
    }

    /** A UTC calendar on the given epoch day, for reading its date fields. */
    private static Calendar dayOf(long epochDay) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Midnight UTC of that day, so the UTC calendar reads this date whatever the device's zone
        // is.
        utc.setTimeInMillis(epochDay * 86400000L);
        return utc;
    }
}
