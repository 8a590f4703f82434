package com.valbevio.sleep.dialog;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.HelperActivity;
import com.valbevio.sleep.adapter.DingZhiPageAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.reciver.DeAdReciver;
import com.valbevio.sleep.utils.AppDetailJumper;
import com.valbevio.sleep.utils.RomUtils;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged guide through the system settings that keep the app running; every dismissal reports 0 to
 * the caller.
 */
public class PermissionDialog {
    private Activity mContext;
    private View mClose;
    private int curIndex = 0;
    private int mSex = 0;
    Database mDatabase;
    int mPageTotal = 0;
    /**
     * titles and contents are paired by index and must stay the same length; the confirm button's
     * branches depend on this page order.
     */
    String[] titles = new String[]{"【锁定应用(重要)】", "【开启设备管理器】", "【关闭省电策略】", "【自启动权限】"};
    String[] contents = new String[]{"1.点击任务管理键或上滑屏幕打开任务列表。\n2.下拉或长按任务会出现锁定标志，完成锁定，锁定后不会被清理。", "打卡设备管理器，可防止进程被系统结束。", "可在应用省电策略中设置，设置后可防止进程被系统结束。", "完成设置后重启将自动启动"};

    public void show(Context context, Callback callback) {
        // context must be an Activity or this cast throws ClassCastException.
        mContext = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        // Sized from the screen, e.g. a 1080 by 2340 screen gives a 907 by 1310 pixel dialog.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight((int) (SystemUtils.getScreenHeight(context) * 0.56))
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                        // Fires on every dismissal, so callers get 0 whichever way the dialog
                        // closed.
                        callback.onResult(0);
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // setCancelable(false) blocks outside taps, so back press and the close
                        // button are the only ways out; both end in the dismiss listener.
                        dialogPlus.dismiss();
                    }
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;

        mClose = view.findViewById(R.id.close_btn);
        final View confirm = view.findViewById(R.id.confirm);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ViewPager pager = view.findViewById(R.id.page);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 asks the user to lock the app from the task list, so it only shows a
                // hint; page 1 requests device admin; pages 2, 3 and the MIUI page open the
                // permission screen.
                if (pager.getCurrentItem() == 0) {
                    ToastUtils.showToast(context, "请点击任务键进行设置");
                } else if (pager.getCurrentItem() == 1) {
                    enableDeviceManager();
                } else {
                    AppDetailJumper.jumpPermissionPage(mContext, new AppDetailJumper.Callback() {
                        @Override
                        public void onFailed() {
                            // Used when AppDetailJumper cannot open a permission page itself.
                            Intent intent = new Intent(mContext, HelperActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });

        initViewPager(view);

        dialog.show();
    }

    //激活设备管理器
    public void enableDeviceManager() {
        //设备管理组件对应的接收器
        ComponentName who = new ComponentName(mContext, DeAdReciver.class);

        DevicePolicyManager policyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isAdminActive = policyManager.isAdminActive(who);

        // The system prompt is only requested when the admin is not yet active; otherwise a toast
        // says it already is.
        if (!isAdminActive) {

            /**
             * 以intent发送一个启动Activity
             *
             * 在意图过滤器中，要求Action为android.app.action.ADD_DEVICE_ADMIN
             */
            //动作：激活设备管理组件
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            //额外信息：要激活的设备管理组件
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, who);
            // Text shown to the user on the system's device admin prompt.
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "喝水小助手为您提供提醒服务");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "设备已经激活", Toast.LENGTH_SHORT).show();
        }
    }

    public void init() {

    }

    private void initViewPager(final View contentView) {
        final ViewPager viewPager = contentView.findViewById(R.id.page);
        LinearLayout layoutDot = contentView.findViewById(R.id.layout_dot);
        final List<View> viewList = new ArrayList<View>();//将要分页显示的View装入数组中
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //初始化界面
        for (int i = 0; i < titles.length; i++) {
            View page = inflater.inflate(R.layout.dialog_permission_item, null);
            viewList.add(page);
            TextView title = page.findViewById(R.id.title);
            TextView content = page.findViewById(R.id.content);
            title.setText(titles[i]);
            content.setText(contents[i]);
            mPageTotal++;
        }
        // The extra MIUI page goes last, at index 4, so the confirm button treats it like pages 2
        // and 3.
        if (RomUtils.isMiui()){
            View page = inflater.inflate(R.layout.dialog_permission_item, null);
            viewList.add(page);
            TextView title = page.findViewById(R.id.title);
            TextView content = page.findViewById(R.id.content);
            title.setText("【后台弹窗权限】");
            content.setText("开启权限后在锁屏状态下将开启提醒功能");
            mPageTotal++;
        }
        //向滑动界面中添加数据
        DingZhiPageAdapter pagerAdapter = new DingZhiPageAdapter(viewList);
        //view添加到viewPager
        viewPager.setAdapter(pagerAdapter);
        //小点布局参数
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(15, 0, 0, 0);

        // One dot per page; mPageTotal was counted from the pages added above.
        final ImageView[] imageViews = new ImageView[mPageTotal];
        //添加小点
        for (int i = 0; i < viewList.size(); i++) {
            final ImageView imView = new ImageView(mContext);
            // Dot size is 8 scaled by SystemUtils.getScale, e.g. 24px at scale 3; all dots share
            // mParams with a 15px left margin.
            mParams.height = mParams.width = (int) (8.0f * SystemUtils.getScale(mContext));
            imageViews[i] = imView;
            // The first dot starts selected because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.round_indicator_sel_icon);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.round_indicator_unsel_icon);
            }
            layoutDot.addView(imageViews[i], mParams);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Marks dot position selected and every other dot unselected.
                for (int j = 0; j < imageViews.length; j++) {
                    imageViews[position].setBackgroundResource(R.drawable.round_indicator_sel_icon);
                    if (position != j) {
                        imageViews[j].setBackgroundResource(R.drawable.round_indicator_unsel_icon);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public interface Callback {
        /**
         * result is 0 on every call made here.
         */
        void onResult(int result);
    }
}
