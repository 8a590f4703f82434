/*
 * Turns a chart x index into a day label counted back from an end date: index max-1 is the end
 * date, and each lower index is one day earlier. The label is the weekday name from
 * RingStringUtils, replaced by fixed yesterday or today strings when DateUtil reports 1 or 0 days
 * ago.
 */
package com.valbevio.sleep.view;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.RingStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XAxisValueFormatter extends ValueFormatter {
    final long DAY_TIME = 60 * 60 * 24 * 1000;
    Date mEndDate;
    private Database mDatabase;
    InfoModel mUserInfo;
    int max;
    Context mContext;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public XAxisValueFormatter(Context context, Date endDate, int max) {
        this.mEndDate = endDate;//最大值
        mDatabase = Database.getInstance(context);
        mUserInfo = mDatabase.getUserInfo();
        mContext = context;
        // Moves the caller's Date object itself to noon, so stepping back by whole 24-hour days
        // lands mid-day and a one-hour clock shift cannot change the date.
        this.mEndDate.setHours(12);
        this.max = max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        Date date = new Date();
        new Date();
        // With max 7, index 6 gives the end date and index 0 gives six days earlier; the float
        // index is truncated first.
        date.setTime(mEndDate.getTime() - DAY_TIME * (max - ((int) value + 1)));
        String label = RingStringUtils.getDayOfWeek(mContext, date);
        int daysAgo = DateUtil.daysBefore(date);
        if (daysAgo == 1) {
            label = "昨天";
        } else if (daysAgo == 0) {
            label = "今日";
        }
        return label;
    }
}
