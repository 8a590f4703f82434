/*
 * Runs the splash screen that decides when to move on to MainActivity. On first launch it shows a
 * consent dialog that cannot be cancelled. Agreeing stores a flag, requests permissions and calls
 * init a second later; declining closes the screen. init starts analytics and the ad SDK, sizes
 * the ad container, arms a timeout and, when online, posts a config request whose showad and
 * showProduct values set Constants flags. The config reply, a failed request and the timeout all
 * lead to goToLauch, whose bJumped flag lets its body run only once.
 */
package com.valbevio.sleep.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LogoActivity extends BaseActivity {
    private static final boolean AUTO_HIDE = true;
    /**
     * Delay in milliseconds before moving on when the device is offline or the config reply cannot
     * be parsed.
     */
    private static final int AD_FETCH_TIMEOUT = 3000;

    public static final int ACTION_PLAY_TTA = 0;
    private FrameLayout mContainer;
    TTAdNative mTTAdNative;
    private Handler handler;
    private long inTime;
    private TextView mSkipView;
    /**
     * Static, so the count of destroyed instances lasts across instances for the life of the
     * process.
     */
    public static int destory_total;
    private TextView mName;
    public static String infomation = "";
    private boolean bClicked = false;
    private List<Integer> mPlayIndex = new ArrayList<>();

    // check config
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The form carries the fixed id 10, the app's version code and the "market" channel
            // from the manifest metadata.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", 10);
            map.put("version", SystemUtils.getVersionCode(LogoActivity.this));
            map.put("channel", SystemUtils.getMetaData(LogoActivity.this, "market"));
            HttpManager.requestForm(LogoActivity.this, Constants.CHECKCONFIG, map, new HttpRequester.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // goToLauch is synchronized, so callers from different threads are taken one
                    // at a time through the bJumped check.
                    goToLauch();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, before the UI-thread hop, since reading it is
                    // blocking I/O and it can be read only once.
                    final String json = response.body().string();
                    // Moved to the UI thread because the handler work and mSkipView must run on
                    // the main thread.
                    runOnUiThread(() -> {
                        LogUtils.d("checkConfig : " + json);
                        handler.removeCallbacks(mTimeOutRunable);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int showAd = jsonObject.getInt("showad");
                            int showProduct = jsonObject.getInt("showProduct");
                            // Only the value 1 enables a flag: {"showad":1,"showProduct":0} sets
                            // CAN_SHOW_AD true and CAN_SHOW_PRODUCT false.
                            Constants.CAN_SHOW_PRODUCT = showProduct == 1;
                            Constants.CAN_SHOW_AD = showAd == 1;
                            goToLauch();
                        } catch (Exception e) {
                            mSkipView.setVisibility(View.GONE);
                            handler.postDelayed(mTimeOutRunable, AD_FETCH_TIMEOUT);
                        }
                    });
                }
            });
        }
    };


    /**
     * One shared instance, so every removeCallbacks call matches every earlier post of it.
     */
    public Runnable mTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            goToLauch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //非任务栈根且由桌面图标启动时直接关闭，避免重复打开
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning here skips the rest of onCreate, so no layout is set for an activity
                // that is already finishing.
                return;
            }
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fullscreen hides the status bar; NO_LIMITS lets the window extend past the screen
        // decorations.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Created before the dialog or init can post work to it.
        handler = new Handler();
        setContentView(R.layout.activity_logo);
        // Under "permissoinpopup", 0 means consent was never given; the dialog's agree button
        // stores 1.
        int showTips = DataShare.getValue("permissoinpopup", 0);
        if (showTips == 0) {
            showSecretDialog();
        } else {
            init();
        }
        // Runs on both paths, so the app name shows even while the dialog is open.
        mName = (TextView) findViewById(R.id.name);
        mName.setText(SystemUtils.getMetaData(LogoActivity.this, "app_name"));
    }

    /**
     * Called only from init, so the ad SDK starts only after consent.
     */
    void initTTA() {
        // SDK初始化
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(false) //是否使用TextureView控件播放视频
                        .appName(SystemUtils.getMetaData(this, "app_name"))
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //是否开启debug
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .build());
    }

    private void init() {
        Analytics.init(this);
        initTTA();
        // A non-zero value shows that init has run; onResume checks it.
        inTime = System.currentTimeMillis();
        mContainer = (FrameLayout) findViewById(R.id.ads_contaner);
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        // The ad container gets 87% of the screen height, e.g. 2000 px becomes 1740 px.
        lp.height = (int) (SystemUtils.getScreenHeight(LogoActivity.this) * 0.87f);
        mContainer.setLayoutParams(lp);
        // Overall 5 s limit. When offline, the extra 3 s post below fires first, so the jump
        // happens at about 3000 ms.
        handler.postDelayed(mTimeOutRunable, 5 * 1000);
        mSkipView = (TextView) findViewById(R.id.skip_view);
        if (!SystemUtils.isNetworkConnected(LogoActivity.this)) {
            handler.postDelayed(mTimeOutRunable, AD_FETCH_TIMEOUT);
            return;
        }
        // The config check starts 200 ms later, on the main thread through the handler.
        handler.postDelayed(mCheckRunnable, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bClicked) {
            goToLauch();
        }
        // Once init has run, puts back the fallback that onPause removed.
        if (inTime > 0) {
            // This restarts a full 5 s countdown instead of the time left. Extra posts are
            // harmless, because removeCallbacks clears all of them.
            handler.postDelayed(mTimeOutRunable, 5 * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the jump to MainActivity while the splash is not visible.
        handler.removeCallbacks(mTimeOutRunable);
    }

    private synchronized void goToLauch() {
        if (bJumped) {
            return;
        }
        // Clears every pending timeout so none fires after the activity finishes.
        handler.removeCallbacks(mTimeOutRunable);
        bJumped = true;
        LogUtils.d("goToActivity : " + SystemUtils.getPackageName(this));
        Intent intent = new Intent(LogoActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destory_total++;
    }

    private boolean bJumped = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes these keys, so back cannot leave the splash.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showSecretDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.warn_dialog_view, null);
        TextView title = (TextView) dialogView.findViewById(R.id.warn_title);
        title.setText(R.string.permission_warn_title);
        TextView message = (TextView) dialogView.findViewById(R.id.warn_message);
        message.setText(R.string.permission_warn_message);
        final TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView privacy = (TextView) dialogView.findViewById(R.id.privacy_btn);
        TextView protocol = (TextView) dialogView.findViewById(R.id.protocol_btn);
        confirm.setText(R.string.agree);
        // Not cancelable, so only the dialog's own buttons can close it.
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(dialogView))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(this) * 0.9))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The shared flag is true from show until dismiss.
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
        Constants.ISDIALOGSHOWING = true;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved first, so later launches skip the dialog even if this screen
                // dies before init runs.
                DataShare.putValue("permissoinpopup", 1);
                ActivityCompat.requestPermissions(LogoActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 1);
                // init runs after a fixed 1 s, whether or not the permissions were granted.
                handler.postDelayed(() -> init(), 1000);
                dialog.dismiss();
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogoActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogoActivity.this, UserProtocolActivity.class);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves no flag, so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        });
    }
}
