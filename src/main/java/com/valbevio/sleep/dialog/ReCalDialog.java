/*
 * Runs a two-step recalculation prompt. A centred sheet stays up while a ValueAnimator counts 0 to
 * 100 over three seconds; then it closes and, 400ms later, a wider sheet with confirm and cancel
 * appears. Either button calls Callback.onResult, then reCal with true for confirm or false for
 * cancel, and closes the second sheet. Both sheets are built up front in show and are not
 * cancelable, so the animator ends the first and the buttons end the second.
 */
package com.valbevio.sleep.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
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

public class ReCalDialog
{
    Database mDatabase;
    private int curIndex = 0;
    private int mSex = 0;
    /**
     * Created with the constructing thread's Looper, so this object must be built on a thread that
     * has one, normally the main thread. The delayed show of the second sheet runs there.
     */
    private Handler mHander = new Handler();

    public ReCalDialog()
    {
    }

    public void show(Context context, final Callback callback)
    {
        mDatabase = Database.getInstance(context);
        // getUserInfo must return a non-null model, since its sex field is read at once.
        InfoModel infomodel = mDatabase.getUserInfo();
        mSex = infomodel.sex;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dingzhi_recal_dialog, null);
        View finishView = layoutInflater.inflate(R.layout.dingzhi_recal_dialog2, null);
        // Looked up from the second sheet's layout. It is made visible when the count reaches 100,
        // just before that sheet is shown.
        final ViewGroup btn_layout = (ViewGroup)finishView.findViewById(R.id.button_layout);

        View confirm = finishView.findViewById(R.id.confirm);
        View cancel = finishView.findViewById(R.id.cancel);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int)(SystemUtils.getScreenWidth(context) * 0.7f))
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

        final DialogPlus dialog_finish = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(finishView))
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
                    // Both buttons call onResult before reCal, and both calls run before the sheet
                    // is dismissed.
                    callback.onResult();
                    callback.reCal(true);

                    dialog_finish.dismiss();
                }
            });

        cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    callback.onResult();
                    callback.reCal(false);

                    dialog_finish.dismiss();
                }
            });

        Constants.ISDIALOGSHOWING = true;

        // Produces integer values 0 to 100 over 3000ms. The update listener acts only on the value
        // 100, reached at the end.
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        va.setDuration(3000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int curValue = (Integer) animation.getAnimatedValue();
                if (curValue == 100)
                {
                    // Closing the first sheet clears the global flag through its dismiss listener.
                    // The 400ms delay then separates that close from the second sheet's
                    // appearance.
                    dialog.dismiss();

                    btn_layout.setVisibility(View.VISIBLE);

                    mHander.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dialog_finish.show();
                        }
                    },  400);
                }

            }
        });

        // The first sheet is shown before the animator starts, so the three-second count runs
        // while it is visible.
        dialog.show();
        va.start();
    }

    public void init(){}

    public interface Callback
    {
        void onResult();
        void reCal(boolean _recal);
    }
}
