/*
 * Runs the app's main screen. A bottom tab bar drives a pager whose swiping is disabled, and the
 * pager holds the plan editor, sleep, optional product and settings pages. onCreate sets up the
 * window, fetches user info when a user id is stored, builds the pages and wires page selection
 * back to the tab bar. mInstance gives other code the live instance until onDestroy clears it, and
 * stopPlan and reloadPlan forward to the plan editor page. Shared flags in Constants control the
 * back key, toasts shown on resume, and sharing after a permission grant.
 */
package com.valbevio.sleep.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.MainPagerAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.fragment.SettingView;
import com.valbevio.sleep.fragment.SleepView;
import com.valbevio.sleep.http.HttpManager;
import com.valbevio.sleep.http.HttpRequester;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.AnimateUtils;
import com.valbevio.sleep.utils.FileUtils;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.MediaUtils;
import com.valbevio.sleep.utils.RomUtils;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.view.AdView;
import com.valbevio.sleep.view.NoScrollViewPager;
import com.valbevio.sleep.wxapi.WxMain;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Main screen: four tab pages in a non-swipeable pager, exit on double back press, a user info
 * refresh, and a full-screen ad load at startup when the config allows ads.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab icons and labels in tab order, filled in onCreate and indexed by position in resetTab.
     */
    private List<ImageView> mTabImages;
    private List<TextView> mTabTexts;
    private MainPagerAdapter mAdapter;
    private Database mDatabase;
    /**
     * Plan editor page, built in initPages from mDatabase.getLastPlanModel().
     */
    private PlanEditView mMainView;
    private SleepView mSleepView;
    /**
     * Product page; stays null when CAN_SHOW_PRODUCT is off.
     */
    private AdView mADView;

    @BindView(R.id.page)
    NoScrollViewPager mViewPager;

    @BindView(R.id.tabbar_1)
    View mTabItem1;
    @BindView(R.id.tabbar_2)
    View mTabItem2;
    @BindView(R.id.tabbar_3)
    View mTabItem3;
    @BindView(R.id.tabbar_4)
    View mTabItem4;
    @BindView(R.id.tabar_icon_1)
    ImageView mTabImage1;
    @BindView(R.id.tabar_icon_2)
    ImageView mTabImage2;
    @BindView(R.id.tabar_icon_3)
    ImageView mTabImage3;
    @BindView(R.id.tabar_icon_4)
    ImageView mTabImage4;
    @BindView(R.id.tabbar_text_1)
    TextView mTabText1;
    @BindView(R.id.tabbar_text_2)
    TextView mTabText2;
    @BindView(R.id.tabbar_text_3)
    TextView mTabText3;
    @BindView(R.id.tabbar_text_4)
    TextView mTabText4;
    @BindView(R.id.main_root)
    View root;
    /**
     * Static handle to the current instance, set in onCreate and cleared in onDestroy; callers
     * must expect null when no main screen exists.
     */
    public static MainActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        Window window = getWindow();
        // Translucent status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // A stored user id triggers a refresh of the cached profile from the server; an empty id
        // skips the request.
        String userId = InfoModel.getUser(this).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            requestUserInfo(userId);
        }

        mDatabase = Database.getInstance(this);
        // Swiping is disabled, so page changes come from the tab bar through resetTab.
        mViewPager.setSlideAble(false);


        LogUtils.d("emkoo : " + RomUtils.getName());
        Constants.NEED_SHOW_NOTIFICATION = true;

        WxMain.init(this);
        mDatabase = Database.getInstance(this);
        initPages();
        // A limit of 5 exceeds the at most four pages, so every page stays attached and keeps its
        // state while other tabs are shown.
        mViewPager.setOffscreenPageLimit(5);
        mTabImages = new ArrayList<>();
        mTabTexts = new ArrayList<>();
        mTabTexts.add(mTabText1);
        mTabTexts.add(mTabText2);
        mTabTexts.add(mTabText3);
        mTabTexts.add(mTabText4);
        mTabImages.add(mTabImage1);
        mTabImages.add(mTabImage2);
        mTabImages.add(mTabImage3);
        mTabImages.add(mTabImage4);
        // The tab lists must be filled before this call, because resetTab indexes them by
        // position.
        resetTab(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last page is settings, tab 3, with or without the product page.
                int tab = position == mAdapter.getCount() - 1 ? 3 : position;
                resetTab(tab);
                // Tabs 1 and 3 use the dark status bar style and the rest use the light one.
                if (tab==1||tab==3) {
                    setWindowBlackStatusBarColor();
                }else {
                    setWindowStatusBarColor();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only when the start-up config said showad=1. This instance is kept, but
        // showNewTTaFullAd creates its own.
        if (Constants.CAN_SHOW_AD) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            showNewTTaFullAd();
        }
    }

    /**
     * Page order is plan editor, sleep, optional product page, then settings. Without the product
     * page the third tab is hidden and the settings tab shows the last page, index 2.
     */
    private void initPages() {
        List<View> views = new ArrayList<>();
        mMainView = new PlanEditView(this, mDatabase.getLastPlanModel());
        mSleepView = new SleepView(this);
        views.add(mMainView);
        views.add(mSleepView);
        if (Constants.CAN_SHOW_PRODUCT) {
            mADView = new AdView(this);
            views.add(mADView);
        } else {
            mTabItem3.setVisibility(View.GONE);
        }
        views.add(new SettingView(this));
        mAdapter = new MainPagerAdapter(this, views);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Needs initPages to have run, since mMainView is set there.
     */
    public void stopPlan() {
        mMainView.onDestory();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaUtils.resetPlayState();
        // Null checks cover a destroy that happens before the pages were built. mADView is set
        // only with the product page.
        if (mMainView != null) {
            mMainView.onDestory();
        }
        if (mADView != null) {
            mADView.onDestory();
        }
        // Cleared last so other code no longer reaches a destroyed activity through mInstance.
        mInstance = null;

    }

    /**
     * Hands a new plan to the plan editor page; like stopPlan, it needs the pages built.
     */
    public void reloadPlan(PlanModel model) {
        mMainView.reload(model);
    }


    /**
     * Marks only the chosen tab's icon and text as selected, bounces that icon and moves the
     * pager. Index 3 with only three pages is clamped by ViewPager to the last page, settings.
     * Selecting the page that is already current does not fire onPageSelected again, so the call
     * from that listener stops here.
     */
    private void resetTab(int position) {

        for (int i = 0; i < mTabImages.size(); i++) {
            if (position == i) {
                mTabImages.get(i).setSelected(true);
                mTabTexts.get(i).setSelected(true);
            } else {
                mTabImages.get(i).setSelected(false);
                mTabTexts.get(i).setSelected(false);
            }
        }

        AnimateUtils.runBounceAnimation(mTabImages.get(position));
        mViewPager.setCurrentItem(position);

    }


    /**
     * Shows a non-cancelable consent dialog that asks for storage, phone state and location
     * permissions. While it is up, ISDIALOGSHOWING makes onKeyDown swallow back presses, and the
     * dismiss listener clears the flag whichever button closed the dialog. The privacy and
     * protocol links open their screens without closing it.
     */
    private void showSecretDialog() {
        final View v = LayoutInflater.from(this).inflate(R.layout.warn_dialog_view, null);
        TextView title = v.findViewById(R.id.warn_title);
        title.setText(R.string.permission_warn_title);
        TextView warnMessage = v.findViewById(R.id.warn_message);
        warnMessage.setText(R.string.permission_warn_message);
        final TextView confirm = v.findViewById(R.id.confirm);
        final TextView cancel = v.findViewById(R.id.cancel);
        final TextView privacy = v.findViewById(R.id.privacy_btn);
        final TextView protocol = v.findViewById(R.id.protocol_btn);
        confirm.setText(R.string.agree);
        // The content is 90% of screen width, e.g. 972 px on a 1080 px screen, centered with fade
        // animations.
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(v))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (0.9 * SystemUtils.getScreenWidth(this)))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER).setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                }).setInAnimation(R.anim.fade_in_tipdialog)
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
            public void onClick(View view) {
                // Request code 1 is not checked in onRequestPermissionsResult, which reacts to the
                // write storage result of any request.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
                dialog.dismiss();
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UserProtocolActivity.class);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records "main" as the last resumed screen in the shared constants.
        Constants.LAST_ACTIVITY = "main";
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // A pending sleep-result message is shown once. Type 0 says sleep has ended, and any other
        // type says sleep under 15 minutes was not recorded. The flag is then cleared.
        if (Constants.SLEEP_NEED_TOAST) {
            if (Constants.SLEEP_NEED_TOAST_TYPE == 0) {
                ToastUtils.showToast(this, "睡觉已结束");
            } else {
                ToastUtils.showToast(this, "睡眠不足15分钟，未记录");
            }
            Constants.SLEEP_NEED_TOAST = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String value = permissions[i];
            // Only a granted write storage permission matters here. It copies the share.png asset
            // to the share path, then runs a pending share if ACTION_TO_SHARE is set and clears
            // that flag so the share runs once.
            if (value.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    FileUtils.copyAssetsToDst(this, "share.png", Constants.SHRARE_PATH);
                    if (Constants.ACTION_TO_SHARE) {
                        FileUtils.share(this, "分享给好友", "");
                        Constants.ACTION_TO_SHARE = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    boolean bIsKeyClicked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // While a dialog or guide is showing, back is consumed here and does not count toward
            // the double-press exit.
            if (Constants.ISDIALOGSHOWING||Constants.ISGUIDESHOW) {
                return true;
            }
            // The first press shows the exit hint and is consumed; bIsKeyClicked stays true for
            // 2000 ms, and a second press in that window reaches the default back handling.
            if (!bIsKeyClicked) {
                bIsKeyClicked = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bIsKeyClicked = false;
                    }
                }, 2000);
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * Posts the user id as a form to the user info endpoint. On a response whose state is "0", the
     * data object is mapped to InfoModel with Gson and saved with InfoModel.setUser. Any other
     * state leaves the stored user unchanged, and network failures are only logged.
     */
    public void requestUserInfo(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);


        LogUtils.d("requestUserInfo start : " + userId);
        HttpManager.requestForm(MainActivity.this, Constants.GET_USER_INFO, map,
                new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.d("requestUserInfo failed : ");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A non-JSON body, a missing state or an absent data object throws
                            // before setUser runs and is logged by the catch below.
                            String body = response.body().string();
                            LogUtils.d("requestUserInfo : " + body);
                            JSONObject object = new JSONObject(body);
                            if (object.getString("state").equals("0")) {
                                JSONObject data = object.getJSONObject("data");
                                Gson gson = new Gson();
                                InfoModel model = gson.fromJson(data.toString(), InfoModel.class);
                                InfoModel.setUser(MainActivity.this, model);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    @Override
    @OnClick({R.id.tabbar_1, R.id.tabbar_2, R.id.tabbar_3, R.id.tabbar_4})
    public void onClick(View v) {
        // A view that matches no tab keeps index 0, the plan editor.
        int i = 0;
        if (v == mTabItem1) {
            i = 0;
        } else if (v == mTabItem2) {
            i = 1;
        } else if (v == mTabItem3) {
            i = 2;
        } else if (v == mTabItem4) {
            i = 3;
        }
        resetTab(i);
    }

    /**
     * Exposes the view bound from main_root; it is null until onCreate binds the views.
     */
    public View getRootView() {
        return root;
    }


    /**
     * 穿山甲 加载Ad相关
     */

    TTAdNative mTTAdNative;

    TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Loads one full-screen vertical video ad through a fresh TTAdNative from the ad manager and
     * shows it as soon as it loads. Errors are only logged, and nothing is retried.
     */
    public void showNewTTaFullAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("tta fullad onError => " + message + " ,code = " + code);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtils.d("tta fullad onFullScreenVideoAdLoad => " + ad);
                // Shows the ad right away on load instead of waiting for the cached callbacks,
                // which do nothing beyond logging.
                ad.showFullScreenVideoAd(MainActivity.this);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtils.d("tta fullad onFullScreenVideoCached1 => ");
            }
        });
    }


}
