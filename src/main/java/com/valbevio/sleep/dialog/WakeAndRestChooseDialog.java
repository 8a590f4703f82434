/*
 * Shows a bottom sheet with two hour/minute wheel pairs that edit the stored user's wake-up and
 * rest times. show loads the user record from the Database singleton and keeps its two original
 * time strings. The wheel listeners then rewrite the record's "HH:mm" fields in place. The finish
 * button saves the record and tells the Callback whether either time differs from the originals.
 * Constants.ISDIALOGSHOWING is set while the sheet is up and cleared by the dismiss listener, and
 * isTimeRight measures the gap between the two edited times in whole hours.
 */
package com.valbevio.sleep.dialog;

import android.content.Context;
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
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WakeAndRestChooseDialog {

    Database mDatabase;
    private int mSex = 0;

    /**
     * Loaded record that all four wheel listeners edit in place and that the finish button saves.
     */
    private InfoModel mUserInfo;
    /**
     * Wake-up and rest strings as loaded, left untouched so the finish button can tell whether the
     * user changed anything.
     */
    private String mWakeupTime;
    private String mSleepTime;

    /**
     * Each call re-reads the user record, so the wheels start from the latest saved state;
     * callback receives true only when a time string differs from the one loaded here.
     */
    public void show(Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        mUserInfo = mDatabase.getUserInfo();
        mWakeupTime = mUserInfo.getWakeupTime();
        mSleepTime = mUserInfo.getRestTime();

        View content = LayoutInflater.from(context).inflate(
                R.layout.dingzhi_step3_dialog, null);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(content))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Runs on every dismissal path, both back press and finish, so the shared
                        // flag never stays raised after the sheet closes.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(DialogPlus dialog, Object item,
                                            View view, int position) {

                    }
                })
                .create();
        // Raised before the sheet is shown; the dismiss listener above lowers it again.
        Constants.ISDIALOGSHOWING = true;

        // wheel1 and wheel2 edit the wake-up hour and minute, and wheel3 and wheel4 edit the rest
        // hour and minute.
        final WheelPicker hour_picker = (WheelPicker) content.findViewById(R.id.wheel1);
        final WheelPicker minute_picker = (WheelPicker) content.findViewById(R.id.wheel2);
        View finish = content.findViewById(R.id.finish);
        final WheelPicker hour_picker2 = (WheelPicker) content.findViewById(R.id.wheel3);
        final WheelPicker minute_picker2 = (WheelPicker) content.findViewById(R.id.wheel4);

        // Both lists are shared by reference with the listeners, which read them only when they
        // fire, so minuteValues must be filled before any wheel reports a selection. Hours are
        // zero-padded "00".."23" to match the stored "HH:mm" form.
        final ArrayList<String> hourValues = new ArrayList<>();
        final ArrayList<String> minuteValues = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourValues.add(String.format("%02d", i));
        }
        hour_picker.setData(hourValues);
        hour_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Joins this wheel's hour with the minute wheel's current row, e.g. hour row 6
                // with minute row 30 gives "06:30".
                mUserInfo.wakeupTime = hourValues.get(position) + ":" + minuteValues.get(minute_picker.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        minute_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Mirrors the hour listener, taking the hour from the other wheel's current row
                // instead.
                mUserInfo.wakeupTime = hourValues.get(hour_picker.getCurrentItemPosition()) + ":" + minuteValues.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // Zero-padded minutes "00".."59", filled after the wake-up listeners are attached but
        // before any wheel is positioned.
        for (int i = 0; i < 60; i++) {
            minuteValues.add(String.format("%02d", i));
        }
        minute_picker.setData(minuteValues);
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is saved whether or not anything changed; only the callback's
                // argument depends on the comparison.
                mDatabase.updateUserInfo(mUserInfo);
                dialog.dismiss();
                // Compares loaded and edited strings ignoring case, e.g. loaded "07:00"/"23:00"
                // with the wake hour moved to 06 gives "06:00" and onResult(true).
                if (mWakeupTime.equalsIgnoreCase(mUserInfo.wakeupTime) &&
                        mSleepTime.equalsIgnoreCase(mUserInfo.restTime)){
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        });

        hour_picker2.setData(hourValues);
        hour_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Rest-time counterpart of the wake-up hour listener, writing restTime from this
                // wheel and wheel4's current row.
                mUserInfo.restTime = hourValues.get(position) + ":" + minuteValues.get(minute_picker2.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        minute_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                mUserInfo.restTime = hourValues.get(hour_picker2.getCurrentItemPosition()) + ":" + minuteValues.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        minute_picker2.setData(minuteValues);
        // Positions every wheel from the stored "HH:mm" strings. A value with no colon leaves
        // split with one element, so split[1] throws. An unpadded part such as "7" matches no row
        // and falls back to row 0.
        String[] split = mUserInfo.getWakeupTime().split(":");
        hour_picker.setSelectedItemPosition(getIndexByValue(hourValues, split[0]));
        minute_picker.setSelectedItemPosition(getIndexByValue(minuteValues, split[1]));
        split = mUserInfo.getRestTime().split(":");
        hour_picker2.setSelectedItemPosition(getIndexByValue(hourValues, split[0]));
        minute_picker2.setSelectedItemPosition(getIndexByValue(minuteValues, split[1]));

        final View ll = content.findViewById(R.id.wheel_layout);
        content.findViewById(R.id.title);
        final View pick_line_bg = content.findViewById(R.id.pick_line_bg);
        final View wheel1 = content.findViewById(R.id.wheel1);
        final View ll2 = content.findViewById(R.id.wheel_layout2);
        final View pick_line_bg2 = content.findViewById(R.id.pick_line_bg2);
        // Posted so it runs after layout, when wheel1 has a measured height. The highlight band
        // becomes a third of that height and 76% of the row's width, e.g. a height of 300 gives
        // (int) 99.99 = 99 px.
        ll.post(new Runnable() {
            @Override
            public void run() {
                int height = wheel1.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                layoutParams.height = (int) (height * 0.3333f);
                layoutParams.width = (int) (ll.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });
        ll2.post(new Runnable() {
            @Override
            public void run() {
                // The rest row's band also takes its height from wheel1, so both bands share the
                // wake-up wheel's height.
                int height = wheel1.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg2.getLayoutParams();
                layoutParams.height = (int) (height * 0.3333f);
                layoutParams.width = (int) (ll2.getWidth() * 0.76);
                pick_line_bg2.setLayoutParams(layoutParams);
            }
        });

        dialog.show();
    }

    /**
     * Steps one hour at a time from wake-up until reaching or passing rest time, moving rest a day
     * ahead when it is earlier, so a partial hour counts as whole. E.g. 23:00 to 06:30 steps at
     * 23, 0 … 6, giving 8 and true. Equal times give 0 and false, as does a ParseException.
     */
    private boolean isTimeRight() {
        // 计算从起床到休息的时间是否不少于8小时
        int hours = 0;
        try {
            Date wakup = DateUtil.parseDatetime(mUserInfo.wakeupTime, "HH:mm");
            Date rest = DateUtil.parseDatetime(mUserInfo.restTime, "HH:mm");
            if (rest.before(wakup)) {
                rest.setTime(rest.getTime() + 1000 * 60 * 60 * 24);
            }
            while (wakup.before(rest)) {
                hours ++;
                wakup.setTime(wakup.getTime() + 1000 * 60 * 60);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return hours >= 8;
    }

    /**
     * Linear case-insensitive search returning the first matching index, or 0 when nothing
     * matches, so unknown values select the first row; a null value throws NullPointerException.
     */
    private int getIndexByValue(List<String> values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (value.equalsIgnoreCase(values.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public void init() {

    }

    public interface Callback {
        /**
         * isChanged is true when the wake-up or rest string differs from the one loaded when the
         * dialog opened.
         */
        void onResult(boolean isChanged);
    }
}
