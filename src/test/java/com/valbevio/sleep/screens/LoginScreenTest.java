package com.valbevio.sleep.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.LoginActivity;
import com.valbevio.sleep.activity.PrivacyActivity;
import com.valbevio.sleep.activity.UserProtocolActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.host.AppServer;
import com.valbevio.sleep.wxapi.WxMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The sign-in screen: its links and rows, the tips fading in, and the head image after a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTestBase {

    /**
     * Constants.LAST_ACTIVITY is static and outlives the activity, so it is cleared after each
     * test to keep one test's screen from steering the next.
     */
    @After
    public void resetStatics() {
        Constants.LAST_ACTIVITY = null;
    }

    @Test
    public void linksRowsTipsAndBack() {
        LoginActivity login = PlainScreensTest.open(LoginActivity.class, null);
        // The tips start fully transparent right after the screen opens.
        assertEquals(0f, login.findViewById(R.id.tips1).getAlpha(), 0.01f);
        // Forty steps of 100 ms move the main looper 4 s ahead, and the fade must be over by then;
        // fewer steps would catch the tips half-faded.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1f, login.findViewById(R.id.tips1).getAlpha(), 0.01f);
        assertEquals(1f, login.findViewById(R.id.tips2).getAlpha(), 0.01f);

        login.findViewById(R.id.privacy_btn).performClick();
        // getNextStartedActivity consumes the intent it returns, so each click is checked against
        // its own start.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.user_protocol).performClick();
        assertEquals(UserProtocolActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // no WeChat on this device: WxMain.login says so
        login.findViewById(R.id.wechat_layout).performClick();
        assertEquals("尚未安装微信，请安装后登录", ShadowToast.getTextOfLatestToast());

        PlainScreensTest.titleBack(login, R.id.titlebar);
    }

    @Test
    public void loginBroadcastDownloadsTheHeadImageAndMarksIt() throws Exception {
        AppServer.start();
        LoginActivity login = PlainScreensTest.open(LoginActivity.class, null);
        // Deleting the file first makes the final size check prove a fresh download rather than
        // one left by an earlier run.
        new File(Constants.HEAD_ICON_PATH).delete();
        WxMain.init(login);
        // WeChat's answer reaches WXEntryActivity, which registers the code: the "login" broadcast follows
        WxMain.register("code-head");
        String url = null;
        // Polls up to 100 times, about 7 s at 50 ms sleep plus 20 ms idle each, until the user row
        // has a head URL and DataShare marks it 1. The real sleep gives work outside the main
        // looper time to finish.
        for (int i = 0; i < 100 && (url == null || DataShare.getValue(url, 0) != 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            url = Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().headImg;
            // An empty headImg counts as not set yet.
            url = url == null || url.isEmpty() ? null : url;
        }
        assertTrue(url, url.startsWith(AppServer.base() + "/img/"));
        assertEquals(1, DataShare.getValue(url, 0));
        assertTrue(new File(Constants.HEAD_ICON_PATH).length() > 0);
    }
}
