/*
 * Shows the login screen: ButterKnife binds the views, then the code wires the back, privacy,
 * user-protocol and wechat_layout clicks and fades in two tip views after short delays. A receiver
 * registered in onCreate and removed in onDestroy waits for a "login" broadcast. When one arrives,
 * it logs an analytics event, loads the stored user and downloads that user's head image on a new
 * thread to Constants.HEAD_ICON_PATH. On a successful download it records the image URL in
 * DataShare.
 */
package com.valbevio.sleep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.QAAdapter;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.AnimateUtils;
import com.valbevio.sleep.utils.DownloadUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.view.CommonTitleView;
import com.valbevio.sleep.wxapi.WxMain;

import java.io.File;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;
    @BindView(R.id.qq_layout)
    View mQQLogin;
    @BindView(R.id.wechat_layout)
    View mWechatLogin;
    @BindView(R.id.user_protocol)
    View mUserProtocol;
    @BindView(R.id.privacy_btn)
    View mPrivacyBtn;
    @BindView(R.id.tips1)
    View mTips1;
    @BindView(R.id.tips2)
    View mTips2;

    private View mBack;
    private RecyclerView mListView;
    private QAAdapter mAdater;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in shared static state that the screen opened last is not one tracked by name.
        Constants.LAST_ACTIVITY = "other";
        // Lets the layout draw under the status bar, which fits the transparent title bar set
        // below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the generated binding looks the ids up under the
        // window's decor view.
        ButterKnife.bind(this);

        mTitleBar.setTranslateBg(true);
        // Only the first listener is supplied; the title bar's back action just closes this
        // screen.
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        mUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UserProtocolActivity.class);
                startActivity(intent);
            }
        });

        // WeChat
        mWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxMain.login(LoginActivity.this);
            }
        });
        // Only the "login" action is accepted by this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        // Not exported, so only broadcasts from this app reach the receiver. onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mDataChangedBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Both tips start fully transparent so the fades begin at 0. Tip 1 fades from 300 ms to
        // about 3300 ms, and tip 2 from 700 ms to about 2700 ms.
        mTips1.setAlpha(0);
        mTips2.setAlpha(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimateUtils.runAlphaIn(mTips1, 3000);
            }
        }, 300);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimateUtils.runAlphaIn(mTips2, 2000);
            }
        }, 700);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; the receiver is only registered while the
        // activity exists.
        unregisterReceiver(mDataChangedBroad);
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The comparison ignores case, so any casing of "login" triggers the download.
            if (action.equalsIgnoreCase("login")) {
                Analytics.logEvent(LoginActivity.this, "loginSuccess");
                // Final so the download lambda below can capture it.
                final InfoModel user = InfoModel.getUser(context);
                // onReceive runs on the main thread, so the network download is moved to a new
                // thread started for each broadcast.
                Thread thread = new Thread(() ->
                        DownloadUtil.get().download(user.getHeadImg(), Constants.HEAD_ICON_PATH, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                LogUtils.d("headimg download success");
                                // Stores the value 1 under the image URL to mark that this image
                                // was downloaded.
                                DataShare.putValue(user.getHeadImg(), 1);
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                LogUtils.d("headimg download faield");
                            }

                            @Override
                            public void onDownloading(int progress) {

                            }
                        }));
                thread.start();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }
}
