package com.valbevio.sleep.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.LogoActivity;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.PrivacyActivity;
import com.valbevio.sleep.activity.UserProtocolActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.host.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The first start through the manifest's launcher: the consent dialog and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppTestBase {

    @After
    public void resetStatics() {
        // The app sets these statics during a test, and they would otherwise carry into the next
        // test.
        Constants.ISDIALOGSHOWING = false;
        Constants.LAST_ACTIVITY = null;
    }

    static Activity launch() {
        // This is the intent the manifest's launcher entry receives.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valbevio.sleep", LogoActivity.class.getName());
        Activity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        // 100 ms lets the consent dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return logo;
    }

    /** The next started screen (permission requests have no component), waiting up to ~8 s of clock. */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        // 80 rounds of 100 ms of clock make about 8 s, past the 5 s fallback.
        for (int i = 0; i < 80; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Permission requests come first and have no component, so they are skipped.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            // The real sleep gives work off the main thread time to post its result before the
            // clock moves.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Null means no screen started in the whole wait.
        return null;
    }

    static View shown(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        // Absent and hidden views both give null, so a closed dialog can be checked with
        // assertNull.
        return view != null && view.isShown() ? view : null;
    }

    @Test
    public void agreeSavesConsentAsksPermissionsAndOpensMain() throws Exception {
        // AppServer runs, so the start's requests get answers.
        AppServer.start();
        Activity logo = launch();
        assertNotNull(shown(logo, R.id.warn_title));
        assertTrue(Constants.ISDIALOGSHOWING);

        shown(logo, R.id.confirm).performClick();
        // 1 records consent under the key "permissoinpopup"; 0 is what a key never written reads
        // as.
        assertEquals(1, DataShare.getValue("permissoinpopup", 0));
        assertNotNull(shadowOf(logo).getLastRequestedPermission());
        Intent main = nextScreen(logo);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void disagreeClosesAndTheDialogComesBack() {
        Activity logo = launch();
        shown(logo, R.id.cancel).performClick();
        assertTrue(logo.isFinishing());
        assertEquals(0, DataShare.getValue("permissoinpopup", 0));

        // Disagreeing saved nothing, so the next launch shows the dialog again.
        assertNotNull(shown(launch(), R.id.confirm));
    }

    @Test
    public void linksOpenPolicyAndProtocolWithTheAppName() throws Exception {
        Activity logo = launch();
        shown(logo, R.id.privacy_btn).performClick();
        Intent privacy = nextScreen(logo);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        shown(logo, R.id.protocol_btn).performClick();
        Intent protocol = nextScreen(logo);
        assertEquals(UserProtocolActivity.class.getName(), protocol.getComponent().getClassName());

        String policy = text(Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get());
        String terms = text(Robolectric.buildActivity(UserProtocolActivity.class, protocol).setup().get());
        assertTrue(policy.startsWith("隐私政策") && policy.contains("安睡（以下简称"));
        assertTrue(terms.startsWith("用户协议") && terms.contains("欢迎使用安睡"));
        // Both texts use the name 安睡, and neither contains the word 睡眠.
        assertFalse(policy.contains("睡眠") || terms.contains("睡眠"));
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.policy_content)).getText().toString();
    }

    @Test
    public void laterStartSkipsTheDialogAndOpensMain() throws Exception {
        // Consent is already stored, so no dialog should appear.
        DataShare.putValue("permissoinpopup", 1);
        Activity logo = launch();
        assertNull(shown(logo, R.id.warn_title));
        // the config check (or, failing that, its 5 s fallback) opens the main screen
        Intent main = nextScreen(logo);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
