package com.valbevio.sleep.model;

/**
 * One day of the weather service's forecast, plus the current readings (shidu humidity, pm25,
 * quality, wendu temperature, ganmao health advice) copied from the reply's "data" object.
 */
public class WeathModel {

    public String date;
    public String ymd;
    public String week;
    public String high;
    public String low;
    public String sunrise;
    public String sunset;
    public int aqi;
    public String fx;
    public String fl;
    public String type;
    public String notice;

    public String shidu;
    public String pm25;
    public String quality;
    public String wendu;
    public String ganmao;

    @Override
    public String toString() {
        return ymd + " " + week + " " + type + " " + low + " ~ " + high;
    }
}
