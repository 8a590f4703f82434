package com.valbevio.sleep.model;

/**
 * One day of the history list; date is "yyyy-MM-dd".
 */
public class HistoryModel {

    /**
     * Fixed-width "yyyy-MM-dd", so plain text order is day order.
     */
    public String date;
}
