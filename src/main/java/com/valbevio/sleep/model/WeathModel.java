package com.valbevio.sleep.model;

/**
 * The current weather readings (shidu humidity, pm25, quality, wendu temperature, ganmao health
 * advice) copied from the weather service's reply.
 */
public class WeathModel {

    /**
     * Every reading is kept as text, unparsed; parse before comparing numbers.
     */
    public String shidu;
    public String pm25;
    public String quality;
    public String wendu;
    public String ganmao;
}
