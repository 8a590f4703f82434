/*
 * Turns dates and a reminder's next ring time into display text. toString builds a plain
 * "year-month-day hour:minute" string, and getDayOfWeek maps the weekday to a string resource.
 * getNextRingString parses the reminder's nextTime in the same pattern it reads with, and splits
 * the time left into days, hours and minutes.
 */
package com.valbevio.sleep.utils;

import android.content.Context;

import com.valbevio.sleep.R;
import com.valbevio.sleep.model.RemindModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RingStringUtils {
    public static String toString(Date date) {

        // getYear counts from 1900 and getMonth from 0, hence the offsets; no field is
        // zero-padded, so month 3, hour 9 and minute 5 print as "3", "9" and "5".
        return date.getYear()+1900 + "-" + (date.getMonth()+1) + "-" + date.getDate()+" "+date.getHours()+":"+date.getMinutes();
    }

    public static String getDayOfWeek(Context context, Date date){
        // getDay gives 0 for Sunday through 6 for Saturday, so every Date is handled by the
        // switch.
        switch (date.getDay()){
            case 0:return context.getString(R.string.zhouri);
            case 1:return context.getString(R.string.zhouyi);
            case 2:return context.getString(R.string.zhouer);
            case 3:return context.getString(R.string.zhousan);
            case 4:return context.getString(R.string.zhousi);
            case 5:return context.getString(R.string.zhouwu);
            case 6:return context.getString(R.string.zhouliu);
        }
        return "";
    }

    public static String getNextRingString(Context context, RemindModel remindModel){
        // Closed reminders get an empty string and nothing is parsed.
        if (!remindModel.isOpen) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time;
        try {
            Date date = format.parse(remindModel.nextTime);//目标时间
            Date now = new Date();//当前时间
            long diffs = date.getTime() - now.getTime();//时间差（毫秒数）
            // Each part uses truncating integer division on the remainder of the larger unit:
            // 90,061,000 ms gives 1 day, then 3,661,000 ms gives 1 hour, then 61,000 ms gives 1
            // minute.
            int day = (int) (diffs / (1000 * 60 * 60 * 24));//天数
            int hours = (int) (diffs % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));//小时
            int minutes = (int) ((diffs % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60));//分钟
            time = "";
            if (day !=0){
                time+="" + day + context.getString(R.string.days);
            }
            if (hours !=0){
                time+="" + hours + context.getString(R.string.hours);
            }
            // Zero parts are left out, but a zero minute part is shown as 1 minute, so exactly 2
            // hours away reads as 2 hours and 1 minute.
            if (minutes !=0) {
                time+="" + minutes + context.getString(R.string.minutes);
            }else {
                time+="" + 1 + context.getString(R.string.minutes) ;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        }
        return time;

    }
}
