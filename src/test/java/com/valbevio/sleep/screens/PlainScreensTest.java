package com.valbevio.sleep.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.KownleageActivity;
import com.valbevio.sleep.activity.KownleageDetailActivity;
import com.valbevio.sleep.activity.SettingActivity;
import com.valbevio.sleep.wxapi.WXPayEntryActivity;
import com.valbevio.sleep.wxapi.WxMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.time.Duration;

/** Knowledge list and detail, the pay entry and the alarm-tone picker result. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest extends AppTestBase {

    @After
    public void resetStatics() {
        Constants.LAST_ACTIVITY = null;
    }

    /**
     * Creates, starts and resumes the activity; the intent may be null. The looper is idled twice
     * because the first idle can post work that only the second one runs.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * Taps the left button inside the given title bar and expects the activity to finish.
     */
    static void titleBack(Activity activity, int titleId) {
        activity.findViewById(titleId).findViewById(R.id.leftBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void knowledgeListOpensDetailWithTitleAndTextAndBackCloses() {
        KownleageActivity list = open(KownleageActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.listview);
        // The list holds three articles.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("怎样养成规律的作息", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The click only records the intent; the detail is then opened with that same intent so it
        // receives the extras.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(KownleageDetailActivity.class.getName(), detail.getComponent().getClassName());
        KownleageDetailActivity page = open(KownleageDetailActivity.class, detail);
        assertEquals("怎样养成规律的作息", ((TextView) page.findViewById(R.id.titlebar).findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.content)).getText().toString().startsWith("每天在相同的时间上床和起床"));

        titleBack(page, R.id.titlebar);
        titleBack(list, R.id.titlebar);
    }

    @Test
    public void payEntryHandsItsIntentOnAndCloses() {
        // Any opened activity serves as the context for WxMain.init.
        Activity main = open(KownleageActivity.class, null);
        WxMain.init(main);
        // Only create() is run: the pay entry must finish during onCreate.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().setClassName(main, WXPayEntryActivity.class.getName())).create().get();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alarmTonePickerResultIsReadBack() throws Exception {
        SettingActivity setting = open(SettingActivity.class, null);
        // showChooseRingTone is private and is reached by reflection.
        Method pick = SettingActivity.class.getDeclaredMethod("showChooseRingTone", String.class);
        pick.setAccessible(true);
        pick.invoke(setting, Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, request.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        // The picker result must come back under request code 68.
        assertEquals(68, request.requestCode);

        // Each tone reports 1000 ms so the picked tone can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Uri tone = Uri.parse("android.resource://" + setting.getPackageName() + "/" + R.raw.music_1);
        // Three results follow: a picked tone, OK with no URI, and a cancel with null data. None
        // of them may crash or finish the screen.
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(setting.isFinishing());
    }
}
