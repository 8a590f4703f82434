package com.valbevio.sleep.utils;

/**
 * Number text helpers for the wheel pickers.
 */
public class MathUtils {

    /**
     * Drops the leading zeros of a wheel label, e.g. "05" gives "5" and "00" gives "0".
     */
    public static String convertToNum(String value) {
        // Empty or non-number text throws NumberFormatException; "-05" gives "-5".
        return String.valueOf(Integer.parseInt(value.trim()));
    }
}
