package com.valbevio.sleep.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.os.Looper;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.host.AppServer;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.ToastUtils;
import com.valbevio.sleep.wxapi.WxMain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Tests against the server stand-in on loopback; puts back the statics they set. */
public abstract class ServerTestBase extends AppTestBase {

    /**
     * Set fresh before each test, because the application object is rebuilt for every test.
     */
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.start();
        // butterknife lets one click through per frame: a click at the end of a test leaves it shut
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set with a null target. Without this reset, a click in the
        // last frame of one test would block the first click of the next.
        enabled.set(null, true);
    }

    @After
    public void resetStatics() throws Exception {
        // Puts back the flags and server answers that tests change, so each test starts from the
        // same values whatever ran before it.
        Constants.CAN_SHOW_AD = false;
        Constants.CAN_SHOW_PRODUCT = false;
        AppServer.showAd = 0;
        AppServer.showProduct = 0;
        AppServer.reward = new BigDecimal("0.30");
        // Static fields are nulled by reflection so no later test sees a toast, API or context
        // bound to this test's application.
        for (Object[] f : new Object[][]{{ToastUtils.class, "toast"}, {WxMain.class, "mApi"}, {WxMain.class, "mContext"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper with the clock (frames too) and waits for the network until cond holds. */
    protected static void await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is in wall time, not in looper time. Each round sleeps 20 ms for the
        // network threads, then advances the looper clock 20 ms, so the fake clock moves about as
        // far as real time does.
        long end = System.currentTimeMillis() + 5000;
        // Work already posted runs before the first check.
        idle(20);
        while (!cond.getAsBoolean()) {
            assertTrue("condition not met in 5 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the window's view animations (a sheet's exit) to their end, as frames drawn over time would. */
    protected static void endViewAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // The first call fixes an animation waiting for its first frame to start now. The
            // second call, 60 s later, lies past the end of any shorter animation, so it reaches
            // the end state.
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 60_000, new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endViewAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
        // Lets the main looper run the end callbacks the animations posted.
        idle(100);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The next started activity with a component (permission requests have none). */
    protected static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            // Skipped intents are consumed from the queue. Returns null once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected static boolean broadcastSent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    /** Posts to the server stand-in as another client would; answers its JSON. */
    protected static JSONObject post(String path, String json, String... form) throws Exception {
        RequestBody body;
        if (json != null) {
            // A non-null json is sent as a JSON body and form is ignored. Otherwise form is read
            // as name, value pairs.
            body = RequestBody.create(MediaType.parse("application/json"), json);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            // An odd count of form values throws on the missing value. No values gives an empty
            // form.
            for (int i = 0; i < form.length; i += 2) {
                builder.add(form[i], form[i + 1]);
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(AppServer.base() + path).post(body).build();
        // The call is synchronous on the test thread. The body is parsed whatever the status, so
        // any non-JSON answer throws JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** An account on the server (created by its WeChat code), stored as the signed-in user. */
    protected String signedIn(String code) throws Exception {
        // code goes into the JSON text unescaped, so it must not hold quotes or backslashes.
        String userId = post("/smdk/main/register", "{\"code\":\"" + code + "\"}")
                .getJSONObject("user").getString("userId");
        Database db = Database.getInstance(app);
        InfoModel user = db.getUserInfo();
        user.userId = userId;
        db.updateUserInfo(user);
        InfoModel.setUser(RuntimeEnvironment.getApplication(), null);
        return userId;
    }
}
