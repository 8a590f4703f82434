/*
 * Shows a bar chart of the last seven days of sleep hours, one bar per day ending today, read from
 * the Database singleton. onViewCreated registers a broadcast receiver for three actions and calls
 * init(). init() loads the user info, sizes the middle layout and then builds the data (initData)
 * before the chart (initBarChart). bChartFirstShow keeps every bar and label at zero until the
 * fragment is first shown. bChartModifed, set by the receiver on data changes, makes the next
 * visible show rebuild and animate.
 */
package com.valbevio.sleep.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.HistoryAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.model.HistoryModel;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.view.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        // Fills the @BindView fields; init() dereferences them, so it must run after this bind.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("data_change");
        filter.addAction("data_change_fron_notification");
        filter.addAction("update_all");
        // The receiver is registered on the activity, so it also gets broadcasts while this
        // fragment is not visible.
        getActivity().registerReceiver(mDataChangedBroad, filter);
        init();
    }


    public static class BottleTypeData {
        int volume;
        int type;
    }

    private Context mContext;
    /**
     * Set by the receiver on a data change and cleared in setUserVisibleHint, which then rebuilds
     * and animates.
     */
    private boolean bChartModifed = false;
    /**
     * While true, initData gives every bar a value of zero and the value formatter returns empty
     * strings, so the chart looks blank.
     */
    private boolean bChartFirstShow = true;

    private void init() {
        mContext = getActivity();
        mDatabase = Database.getInstance(mContext);

        mUserInfo = mDatabase.getUserInfo();

        // Posting defers the resize until the view has been laid out, so getLayoutParams returns
        // the params set by its parent; a screen height of 2000 gives 600.
        middleLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams param = middleLayout.getLayoutParams();
                param.height = (int) (SystemUtils.getScreenHeight(mContext) * 0.3f);
                middleLayout.setLayoutParams(param);
            }
        });

        // initData must come first because initBarChart passes mBarData to setData.
        initData();
        initBarChart();
        initContainer();

    }


    /**
     * With a null or empty list, returns today at midnight local time; otherwise parses the date
     * field of the list's last element as "yyyy-MM-dd".
     */
    private Date getStartedHistoryTime(List<HistoryModel> list) {
        if (list == null || list.size() == 0) {
            Date now = new Date();
            now.setHours(0);
            now.setMinutes(0);
            // The deprecated setters leave the milliseconds unchanged, so the result may be a
            // fraction of a second past midnight.
            now.setSeconds(0);
            return now;
        } else {
            LogUtils.d("data::::" + SystemUtils.toJsonStr(list.get(list.size() - 1)));
            return DateUtil.str2Date(list.get(list.size() - 1).date, "yyyy-MM-dd");
        }
    }


    private void initData() {
        float[] weekSleepHours = new float[7];

        Date startDate = new Date();

        List<DayModel> allDayModel = mDatabase.getAllDayModel();

        List<Integer> listColor = new ArrayList<>();

        for (DayModel item : allDayModel) {
            LogUtils.d("DayModel:::" + SystemUtils.toJsonStr(item));
        }

        Date now = new Date();
        // i counts days back from now: i = 6 is now minus 6 × 86400000 ms and fills index 0, and i
        // = 0 is today at index 6.
        for (int i = 6; i >= 0; i--) {
            startDate.setTime(now.getTime() - i * 86400000L);
            DayModel dayModel = new DayModel();
            // Every record returned for that date adds its sleepTime to one total; the summed
            // model then gives the hours through getSleepHours.
            for (DayModel record : mDatabase.getDayModelByDate(startDate)) {
                dayModel.sleepTime += record.sleepTime;
            }
            System.out.println("getDayModelByDate2 : " + dayModel);
            weekSleepHours[6 - i] = dayModel.getSleepHours();
            // Adds one value-text colour per day, in bar order, for setValueTextColors below.
            if (weekSleepHours[6 - i] >= mUserInfo.target) {
                listColor.add(getResources().getColor(R.color.bar_color));
            } else {
                listColor.add(getResources().getColor(R.color.bar_color));
            }
        }

        List<BarEntry> lstBarData = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // x is the bar index 0 to 6.
            lstBarData.add(new BarEntry(i, bChartFirstShow ? 0 : weekSleepHours[i]));
        }
        mBarDataSet = new BarDataSet(lstBarData, "");
        mBarDataSet.setColor(getResources().getColor(R.color.bar_color));
        mBarDataSet.setForm(Legend.LegendForm.NONE);
        mBarDataSet.setValueTextColors(listColor);
        mBarDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                if (bChartFirstShow) return "";
                // The cast truncates: 7.8 hours shows "7", and any value under 1 hour shows no
                // label.
                int d = (int) v;
                if (d == 0) return "";
                return d + "";
            }
        });
        // A new BarData is built on each call; the chart only sees it once initBarChart calls
        // setData.
        mBarData = new BarData(mBarDataSet);
        mBarData.setValueTextSize(12);
    }


    /**
     * Both flags are cleared before init() runs, so the rebuild uses real values. The animation
     * plays only on the first visible show or after a data change. Other visits rebuild without
     * animating. Before the view exists only the flags are cleared; onViewCreated then builds the
     * chart with real values.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (bChartFirstShow || bChartModifed) {
                bChartModifed = false;
                bChartFirstShow = false;
                if (getView() == null) return;
                init();
                // 50 ms for the x animation and 600 ms for the y animation.
                mBarChart.animateXY(50, 600);
            } else if (getView() != null) {
                init();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onViewCreated, with the view
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is caught and logged so destruction still completes.
            mContext.unregisterReceiver(mDataChangedBroad);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both data-change actions empty the shown set and mark the chart dirty, so the rebuild waits
     * for the next visible show; update_all rebuilds at once. Action names are compared ignoring
     * case.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("data_change")
                    || intent.getAction().equalsIgnoreCase("data_change_fron_notification")) {
                // Removes all entries, and the invalidate redraws the chart with no bars until
                // init() builds a new set.
                mBarDataSet.clear();
                mBarChart.invalidate();
                ReportFragment.this.bChartModifed = true;
            } else if (intent.getAction().equalsIgnoreCase("update_all")) {
                ReportFragment.this.init();
            }

        }
    };


    Database mDatabase;
    InfoModel mUserInfo;


    @BindView(R.id.bar_chart)
    BarChart mBarChart;
    @BindView(R.id.container)
    LinearLayout mContainer;
    /**
     * Replaced by every initData call and emptied by the receiver.
     */
    BarDataSet mBarDataSet;
    BarData mBarData;
    int mBottleIndex;
    int mBottleVolumeIndex;
    @BindView(R.id.avg1)
    TextView mAvg1;
    @BindView(R.id.avg2)
    TextView mAvg2;
    @BindView(R.id.avg3)
    TextView mAvg3;
    @BindView(R.id.avg4)
    TextView mAvg4;
    @BindView(R.id.charbar_title)
    TextView mChartBarTitle;

    /**
     * Built from the current date with a count of 7, so each bar index maps to one of the seven
     * days.
     */
    XAxisValueFormatter mXAxisFormatter;
    @BindView(R.id.top_line)
    TextView mTopLine;
    @BindView(R.id.middle_layout)
    ViewGroup middleLayout;

    private void initContainer() {

    }

    private HistoryAdapter mAdapter;


    private void initBarChart() {
        Description desc = new Description();
        desc.setText("");
        mBarChart.setDescription(desc);
        mBarChart.setData(mBarData);

        // The range runs from six days before today to today, the seven bars, written as "MM.dd"
        // with leading zeros removed. Example: "03.05" becomes "3.5".
        mChartBarTitle.setText(getString(R.string.yizhoumubiao)
                + "(" + dateClearZero(DateUtil.date2Str(new Date(), -6, "MM.dd")) + "-"
                + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + ")");
        // Touch and scaling are turned off, so the chart cannot be panned or zoomed.
        mBarChart.setEnabled(false);
        mBarChart.setTouchEnabled(false);
        desc.setXOffset(50);
        desc.setYOffset(10);
        desc.setText("");
        mBarChart.setDescription(null);
        mBarChart.setScaleEnabled(false);


        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.chart_text_color));
        xAxis.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));
        xAxis.setAxisLineWidth(1f);
        // Seven labels, one per bar.
        xAxis.setLabelCount(7);
        YAxis yAxisRight = mBarChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAxisLeft = mBarChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(false);
        // Asks for six left-axis labels; false lets the library pick rounded steps instead of
        // forcing exactly six.
        yAxisLeft.setLabelCount(6, false);
        yAxisLeft.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));
        // Starting the axis at zero keeps bar heights proportional to the hours.
        yAxisLeft.setAxisMinimum(0f);
        mXAxisFormatter = new XAxisValueFormatter(mContext, new Date(), 7);
        mBarChart.getXAxis().setValueFormatter(mXAxisFormatter);
        mBarChart.invalidate();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Expects "MM.dd": month at characters 0-1 and day at 3-4; a shorter string throws
     * StringIndexOutOfBoundsException. parseInt drops leading zeros, and a part equal to zero is
     * left out, so "00.07" gives "7".
     */
    private static String dateClearZero(String date) {
        Integer month = Integer.parseInt(date.substring(0, 2));
        Integer day = Integer.parseInt(date.substring(3, 5));
        StringBuilder sb = new StringBuilder();
        if (month > 0) {
            sb.append(month + ".");
        }
        if (day > 0) {
            sb.append(day);
        }
        return sb.toString();
    }


    /**
     * Counts calendar days inclusively: two equal dates give 1; otherwise it adds one to the whole
     * 24-hour periods between them. For example, dates two days apart give 3, and 36 hours apart
     * on different days give 2. A parse error returns 1.
     */
    private int dateInterval(String strDate1, String strDate2,
                             String pattern) {
        try {

            Date date1 = DateUtil.parseDatetime(strDate1, pattern);
            Date date2 = DateUtil.parseDatetime(strDate2, pattern);

            // 24 × 3600 × 1000 = 86400000 fits in an int, and the long division truncates partial
            // days.
            int days = (int) Math.abs((date1.getTime() - date2.getTime())
                    / (24 * 3600 * 1000));
            return (date1.getYear() == date2.getYear()
                    && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()) ? 1
                    : days + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;

    }

}
