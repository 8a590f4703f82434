package com.valbevio.sleep.model;

/**
 * One sign-in / ad reward entry of the user, as the server lists it in adRecords.
 */
public class AdCashRecord {

    /**
     * The field names match the JSON keys gson reads, so renaming one leaves it unset.
     */
    public String time;
    public String text;

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
