/*
 * Shows a bottom sheet listing every plan from the Database and hands the tapped plan's PlanModel
 * to the caller's Callback. show must run first: it stores the context and callback, builds the
 * DialogPlus, then fills the sheet's container through initTemplate, whose row listeners read
 * those fields. A row tap or the back control closes the sheet. The manager control opens
 * MusicPlanActivity before closing it. Each dismissal clears Constants.ISDIALOGSHOWING and calls
 * MediaUtils.testStop.
 */
package com.valbevio.sleep.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MusicPlanActivity;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.MediaUtils;
import com.valbevio.sleep.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanDialog implements View.OnClickListener
{
    DialogPlus mDialog;
    Context mContext;
    Database mDatabase;
    private int mSex = 0;
    private Callback mCallback;
    private String mCurPlanId;
    /**
     * Holds one icon per row and is rebuilt by each initTemplate call. A row's icon is added
     * before its click listener exists, so the list is non-empty whenever a row can be clicked.
     */
    private List<ImageView> mIconList;

    public PlanDialog()
    {
    }

    /**
     * Context and callback are stored before initTemplate because the row inflation and the row
     * click listeners both read them through the fields.
     */
    public void show(final Context context, final Callback callback)
    {
        mContext = context;
        mCallback = callback;

        // Reset on every show. A row's check icon is shown only when its planId matches this
        // value, ignoring case.
        mCurPlanId = "";

        mDatabase = Database.getInstance(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View plan_view = layoutInflater.inflate(R.layout.plan_dialog, null);

        mDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(plan_view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener()
                    {
                        @Override
                        public void onBackPressed(DialogPlus dialogPlus)
                        {
                            dialogPlus.dismiss();
                        }
                    })
                .setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogPlus dialog)
                        {
                            // Runs for each way the sheet closes here: hardware back, the back
                            // control, the manager control and a row tap. Each of those paths
                            // resets the global flag and the test playback.
                            Constants.ISDIALOGSHOWING = false;
                            MediaUtils.testStop();
                        }
                    })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(DialogPlus dialogPlus, Object item, View view, int position)
                        {
                        }
                    })
                .create();

        // Set before show so code reading the global flag sees the sheet as open. The dismiss
        // listener clears it.
        Constants.ISDIALOGSHOWING = true;

        LinearLayout container = (LinearLayout) plan_view.findViewById(R.id.container);
        initTemplate(container);

        mDialog.show();

        View back_btn = plan_view.findViewById(R.id.back);
        View manager_btn = plan_view.findViewById(R.id.manager);

        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });

        manager_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the activity from the stored context, then dismisses, which also runs the
                // dismiss listener's cleanup.
                Intent intent = new Intent(mContext, MusicPlanActivity.class);
                mContext.startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

    private void initTemplate(LinearLayout container)
    {
        mIconList = new ArrayList<>();

        // Plans are read fresh on each show, and the content view is newly inflated each time, so
        // rows do not pile up across shows.
        List<PlanModel> list = Database.getInstance(mContext).getAllPlan();

        final int num = list.size();

        int pad = SystemUtils.getScaleSize(mContext, 10);

        // 倒过来导入
        for (int i = num - 1; i >= 0; --i)
        {
            // The loop runs from the last index down, so the list's last plan becomes the top row.
            // With plans A, B and C, the rows read C, B, A.
            final int _index = i;
            final PlanModel pm = list.get(i);

            View view = LayoutInflater.from(mContext).inflate(R.layout.plan_music_item, null);

            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            mIconList.add(icon);

            name.setText(pm.name);

            name.setTextColor(mContext.getResources().getColor(R.color.black));
            name.setTextSize(16);

            name.setGravity(Gravity.LEFT);

            // Left padding is four times the scaled unit and the other sides get one unit. If the
            // unit scales to 30px, the text sits 120px from the left.
            name.setPadding(pad * 4, pad, pad, pad);
            name.setBackgroundResource(R.drawable.item_background);

            // planId must not be null, since equalsIgnoreCase is called on it.
            if (pm.planId.equalsIgnoreCase(mCurPlanId))
            {
                icon.setVisibility(View.VISIBLE);
            }
            else
            {
                icon.setVisibility(View.GONE);
            }

            container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mIconList.size() > 0)
                    {
                        // Reports the plan captured for this row, then dismisses so the dismiss
                        // listener runs its cleanup after the callback.
                        mCallback.onResult(pm);

                        mDialog.dismiss();
                    }
                }
            });
        }
    }

    public void init(){}
    @Override
    public void onClick(View view){}

    public interface Callback
    {
        void onResult(PlanModel pm);
    }
}
