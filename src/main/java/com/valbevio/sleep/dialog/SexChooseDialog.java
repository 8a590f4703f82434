/*
 * Shows a bottom sheet for picking man or woman, preselected from the sex stored in the user's
 * InfoModel. Tapping an icon marks it and its label selected and clears the other pair. It then
 * dismisses the sheet and reports the pick through Callback, together with whether it differs from
 * the stored value. The stored model is read once in show and captured by the click listeners, so
 * an open sheet does not see later database changes.
 */
package com.valbevio.sleep.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;

public class SexChooseDialog
{
    Database mDatabase;
    private int mSex = 0;

    public SexChooseDialog()
    {
    }

    public void show(Context context, final Callback callback, int curIndex)
    {
        mDatabase = Database.getInstance(context);
        // getUserInfo must return a non-null model. Its sex value drives both the preselection and
        // the changed flag.
        final InfoModel infoModel = mDatabase.getUserInfo();
        mSex = infoModel.sex;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dingzhi_step1_dialog, null);

        final DialogPlus dialog = DialogPlus.newDialog(context)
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
                            // Back press dismisses the sheet without calling the callback.
                            dialog.dismiss();
                        }
                    })
                .setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogPlus dialog)
                        {
                            // Cleared on every dismissal, whether by back press or an icon tap.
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

        // Set before show so the global flag reads as open while the sheet is up.
        Constants.ISDIALOGSHOWING = true;

        final ImageView man = (ImageView) view.findViewById(R.id.man_icon);
        final ImageView woman = (ImageView) view.findViewById(R.id.woman_icon);

        final TextView text_man = (TextView) view.findViewById(R.id.text_man);
        final TextView text_woman = (TextView) view.findViewById(R.id.text_woman);

        view.findViewById(R.id.title);

        man.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    man.setSelected(true);
                    woman.setSelected(false);

                    text_man.setSelected(true);
                    text_woman.setSelected(false);

                    // The sheet is dismissed before the callback runs, so the callback is invoked
                    // after dismissal has begun.
                    dialog.dismiss();

                    // Example: a stored SEX_WOMAN gives onResult(true, SEX_MAN), and a stored
                    // SEX_MAN gives onResult(false, SEX_MAN).
                    if (infoModel.sex != Constants.SEX_MAN) {
                        callback.onResult(true, Constants.SEX_MAN);
                    }else {
                        callback.onResult(false, Constants.SEX_MAN);
                    }
                }
            });

        woman.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    man.setSelected(false);
                    woman.setSelected(true);

                    text_man.setSelected(false);
                    text_woman.setSelected(true);

                    dialog.dismiss();

                    // Mirror of the man branch: a stored SEX_MAN gives onResult(true, SEX_WOMAN),
                    // and a stored SEX_WOMAN gives onResult(false, SEX_WOMAN).
                    if (Constants.SEX_WOMAN != infoModel.sex) {
                        callback.onResult(true, Constants.SEX_WOMAN);
                    }else {
                        callback.onResult(false, Constants.SEX_WOMAN);
                    }
                }
            });

        // Any stored value other than SEX_MAN preselects the woman icon and label, so exactly one
        // pair starts selected.
        if(infoModel.sex == Constants.SEX_MAN)
        {
            man.setSelected(true);
            woman.setSelected(false);

            text_man.setSelected(true);
            text_woman.setSelected(false);
        }
        else
        {
            man.setSelected(false);
            woman.setSelected(true);

            text_man.setSelected(false);
            text_woman.setSelected(true);
        }

        dialog.show();
    }

    public void init(){}

    public interface Callback
    {
        /**
         * changed compares the picked sex with the value stored when the sheet opened. sex is 0
         * for man and 1 for woman.
         */
        void onResult(boolean changed, int sex);
    }
}
