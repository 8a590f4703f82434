package com.valbevio.sleep.model;

/**
 * One sleep record of a day. startTime and endTime are "yyyy-MM-dd HH:mm"; sleepTime is the slept
 * duration in seconds. dayModelId is the record's own id string, id its table row.
 */
public class DayModel {

    public int id;
    public String date;
    public String userId;
    public int action;
    public String dayModelId;
    public String startTime;
    public String endTime;
    /**
     * In seconds. SleepActivity stores only values of 900 or more.
     */
    public int sleepTime;

    /**
     * The day's sleep in hours, e.g. 27000 seconds gives 7.5.
     */
    public float getSleepHours() {
        return sleepTime / 3600f;
    }
}
