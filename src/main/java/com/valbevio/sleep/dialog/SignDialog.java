/*
 * Shows a centred yes/no sheet and reports the answer through Callback. Confirm passes true and
 * cancel passes false, each calling the callback before dismissing. The sheet is not cancelable,
 * so in normal use it closes through one of those two buttons. The global dialog flag is set
 * before showing and cleared on dismissal.
 */
package com.valbevio.sleep.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.SystemUtils;

public class SignDialog
{
    Database mDatabase;
    private int curIndex = 0;
    private int mSex = 0;

    public SignDialog()
    {
    }

    public void show(Context context, final Callback callback)
    {
        mDatabase = Database.getInstance(context);
        // getUserInfo must return a non-null model, since its sex field is read at once.
        InfoModel infomodel = mDatabase.getUserInfo();
        mSex = infomodel.sex;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.sign_dialog, null);

        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int)(SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogPlus dialog)
                        {
                            Constants.ISDIALOGSHOWING = false;
                        }
                    })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position)
                        {
                        }
                    })
                .create();

        confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The callback runs while the sheet is still up. The dismiss that follows
                    // clears the global flag through the listener.
                    callback.onResult(true);

                    dialog.dismiss();
                }
            });

        cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    callback.onResult(false);

                    dialog.dismiss();
                }
            });

        // Set just before show and cleared by the dismiss listener, so it reads true while the
        // sheet is up.
        Constants.ISDIALOGSHOWING = true;

        dialog.show();
    }

    public void init(){}

    public interface Callback
    {
        void onResult(boolean confirmed);
    }
}
