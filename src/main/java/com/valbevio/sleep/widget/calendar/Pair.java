/*
 * Mutable holder of two public String fields, key and value.
 */
package com.valbevio.sleep.widget.calendar;

@SuppressWarnings("serial")
public class Pair {
    public String key;
    public String value;
}
