package com.valbevio.sleep.calendar;

/**
 * A work day (BAN, 班) or rest day (XIU, 休) marker; equal when year, month and day match.
 */
public class AlkBanXiu {

    public static final int BAN = 1;
    public static final int XIU = 2;

    /** BAN or XIU. */
    public int type;
    public int year;
    /** 1-based month. */
    public int month;
    public int day;

    public AlkBanXiu() {
    }

    public AlkBanXiu(int type, int year, int month, int day) {
        this.type = type;
        setDate(year, month, day);
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AlkBanXiu)) {
            return false;
        }
        AlkBanXiu other = (AlkBanXiu) o;
        // type is left out, so a BAN and a XIU on the same day are equal, and a set keeps only one
        // of them.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Distinct per date because month and day stay below 100; for example, 2024-10-01 gives
        // 20241001. It ignores type, as equals does.
        return (year * 100 + month) * 100 + day;
    }
}
