package com.valbevio.sleep.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bottom sheet with year, month and day wheels; reports the picked values as strings through
 * Callback and keeps Constants.ISDIALOGSHOWING in step with its visibility.
 */
public class DateSelectDialog {
    DialogPlus mDialog;
    private Activity mContext;
    private View mRoot;
    private Callback mListener;
    private String mContent;
    private WheelPicker mWheel1, mWheel2, mWheel3;
    List<String> value1 = new ArrayList<>();
    List<String> value2 = new ArrayList<>();
    List<String> value3 = new ArrayList<>();
    private List<String> mValues = new ArrayList<>();
    private int mDefYear, mDefMonth, mDefDay;
    private int mWheel3Pos;

    public DateSelectDialog(Activity context, View root, Callback listener, String defaultTime) {
        mContext = context;
        mRoot = root;
        mListener = listener;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        // Date.getYear() counts from 1900 and getMonth() from 0, so both are shifted to calendar
        // values; getDate() is already 1-based.
        mDefYear = curDate.getYear() + 1900;
        mDefMonth = curDate.getMonth() + 1;
        mDefDay = curDate.getDate();
        try {
            // Reads "1996-10-16" or "1990-5-3"; a null defaultTime or one not matching makes parse
            // throw, and the catch falls back to today's date.
            Date date = format.parse(defaultTime);
            mDefYear = date.getYear() + 1900;
            mDefMonth = date.getMonth() + 1;
            mDefDay = date.getDate();
        } catch (Exception e) {
            Date date = new Date();
            mDefYear = date.getYear() + 1900;
            mDefMonth = date.getMonth() + 1;
            mDefDay = date.getDate();
        }
        init();
    }


    private int mPopWidth, mPopHeight;

    private boolean bInit = false;

    /**
     * The constructor calls this, so the default year, month and day must already be set when it
     * runs.
     */
    public void init() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_choose_view, null);
        mDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(inflate))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogFragment) {
                        dialogFragment.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Runs on every close path, including back press and the confirm button,
                        // so the shared flag does not stay set after the sheet is gone.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        mWheel1 = inflate.findViewById(R.id.wheel1);
        mWheel2 = inflate.findViewById(R.id.wheel2);
        mWheel3 = inflate.findViewById(R.id.wheel3);
        View wheel_layout = inflate.findViewById(R.id.wheel_layout);

        //YEAR选项内容
        int curYear = new Date().getYear() + 1900;
        value1 = new ArrayList<>();
        int[] curSelect = {0, 0, 0};
        // For current year Y the list runs from Y-100 to Y+99, 200 entries.
        for (int i = curYear - 100; i < curYear + 100; i++) {
            value1.add(String.format("%02d", i));
            if (mDefYear == i) {
                curSelect[0] = i - (curYear - 100);
            }
        }
        // month 选项内容
        value2 = new ArrayList<>();
        // Month labels are "01" to "12"; month m sits at index m-1.
        for (int i = 1; i <= 12; i++) {
            value2.add(String.format("%02d", i));
            if (i == mDefMonth) {
                curSelect[1] = i - 1;
            }
        }
        // The day list length follows DateUtil.calDaysInMonth for the default year and month.
        int daysInMonth = DateUtil.calDaysInMonth(String.valueOf(mDefYear), String.valueOf(mDefMonth));
        // day 的选项内容
        value3 = new ArrayList<>();
        for (int i = 1; i <= daysInMonth; i++) {
            value3.add(String.format("%02d", i));
            if (i == mDefDay) {
                curSelect[2] = i - 1;
            }
        }
        mWheel3Pos = curSelect[2];
        LogUtils.d("yearSelect : " + value1.size() + "   " + mDefYear);
        mWheel1.setData(value1);
        mWheel2.setData(value2);
        mWheel3.setData(value3);

        // Positions are set after setData so they index into the lists just assigned.
        mWheel1.setSelectedItemPosition(curSelect[0]);
        mWheel2.setSelectedItemPosition(curSelect[1]);
        mWheel3.setSelectedItemPosition(curSelect[2]);
        final View pick_line_bg = inflate.findViewById(R.id.pick_line_bg);

        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);

        View finishBtn = inflate.findViewById(R.id.finish);
        mWheel1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // The day list follows the chosen year too, for February's 28 or 29 days.
                mDefYear = Integer.parseInt(value1.get(position));
                resetDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScrolled(int offset) {

            }
        });
        mWheel2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                // Wheel index 0 is month 1; the day list is then rebuilt to the new month's
                // length.
                mDefMonth = position + 1;
                resetDate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScrolled(int offset) {

            }
        });
        mWheel3.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                mWheel3Pos = position;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScrolled(int offset) {

            }
        });
        wheel_layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // Sized once layout has run, since getHeight and getWidth return 0 before that;
                // e.g. a 300px wheel gives a 99px bar and a 1000px layout a 760px one.
                layoutParams.height = (int) (mWheel1.getHeight() * 0.3333f);
                layoutParams.width = (int) (wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });
        //确认
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are read at the wheels' current positions, not from the fields the
                // listeners update.
                String year = MathUtils.convertToNum(value1.get(mWheel1.getCurrentItemPosition()));
                String month = MathUtils.convertToNum(value2.get(mWheel2.getCurrentItemPosition()));
                String day = MathUtils.convertToNum(value3.get(mWheel3.getCurrentItemPosition()));
                // Cleared here and again in the dismiss listener; the callback runs before
                // dismiss, so it already sees false.
                Constants.ISDIALOGSHOWING = false;
                mListener.onResult(year, month, day);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the day labels for mDefYear and mDefMonth while keeping the chosen day where it
     * still exists.
     */
    private void resetDate() {
        int curPos = mWheel3.getCurrentItemPosition();
        String year = String.valueOf(mDefYear);
        String month = String.valueOf(mDefMonth);
        int daysInMonth = DateUtil.calDaysInMonth(year, month);
        LogUtils.d("resetDate : " + year + "   " + month);
        // day 的选项内容
        value3 = new ArrayList<>();
        for (int i = 1; i <= daysInMonth; i++) {
            value3.add(String.format("%02d", i));
        }
        // Clamps to the last day, e.g. day 31 (index 30) moving to a 30-day month lands on index
        // 29, "30".
        if (curPos >= value3.size() - 1) {
            curPos = value3.size() - 1;
        }
        // New data goes in before the position so the clamped index is valid in the new list.
        mWheel3.setData(value3);
        mWheel3.setSelectedItemPosition(curPos);
    }

    public void show() {
        // Set before showing; every dismissal path resets it.
        Constants.ISDIALOGSHOWING = true;
        mDialog.show();
    }

    public interface Callback {
        void onResult(String year, String month, String day);
    }
}
