/*
 * Callbacks a calendar widget reports to; three of them receive a year, month and day, and
 * onMoving receives one integer position.
 */
package com.valbevio.sleep.widget.calendar;

public interface AlkCalendarListener {
    public void onClick(int year,int month,int day);
    public void onChanged(int year,int month,int day);
    public void onLongClick(int year,int month,int day);
    public void onMoving(int currentPost);
}
