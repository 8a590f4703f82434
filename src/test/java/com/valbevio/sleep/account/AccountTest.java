package com.valbevio.sleep.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.InfoSettingActivity;
import com.valbevio.sleep.activity.LogoActivity;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.host.AppServer;
import com.valbevio.sleep.host.WeChatAnswer;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Start-up config, WeChat sign-in, logout, refresh and the profile screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

    private Activity logo() {
        DataShare.putValue("permissoinpopup", 1);
        // setup() drives create, start, resume and visible, as a real launch does.
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    private MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    private String userId() {
        return Database.getInstance(app).getUserInfo().userId;
    }

    @Test
    public void startupConfigTurnsFeaturesOnThenOpensMain() throws Exception {
        // Set before the start so the config answer turns both features on.
        AppServer.showAd = 1;
        AppServer.showProduct = 1;
        Activity logo = logo();
        idle(200);
        // Either outcome ends the wait; the next line then requires that the logo screen finished.
        await(() -> nextStarted(logo) != null || logo.isFinishing());
        assertTrue(logo.isFinishing());
        assertTrue(Constants.CAN_SHOW_AD);
        assertTrue(Constants.CAN_SHOW_PRODUCT);
        MainActivity main = main();
        // Tab 3 is visible here and GONE in the next test, where the config leaves both features
        // off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabbar_3).getVisibility());
        main.findViewById(R.id.tabbar_3).performClick();
        assertNotNull(main.findViewById(R.id.ad_button));
    }

    @Test
    public void configOffFailedRequestOrNoNetworkStillOpenMain() throws Exception {
        // Without setting the server flags, the config turns both features off and Main still
        // opens.
        Activity logo = logo();
        idle(200);
        await(logo::isFinishing);
        assertFalse(Constants.CAN_SHOW_AD || Constants.CAN_SHOW_PRODUCT);
        assertEquals(View.GONE, main().findViewById(R.id.tabbar_3).getVisibility());

        // A stopped server makes the config request fail, and the logo screen must still finish.
        // finally restarts it so the rest of the test and later tests have a server.
        AppServer.stop();
        try {
            Activity failed = logo();
            idle(200);
            await(() -> failed.isFinishing() || nextStarted(failed) != null);
            idle(5000);
            assertTrue(failed.isFinishing());
        } finally {
            AppServer.start();
        }

        // With no active network, the asserts below show the logo screen finishing between 2900
        // and 3100 ms of looper time and opening MainActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = logo();
        idle(2900);
        assertFalse(offline.isFinishing());
        idle(200);
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(offline).getComponent().getClassName());

        // left and come back to while offline: the fallback starts again
        ActivityController<LogoActivity> away = Robolectric.buildActivity(LogoActivity.class).setup().pause();
        // While paused, 6 s pass without the screen finishing, so the fallback does not fire in
        // the background.
        idle(6000);
        assertFalse(away.get().isFinishing());
        away.resume();
        idle(5100);
        assertTrue(away.get().isFinishing());
    }

    /** Clicks settings' login row, then WeChat answers as it does: it starts WXEntryActivity. */
    private void signInThroughWeChat(MainActivity main, Intent answer) throws Exception {
        main.findViewById(R.id.login_layout).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void weChatSignInRegistersCodeAndSettingsShowUser() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.login_layout).performClick();
        // Without WeChat installed the login row only shows this toast.
        assertEquals("尚未安装微信，请安装后登录", toast());

        installWeChat();
        signInThroughWeChat(main, WeChatAnswer.granted(app, "code-a"));
        await(() -> "登陆成功".equals(toast()));
        InfoModel user = Database.getInstance(app).getUserInfo();
        assertFalse(TextUtils.isEmpty(user.userId));
        assertTrue(broadcastSent("login"));
        android.widget.ImageView head = main.findViewById(R.id.headImg);
        // The avatar loads asynchronously; the wait ends once it is a bitmap not made from the
        // default login icon.
        await(() -> head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_login_icon);
        assertEquals(user.nickname, ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());

        idle(100);
        main.findViewById(R.id.logout).performClick();
        assertEquals("账号已退出", toast());
        assertTrue(TextUtils.isEmpty(userId()));
        assertTrue(broadcastSent("logout"));
        idle(100);
        assertEquals("登陆/注册", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void cancelledAnswerOrFailedRegisterSignsNobodyIn() throws Exception {
        installWeChat();
        MainActivity main = main();
        signInThroughWeChat(main, WeChatAnswer.cancelled(app));
        // Real time for background threads, then looper time for posted UI work, so the checks
        // below see that nothing happened rather than nothing yet.
        Thread.sleep(300);
        idle(500);
        assertTrue(TextUtils.isEmpty(userId()));
        assertFalse(broadcastSent("login"));
        assertEquals("登陆/注册", ((TextView) main.findViewById(R.id.nickname)).getText().toString());

        // With the server stopped, the sign-in request ends in the timeout toast and no user is
        // stored.
        AppServer.stop();
        try {
            signInThroughWeChat(main, WeChatAnswer.granted(app, "code-c"));
            await(() -> "连接服务器超时".equals(toast()));
            assertTrue(TextUtils.isEmpty(userId()));
        } finally {
            AppServer.start();
        }
    }

    @Test
    public void successfulShareAnswerClosesTheEntryScreen() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful share answer alone closes the entry screen; no sign-in is involved.
        entry.onResp(shared);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void mainRefreshesStoredUserAndKeepsPlaySettings() throws Exception {
        InfoModel unknown = Database.getInstance(app).getUserInfo();
        // "404" is a user the test server does not know (see the profile test below), so the
        // refresh at start must leave this local nickname.
        unknown.userId = "404";
        unknown.nickname = "本地";
        Database.getInstance(app).updateUserInfo(unknown);
        main();
        // Real time for the refresh request, then looper time, before checking that it changed
        // nothing.
        Thread.sleep(500);
        idle(100);
        assertEquals("本地", InfoModel.getUser(app).nickname);

        String userId = signedIn("code-d");
        // Renaming on the server first means only main's refresh can bring "云端昵称" into the local
        // user.
        post("/smdk/main/modifyUser", null, "userId", userId, "nickname", "云端昵称");
        MainActivity main = main();
        await(() -> "云端昵称".equals(InfoModel.getUser(app).nickname));
        InfoModel user = InfoModel.getUser(app);
        // The refresh replaces profile fields but keeps the local play settings: 15 tracks and
        // 1800 s, shown as "30分钟".
        assertEquals(0, user.hasSign);
        assertEquals(15, user.playList.size());
        assertEquals(30 * 60, user.playTime);
        main.findViewById(R.id.tabbar_4).performClick();
        idle(100);
        assertEquals("30分钟", ((TextView) main.findViewById(R.id.time_text)).getText().toString());
    }

    /**
     * Overwrites the stored user with a fixed profile, then opens the profile screen on it.
     */
    private InfoSettingActivity profile(String userId) {
        Database db = Database.getInstance(app);
        InfoModel user = db.getUserInfo();
        user.userId = userId;
        user.nickname = "小明";
        user.mobile = "13800000000";
        user.address = "北京市东城区";
        // Month and day are stored without leading zeros, the same form the birthday dialog
        // writes.
        user.birthday = "1990-5-3";
        db.updateUserInfo(user);
        InfoSettingActivity activity = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        idle(200);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditsAndSavesThroughModifyUser() throws Exception {
        String userId = signedIn("code-e");
        InfoSettingActivity activity = profile(userId);
        assertEquals("小明", text(activity, R.id.nickname));
        assertEquals("13800000000", text(activity, R.id.phone_no));
        // Sex was never set here; choosing 男 below stores sex 0.
        assertEquals("女", text(activity, R.id.sex));

        activity.findViewById(R.id.sex_layout).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.man_icon).performClick();
        assertEquals("男", text(activity, R.id.sex));
        endViewAnimations(activity.getWindow().getDecorView());

        activity.findViewById(R.id.birthday_layout).performClick();
        // Confirming the dialog without changes keeps the stored birthday.
        activity.getWindow().getDecorView().findViewById(R.id.finish).performClick();
        String birthday = "1990-5-3";
        assertEquals(birthday, text(activity, R.id.birthday));
        endViewAnimations(activity.getWindow().getDecorView());

        activity.findViewById(R.id.address_layout).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View picker = popup.getContentView().findViewById(R.id.apvAddress);
        // Reaches into AddressPickerView by child order: child 0 is the "确定" button, child 1 the
        // row of lists, whose child 0 is the province list. Changing the picker's build order
        // breaks this line.
        ListView provinces = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker).getChildAt(1)).getChildAt(0);
        // Index 2 of addr.json; its first city and area come preselected, giving 广东省广州市越秀区.
        provinces.performItemClick(null, 2, 2);
        ((android.view.ViewGroup) picker).getChildAt(0).performClick();
        assertEquals("广东省广州市越秀区", text(activity, R.id.address));
        assertFalse(popup.isShowing());

        ((TextView) activity.findViewById(R.id.nickname)).setText("小睡");
        ((TextView) activity.findViewById(R.id.phone_no)).setText("13912345678");
        activity.findViewById(R.id.rightText).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_account_success), toast());
        assertTrue(broadcastSent("user_change"));
        InfoModel stored = Database.getInstance(app).getUserInfo();
        assertEquals("小睡", stored.nickname);
        assertEquals("13912345678", stored.mobile);
        assertEquals("广东省广州市越秀区", stored.address);
        assertEquals(birthday, stored.birthday);
        assertEquals(0, stored.sex);
        // Saving the profile keeps the local play time.
        assertEquals(30 * 60, stored.playTime);
        // The test server now holds the new nickname too.
        assertEquals("小睡", post("/smdk/main/getUserInfo", null, "userId", userId).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void profileSaveChecksNetworkPhoneChangesAndServerAnswer() throws Exception {
        InfoSettingActivity activity = profile(signedIn("code-f"));
        View save = activity.findViewById(R.id.rightText);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline, save only shows bad_connect; the network is restored so later saves reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        save.performClick();
        assertEquals(activity.getString(R.string.bad_connect), toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        ((TextView) activity.findViewById(R.id.phone_no)).setText("1380000000");
        // Ten digits fail the 11-digit mobile check: a toast, and the screen stays open.
        save.performClick();
        assertEquals(activity.getString(R.string.phoneno_wrong), toast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.phone_no)).setText("13800000000");
        // Back to the stored values: the screen closes without a user_change broadcast.
        save.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(broadcastSent("user_change"));

        InfoSettingActivity unknown = profile("404");
        ((TextView) unknown.findViewById(R.id.nickname)).setText("新名字");
        // For an unknown user the server answers "用户不存在"; the screen stays open and the local
        // nickname is not changed.
        unknown.findViewById(R.id.rightText).performClick();
        await(() -> "用户不存在".equals(toast()));
        assertFalse(unknown.isFinishing());
        assertEquals("小明", Database.getInstance(app).getUserInfo().nickname);
    }

    @Test
    public void avatarOpensProfileWhenSignedInElseStartsWeChatSignIn() throws Exception {
        MainActivity signedOut = main();
        // Signed out with no WeChat: the avatar tap toasts and starts no screen.
        signedOut.findViewById(R.id.headImgClick).performClick();
        assertEquals("尚未安装微信，请安装后登录", toast());
        assertNull(nextStarted(signedOut));

        signedIn("code-g");
        MainActivity main = main();
        main.findViewById(R.id.headImgClick).performClick();
        assertEquals(InfoSettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void profileQuitSignsOutAsSettingsDoes() throws Exception {
        String userId = signedIn("code-h");
        MainActivity main = main();
        InfoSettingActivity activity = profile(userId);
        // Quitting here clears the stored user as settings' logout does, and main's settings row
        // goes back to signed out.
        activity.findViewById(R.id.quit_login).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(TextUtils.isEmpty(userId()));
        idle(100);
        assertEquals("登陆/注册", text(main, R.id.nickname));
    }

    @Test
    public void birthdayDialogOpensOnStoredBirthdayElseToday() throws Exception {
        Database db = Database.getInstance(app);
        InfoModel user = db.getUserInfo();
        // The dialog opens on the stored date, so confirming unchanged writes it back.
        user.birthday = "1996-10-16";
        db.updateUserInfo(user);
        InfoSettingActivity activity = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        activity.findViewById(R.id.birthday_layout).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.finish).performClick();
        assertEquals("1996-10-16", text(activity, R.id.birthday));

        // An empty birthday opens the dialog on today, written as year-month-day without leading
        // zeros.
        user.birthday = "";
        db.updateUserInfo(user);
        InfoSettingActivity empty = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        empty.findViewById(R.id.birthday_layout).performClick();
        empty.getWindow().getDecorView().findViewById(R.id.finish).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
                text(empty, R.id.birthday));
    }
}
