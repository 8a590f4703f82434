/*
 * Shows a sign-in reward screen as a LinearLayout: a list of the user's ad reward records and a
 * pulsing sign button that asks the server for a reward and then plays a rewarded video ad. The
 * one-argument constructor inflates the layout, registers for "login" and "logout" broadcasts,
 * requests user info and preloads a video, and onDestory must be called to undo the registration
 * and stop the animation. requestUserInfo merges the server's user into the stored record,
 * broadcasts "user_change", and then reloads the ad and calls refresh through mHandler. A granted
 * checkReward plays the video and flags refresh to announce the first record, and the video's
 * reward callback calls requestUserInfo again.
 */
package com.valbevio.sleep.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.Analytics;
import com.valbevio.sleep.adapter.AdAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.dialog.ProgressDialog;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.model.AdCashRecord;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.wxapi.WxMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AdView extends LinearLayout  {

    private CommonTitleView mTitlebar;
    private Context mContext;
    private RecyclerView mListView;
    private AdAdapter mAdapter;
    /**
     * Replaced by requestUserInfo with the merged database record; null when no user is stored.
     */
    private InfoModel mUser;
    private TextView mButton, mNoRecord;
    /**
     * The adapter's list; refresh refills it in place, so the adapter keeps the same reference.
     */
    List<AdCashRecord> mData = new ArrayList<>();


    /**
     * Dialog of the latest checkReward call, dismissed from posted runnables.
     */
    ProgressDialog mDialog;

    /**
     * Only this constructor builds the content. The context must be an Activity, because login and
     * video display cast it.
     */
    public AdView(Context context) {
        super(context);
        mContext = context;
        onCreate();
    }

    /**
     * Does not call onCreate, so no layout is inflated and mContext stays null.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On login, the stored user is reloaded and refreshed from the server; logout does
            // nothing here.
            if (intent.getAction().equalsIgnoreCase("login")) {
                mUser = InfoModel.getUser(context);
                requestUserInfo(mUser.getUserId());
            }else if (intent.getAction().equalsIgnoreCase("logout")) {

            }

        }
    };

    /**
     * Visibility comes from the database user, but the list stays empty until refresh copies the
     * records into mData.
     */
    protected void onCreate() {
        LayoutInflater.from(mContext).inflate(
                R.layout.activity_ad, this);

        mTitlebar = findViewById(R.id.titlebar);
        mTitlebar.setTranslateBg(true);
        mTitlebar.hideLeft();
        mTitlebar.setCLickListener(null, null);
        mTitlebar.setTitle(mContext.getString(R.string.sign_rule));

        mTitlebar.setTitleColor(R.color.white);
        mListView = findViewById(R.id.listview);
        mButton = findViewById(R.id.ad_button);
        mNoRecord = findViewById(R.id.no_record_layout);
        mUser = Database.getInstance(mContext).getUserInfo();
        if (mUser == null || mUser.getAdRecords() == null || mUser.getAdRecords().size() == 0) {
            mNoRecord.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoRecord.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter = new AdAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);


        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the button starts WxMain.login instead, and the resulting
                // "login" broadcast refreshes the view.
                if (!hasLogin()) {
                    WxMain.login((Activity) mContext);
                    return;
                }
                checkReward(mContext);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        filter.addAction("logout");
        // Registered as not exported, so the receiver takes only broadcasts sent from within the
        // app.
        ContextCompat.registerReceiver(mContext, mDataChangedBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (mUser != null) requestUserInfo(mUser.getUserId());

        onScaleAnimationBySpringWayOne();

        LogUtils.d("loadVedio 000 : "+(mUser != null ? mUser.getUserId() : null));
        // Preloads only for a user with an id; loadVedio also returns early when an ad is already
        // held.
        if (mUser != null && !TextUtils.isEmpty(mUser.getUserId()))  loadVedio();
    }

    /**
     * Pairs with the registration in onCreate, so a second call throws from unregisterReceiver.
     */
    public void onDestory()
    {
        mContext.unregisterReceiver(mDataChangedBroad);
        mAnimatorSet.cancel();
    }

    private AnimatorSet mAnimatorSet;

    /**
     * Both axes grow from 0.96 to 1 over 2000 ms, repeat without end, and start after a 3000 ms
     * delay.
     */
    private void onScaleAnimationBySpringWayOne() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mButton, "scaleX", 0.96f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mButton, "scaleY", 0.96f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setStartDelay(3000l);
        scaleX.setStartDelay(3000l);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(scaleX, scaleY);
        mAnimatorSet.setDuration(2000);
        mAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        mAnimatorSet.start();
    }

    /**
     * Both a user from InfoModel.getUser and a non-empty id on mUser are required.
     */
    private boolean hasLogin() {
        String token = mUser != null ? mUser.getUserId() : null;
        if (InfoModel.getUser(mContext) == null || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }


    private boolean mWillShowReward;
    /**
     * Asks the server whether a reward may be given, then shows the toast and tries to play the
     * video on the main thread. The progress dialog is dismissed in finally, or with a network
     * error toast when the request fails.
     */
    public void  checkReward(final Context context){
        // The dialog shows before the thread starts; the failure path and the finally block each
        // post its dismissal.
        mDialog = ProgressDialog.createDialog(context);
        mDialog.show();
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                // mUser is non-null here, because the button only calls this after hasLogin
                // passed.
                String userId = mUser.getUserId();
                Log.i("", "wx checkReward = " + userId);
                new HttpRequester();
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                HttpManager.requestForm(mContext,Constants.CHECK_REWARD, params, new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                ToastUtils.showToast(mContext,mContext.getString(R.string.bad_connect));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // This reply uses the key "status", while requestUserInfo reads
                            // "state"; a parse error is dropped silently, leaving only the
                            // dismissal in finally.
                            String result = response.body().string();
                            Log.i("", " checkReward  result = " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            final int state = jsonObject.getInt("status");
                            final String msg = jsonObject.getString("msg");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 0 marks the next refresh() to announce the newest
                                    // record as the earned reward, once.
                                    if (state == 0){
                                        mWillShowReward = true;
                                    }
                                    // The second post runs the toast and the video on a later turn
                                    // of the message loop, after the flag is set.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(mContext,msg);
                                            // The video follows a granted sign-in only.
                                            // showVedio() shows a no-ad toast when nothing is
                                            // loaded.
                                            if (state == 0) showVedio();
                                        }
                                    });

                                }
                            });

                        }catch (Exception e){

                        }finally {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            });
                        }


                    }
                });
            }

        });
        request.start();
    }

    /**
     * Bound to the looper of the thread that creates the view; every posted UI step runs there.
     */
    Handler mHandler = new Handler();
    /**
     * Shows the list when records exist. When mWillShowReward is set, a single toast names the
     * first record's text as the amount, so a text of "0.3" reads as the earned text, then "0.3",
     * then the yuan text and suffix.
     */
    protected void refresh() {
        if (mUser == null || mUser.getAdRecords() == null || mUser.getAdRecords().size() == 0) {
            mNoRecord.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoRecord.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            List<AdCashRecord> adRecord = mUser.getAdRecords();
            mData.clear();
            mData.addAll(adRecord);
            if (mWillShowReward) {
                ToastUtils.showToast(mContext,mContext.getString(R.string.acheive)+adRecord.get(0).getText()+mContext.getString(R.string.yuan)+",已发放至钱包");
                mWillShowReward = false;
            }
            mAdapter.notifyDataSetChanged();
        }
        // A hasSign of 1 shows the already-signed text; any other value shows the sign prompt.
        if (mUser.hasSign == 1) {
            mButton.setText(mContext.getString(R.string.sign_already));
        } else {
            mButton.setText(mContext.getString(R.string.sign_to_archive));
        }

    }

    /**
     * At most one loaded ad is held; null lets loadVedio request a new one and makes showVedio
     * show the no-ad toast.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    TTAdNative mTTAdNative;

    public void loadVedio() {
        // Returns early when an ad is already held or Constants.CAN_SHOW_PRODUCT is off; mUser
        // must be non-null past this point.
        if (mttRewardVideoAd != null) return;
        if (!Constants.CAN_SHOW_PRODUCT) return;
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        LogUtils.d("loadVedio : "+mUser.getUserId());
        // A user with an empty id is sent with the fixed id "123456".
        String _uid = "123456";
        if (!TextUtils.isEmpty(mUser.getUserId())) _uid = mUser.getUserId();


        mTTAdNative = ttAdManager.createAdNative(mContext);

        // The slot carries the user id chosen above; the reward name and amount are fixed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID(_uid)//用户id,必传参数
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediaExtra("media_extra") //附加参数，可选
                .build();
        final String userId = _uid;
        // onError and the caching callbacks do nothing, so a failed load leaves mttRewardVideoAd
        // null until loadVedio runs again.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Closing the ad clears this field and loads the next one, so showVedio has an ad
                // ready again.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // 关闭后预加载下一个视频
                        mttRewardVideoAd = null;
                        loadVedio();
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完毕
                    }

                    @Override
                    public void onVideoError() {
                        //视频播放出错
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The toast shows only for a verified reward; the refresh runs either way.
                        if (rewardVerify) ToastUtils.showToast(mContext,mContext.getString(R.string.already_send_reward));
                        // userId is the one captured when the ad was loaded; the refresh runs
                        // whether or not the reward verified.
                        requestUserInfo(userId);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Logs the "sign" event before showing the ad, which needs an Activity context.
     */
    public void showVedio(){
        if (mttRewardVideoAd != null) {
            Analytics.logEvent(mContext,"sign");
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
        }else {
            ToastUtils.showToast(mContext,mContext.getString(R.string.no_ad));
        }
    }


    /**
     * Posts userId to the user-info endpoint. On state 0 it copies only the head image, nickname,
     * cash records, total, balance, hasSign and ad records onto the stored database record, saves
     * it, and makes it both mUser and the shared InfoModel user.
     */
    public void requestUserInfo(final String userId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.requestForm(mContext,Constants.GET_USER_INFO, params, new HttpRequester.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("requestUserInfo failed : ");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    String result = response.body().string();
                    LogUtils.d("requestUserInfo :success  " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Any other state leaves mUser and the database unchanged.
                    if (state == 0) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        mUser = gson.fromJson(data.toString(), InfoModel.class);

                        // The database must already hold a user; otherwise the exception is caught
                        // and only logged.
                        InfoModel model = Database.getInstance(mContext).getUserInfo();
                        model.setHeadImg(mUser.headImg);
                        model.setNickname(mUser.nickname);
                        model.setCashRecords(mUser.getCashRecords());
                        model.setTotal_mount(mUser.getTotal_mount());
                        model.setBalance(mUser.getBalance());
                        model.hasSign = mUser.hasSign;
                        model.setAdRecords(mUser.getAdRecords());
                        Database.getInstance(mContext).updateUserInfo(model);
                        mUser = model;
                        InfoModel.setUser(mContext,mUser);
                        // Hands the new user to the screens that show it, such as the wallet.
                        mContext.sendBroadcast(new Intent("user_change"));
                        // loadVedio runs before refresh, and both run on mHandler's looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadVedio();
                                refresh();
                            }
                        });

                    }
                } catch (Exception e) {
                    LogUtils.d("requestUserInfo : ecepiton");
                    e.printStackTrace();
                }

            }
        },true);
    }

}
