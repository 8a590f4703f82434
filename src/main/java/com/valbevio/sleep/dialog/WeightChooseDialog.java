/*
 * Shows a bottom sheet with one wheel that edits the stored user's weight as a whole number from 1
 * to 199. show loads the user record and remembers its original weight in mWeight. The wheel
 * listener writes each selected value into the record. The finish button saves the record and
 * reports through Callback whether the weight differs from the original. Constants.ISDIALOGSHOWING
 * is raised while the sheet is shown and cleared on dismissal.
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

import java.util.ArrayList;
import java.util.List;

public class WeightChooseDialog {

    Database mDatabase;
    /**
     * Weight as loaded, compared with the record's weight on finish to decide the callback's
     * result.
     */
    private int mWeight = 0;

    public void show(Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        // Final because the anonymous listeners below edit and save this same record.
        final InfoModel userInfo = mDatabase.getUserInfo();
        mWeight = userInfo.weight;

        View content = LayoutInflater.from(context).inflate(
                R.layout.dingzhi_step2_dialog, null);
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

        final WheelPicker weight_picker = (WheelPicker) content.findViewById(R.id.wheel1);
        View finish = content.findViewById(R.id.finish);

        Constants.ISDIALOGSHOWING = true;

        // Rows are unpadded "1".."199", so a weight's row index is the weight minus 1; e.g. 70
        // sits at row 69.
        final ArrayList<String> weightValues = new ArrayList<>();
        for (int i = 1; i < 200; i++) {
            weightValues.add(String.format("%d", i));
        }
        weight_picker.setData(weightValues);
        // Positioned before the listener is attached, so this initial selection cannot write to
        // the record. A stored weight outside 1..199, such as 0, matches no row and shows row 0
        // ("1"), while the record keeps 0 until the user scrolls.
        weight_picker.setSelectedItemPosition(getIndexByValue(weightValues, String.valueOf(userInfo.getWeight())));
        weight_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Parses the row text back to an int, e.g. row 64 gives 65.
                userInfo.weight = Integer.valueOf(weightValues.get(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved even when unchanged; the result then compares ints, e.g. 60 loaded and 65
                // selected gives true.
                mDatabase.updateUserInfo(userInfo);
                dialog.dismiss();
                if (mWeight != userInfo.weight) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });

        final View pick_line_bg = content.findViewById(R.id.pick_line_bg);
        // Runs after layout so the picker has its measured size; the band spans the full picker
        // width and a third of its height.
        pick_line_bg.post(new Runnable() {
            @Override
            public void run() {
                int height = weight_picker.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                layoutParams.height = (int) (height * 0.3333f);
                layoutParams.width = weight_picker.getWidth();
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });

        dialog.show();
    }

    /**
     * Linear case-insensitive search returning the first matching index, or 0 when nothing
     * matches; a null value throws NullPointerException.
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
        void onResult(boolean isChanged);
    }
}
