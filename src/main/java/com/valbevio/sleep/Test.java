/*
 * Console check for timeBetween, which formats the gap between two Dates as days, hours and
 * minutes with Chinese unit words. main builds a pair of Dates about two hours and three minutes
 * apart and prints the result. Color is a separate enum that pairs a label with a number and
 * prints as number_label, and mRunnable prints the hash of ss when it runs.
 */
package com.valbevio.sleep;

import java.util.Date;

public class Test {

    public String ss = "shit";
    /**
     * The anonymous class reads ss when run() is called, not when it is created, so reassigning ss
     * changes the printed hash.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("runnable : " + ss.hashCode());
        }
    };


    public static void main(String[] args) {
        Test test = new Test();

        Date date = new Date();
        Date later = new Date();
        long time = later.getTime();
        // Moves later forward by 3 minutes and 2 hours, so the expected output is "2小时3分钟", or 4
        // minutes if the two Date objects differ by a sub-second amount.
        time = time + 1000 * 60 * 3;
        time = time + 1000 * 60 * 60 * 2;
        later.setTime(time);
        // timeBetween is static, so calling it through test uses no instance state.
        System.out.println("haha : " + test.timeBetween(date, later));
    }


    public static String timeBetween(Date before, Date after) {
        // 计算日期 相差 天、小时、分钟、秒
        long beforeTime = before.getTime();
        long afterTime = after.getTime();
        // A negative diff, where after is earlier than before, gives negative quotients, every if
        // below fails, and the result is the empty string.
        long diff = afterTime - beforeTime;
        long day = diff / (1000 * 60 * 60 * 24);
        int d = 0;
        if (day > 0) {
            d = (int) day;
            diff -= day * (1000 * 60 * 60 * 24);
        }
        long hour = diff / (1000 * 60 * 60);
        int h = 0;
        if (hour > 0) {
            h = (int) hour;
            diff -= hour * (1000 * 60 * 60);
        }
        long min = diff / (1000 * 60);
        int m = 0;
        if (min > 0) {
            m = (int) min;
            diff -= min * (1000 * 60);
        }
        // Seconds are never printed; any leftover of at least one second rounds the minutes up.
        // Example: 90 s gives min 1, se 30, then m becomes 2, so the result is "2分钟".
        long se = diff / 1000;
        int s = 0;
        if (se > 0) {
            s = (int) se;
        }
        // Carrying into hours can make h reach 24, which carries into a day. For example, 23 h
        // 59 min 30 s becomes "1天".
        if (s != 0) {
            m++;
            if (m >= 60) {
                m = m % 60;
                h++;
                if (h >= 24) {
                    h = h % 24;
                    d++;
                }
            }
        }

        // Fields that are zero are left out, so a gap under one second returns an empty string.
        String timeInfo = "";
        if (d > 0) {
            timeInfo += String.format("%d天", d);
        }
        if (h > 0) {
            timeInfo += String.format("%d小时", h);
        }
        if (m > 0) {
            timeInfo += String.format("%d分钟", m);
        }
        return timeInfo;
    }

    public enum Color {
        // 必须先定义枚举实例
        RED("红色", 1), GREEN("绿色", 2), BLANK("白色", 3), YELLO("黄色", 4);

        // 私有变量
        private String name;
        private int index;

        // 构造函数，枚举类型只能为私有
        private Color(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            // For example, RED prints as "1_红色".
            return index + "_" + this.name;
        }

    }
}
