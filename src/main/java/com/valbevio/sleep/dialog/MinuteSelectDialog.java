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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with one wheel of minute durations plus a loop entry; reports the chosen label
 * through Callback.
 */
public class MinuteSelectDialog {
    DialogPlus mDialog;
    private Activity mContext;
    private View mRoot;
    private Callback mListener;
    private String mContent;
    private WheelPicker mWheel1;
    List<String> value1 = new ArrayList<>();
    private String mDefMinute;

    /**
     * minute must not be null, since init() calls equalsIgnoreCase on it.
     */
    public MinuteSelectDialog(Activity context, View root, Callback listener, String minute) {

        mContext = context;
        mRoot = root;
        mListener = listener;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        mDefMinute = minute;
        init();
    }


    private int mPopWidth, mPopHeight;

    private boolean bInit = false;

    public void init() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_minute_view, null);
        mDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(inflate))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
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
        View wheel_layout = inflate.findViewById(R.id.wheel_layout);
        value1 = new ArrayList<>();
        // The six durations fill indices 0 to 5 and LOOP_SYMBOL is appended as index 6. A minute
        // matching none of them leaves the wheel on index 0, "15".
        int[] values = new int[]{15, 30, 45, 60, 90, 120};
        int curPos = 0;
        for (int i = 0; i < values.length; i++) {
            value1.add("" + values[i]);
            if (mDefMinute.equalsIgnoreCase("" + values[i])) {
                curPos = i;
            }
        }
        value1.add(Constants.LOOP_SYMBOL);
        // Checked after the append, so size()-1 is the loop entry's index.
        if (mDefMinute.equalsIgnoreCase(Constants.LOOP_SYMBOL)) {
            curPos = value1.size() - 1;
        }


        mWheel1.setData(value1);
        mWheel1.setSelectedItemPosition(curPos);
        final View pick_line_bg = inflate.findViewById(R.id.pick_line_bg);

        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);

        View finishBtn = inflate.findViewById(R.id.finish);
        wheel_layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // Runs after layout so measured sizes are nonzero; the bar is a third of the wheel
                // height and 76% of the layout width.
                layoutParams.height = (int) (mWheel1.getHeight() * 0.3333f);
                layoutParams.width = (int) (wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });
        //确认
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the label as shown, either a number such as "45" or LOOP_SYMBOL.
                String minute = value1.get(mWheel1.getCurrentItemPosition());
                // Cleared before the callback; the dismiss listener clears it again.
                Constants.ISDIALOGSHOWING = false;
                mListener.onResult(minute);
                mDialog.dismiss();
            }
        });
    }


    public void show() {
        Constants.ISDIALOGSHOWING = true;
        mDialog.show();
    }

    public interface Callback {
        void onResult(String minute);
    }
}
