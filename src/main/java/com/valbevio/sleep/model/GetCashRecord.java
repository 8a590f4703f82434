package com.valbevio.sleep.model;

/**
 * One withdrawal entry of the user, as the server lists it in cashRecords.
 */
public class GetCashRecord {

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
