/*
 * Offers an hour and minute picker on a bottom sheet, starting at a time given as an HH:mm string,
 * and reports the chosen pair through Callback. The constructor parses the start time and calls
 * init, which builds the DialogPlus once and fills two WheelPicker lists. show only raises the
 * global flag and displays that prebuilt sheet, so one instance can be shown repeatedly. The
 * finish control reads both wheel positions back through the same lists, passes the converted
 * strings to the callback and dismisses.
 */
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
import com.valbevio.sleep.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSelectDialog
{
    private View mRoot;
    private Activity mContext;
    private Callback mListener;

    /**
     * Start hour 0..23 and minute 0..59, taken from the parsed content or the current time. init
     * turns them into wheel positions.
     */
    private int mDefHour;
    private int mDefMinute;

    DialogPlus mDialog;
    private String mContent;
    private int mPopWidth;
    private int mPopHeight;
    private WheelPicker mWheel1;
    private WheelPicker mWheel2;

    /**
     * Backing labels for the two wheels. finish maps a wheel position back to its label through
     * these lists, so they must match the data given to the wheels.
     */
    List<String> value1 = new ArrayList<String>();
    List<String> value2 = new ArrayList<String>();
    private List<String> mValues = new ArrayList<>();

    private boolean bInit = false;

    public TimeSelectDialog(Activity context, View root, Callback callback, String content)
    {
        mContext = context;
        mRoot = root;
        mListener = callback;

        // SimpleDateFormat is lenient by default, so overflowing input rolls over. For example,
        // "25:70" parses as 02:10 on the next day, giving hour 2 and minute 10.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try
        {
            Date curDate = dateFormat.parse(content);

            mDefHour = curDate.getHours();
            mDefMinute = curDate.getMinutes();
        }
        catch(Exception e)
        {
            // Any exception from parsing, such as for text that is not a time, falls back to the
            // device's current local hour and minute.
            Date curDate = new Date();
            mDefHour = curDate.getHours();
            mDefMinute = curDate.getMinutes();
        }

        init();
    }

    public void init()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.logic_view, null);

        mDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener()
                    {
                        @Override
                        public void onBackPressed(DialogPlus dialog)
                        {
                            dialog.dismiss();
                        }
                    })
                .setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogPlus dialog)
                        {
                            Constants.ISDIALOGSHOWING = false;
                        }
                    })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position)
                        {
                        }
                    })
                .create();

        mWheel1 = (WheelPicker) view.findViewById(R.id.wheel1);
        mWheel2 = (WheelPicker) view.findViewById(R.id.wheel2);
        final View wheel_layout = view.findViewById(R.id.wheel_layout);

        int currentHour = 0;

        value1 = new ArrayList<String>();
        // Each label's index equals its value, so position i means hour i. The hour wheel lists 00
        // through 23 and the minute wheel 00 through 59.
        for (int i = 0; i < 24; ++i)
        {
            value1.add(String.format("%02d", i));

            if (mDefHour == i)
            {
                currentHour = i;
            }
        }

        int currentMinute = 0;

        value2 = new ArrayList<String>();
        for (int i = 0; i < 60; ++i)
        {
            value2.add(String.format("%02d", i));

            if (i == mDefMinute)
            {
                currentMinute = i;
            }
        }

        mWheel1.setData(value1);
        mWheel2.setData(value2);

        // With the start time 07:30, the hour wheel opens at position 7 and the minute wheel at
        // position 30.
        mWheel1.setSelectedItemPosition(currentHour);
        mWheel2.setSelectedItemPosition(currentMinute);

        final View pick_line_bg = view.findViewById(R.id.pick_line_bg);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        View finish = view.findViewById(R.id.finish);

        // Posted so it runs after layout, when the wheel and its layout have real sizes; read
        // earlier, they would be zero.
        wheel_layout.post(new Runnable() {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // The highlight band is a third of the wheel's height and 76% of the layout's
                // width. A 300px wheel in a 1000px layout gives a 100 by 760px band.
                layoutParams.height = (int)(mWheel1.getHeight() * 0.3333f);
                layoutParams.width = (int) (wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });

        finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String hour = MathUtils.convertToNum(value1.get(mWheel1.getCurrentItemPosition()));
                String minute = MathUtils.convertToNum(value2.get(mWheel2.getCurrentItemPosition()));

                // The flag is cleared before the callback and again by the dismiss listener. The
                // callback runs while the sheet is still up.
                Constants.ISDIALOGSHOWING = false;

                mListener.onResult(hour, minute);

                mDialog.dismiss();
            }
        });
    }

    public void show()
    {
        // Each show raises the flag again, and the dismiss listener lowers it on every close.
        Constants.ISDIALOGSHOWING = true;

        mDialog.show();
    }

    public interface Callback
    {
        void onResult(String hour, String minute);
    }
}
