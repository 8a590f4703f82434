package com.valbevio.sleep.utils;

import com.valbevio.sleep.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text and duration helpers. Patterns are SimpleDateFormat patterns such as "yyyy-MM-dd HH:mm".
 */
public class DateUtil {

    /**
     * Used only to turn the gap between two midnights into a day count.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static String date2Str(Date date, String pattern) {
        // A new formatter per call, so calls from different threads share no SimpleDateFormat
        // state. It uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Formats the day that lies days days after date (before it when negative), e.g. -7 is a week
     * earlier.
     */
    public static String date2Str(Date date, int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over into month and year. For example, March 1 with -1 gives the last
        // day of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return date2Str(calendar.getTime(), pattern);
    }

    /**
     * Parses text with pattern; null when the text does not match.
     */
    public static Date str2Date(String text, String pattern) {
        try {
            return parseDatetime(text, pattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDatetime(String text, String pattern) throws ParseException {
        // Lenient by default: trailing text after a match is ignored, and out-of-range fields
        // carry over, e.g. "2024-02-30" gives March 1.
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * Number of days in the month of the year, both as number text ("2024", "2" or "02"); February
     * follows leap years.
     */
    public static int calDaysInMonth(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's day of month. Without it, a day such as the 31st would push a
        // short month forward before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
        // Calendar months are 0-based, so "2" becomes 1 for February. Text that is not a number
        // throws NumberFormatException.
        calendar.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * How many calendar days date lies before today: 0 for today, 1 for yesterday, negative for
     * days to come.
     */
    public static int daysBefore(Date date) {
        // Rounded, because a day across a daylight-saving change is 23 or 25 hours long.
        return (int) Math.round((startOfDay(new Date(System.currentTimeMillis())) - startOfDay(date)) / (double) DAY_MILLIS);
    }

    /**
     * Local midnight at the start of the date's day.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The title of a day given as "yyyy-MM-dd": "今天", "昨天", "M月d日" within this year, otherwise
     * "yyyy年M月d日". Text that does not parse is returned as it is.
     */
    public static String getDayString(String day) {
        Date date = str2Date(day, "yyyy-MM-dd");
        if (date == null) {
            return day;
        }
        int before = daysBefore(date);
        if (before == 0) {
            return "今天";
        } else if (before == 1) {
            return "昨天";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        // Compared by year alone, so a date from late last year shows its year even when it is
        // only days ago.
        if (calendar.get(Calendar.YEAR) == thisYear) {
            return date2Str(date, "M月d日");
        }
        return date2Str(date, "yyyy年M月d日");
    }

    /**
     * A duration in seconds as "HH:mm:ss", e.g. 1800 gives "00:30:00" and 3725 gives "01:02:05".
     * Negative values (such as the play-forever setting) show as "00:00:00".
     */
    public static String secondToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        // For example, 3725 s: 3725 / 3600 = 1 h, 125 / 60 = 2 min, 3725 % 60 = 5 s. Hours are not
        // capped, so 90000 gives "25:00:00".
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * A duration in seconds as days, hours and minutes, e.g. 7380 gives "2小时3分钟". Leftover
     * seconds round the minutes up (7381 gives "2小时4分钟"), parts that are zero are left out, and
     * zero or less gives "": Test.timeBetween's rules.
     */
    public static String timeBetween(long seconds) {
        // The span starts at the epoch, so only its length, seconds, reaches Test.timeBetween.
        return Test.timeBetween(new Date(0), new Date(seconds * 1000));
    }
}
