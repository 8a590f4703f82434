/*
 * Shows a centred DialogPlus with the delete_alert layout over a half-translucent overlay, with
 * fade in and out animations, and closes it automatically 2000 ms later. The dismiss listener sets
 * Constants.ISDIALOGSHOWING to false whenever the dialog closes, whether by the timer or
 * otherwise.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;

public class TipsDialog {

    public static void show(Context context) {

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.delete_alert))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Runs on any dismissal, so the shared flag is cleared even when the user
                        // closes the dialog before the timer fires.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setInAnimation(R.anim.fade_in_tipdialog)
                .setOutAnimation(R.anim.fade_out_tipdialog)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        dialog.show();
        // A Handler built with no Looper argument binds to the calling thread's Looper, so show
        // must be called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        },2000);

    }

}
