package com.valbevio.sleep.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.LiveService;
import com.valbevio.sleep.adapter.RingToneAdapter;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.model.RemindModel;
import com.valbevio.sleep.utils.AlarmTools;
import com.valbevio.sleep.utils.AlarmUtils;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.RingStringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** AlarmTools, AlarmUtils and RingStringUtils on the device's notification, alarm, sound and vibration services. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHelpersTest extends AppTestBase {

    /**
     * The application Robolectric builds for this test; the services below are its shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void planNotificationShowsThePlanAndIsCleared() {
        PlanModel plan = new PlanModel();
        plan.name = "雨夜";
        // The notification is looked up by the fixed id it is posted under, and clearing must
        // remove that same id.
        AlarmTools.sendNotification(app, plan);
        Notification n = shadowOf(notifications()).getNotification(1989);
        assertEquals("com.valbevio.sleep", n.getChannelId());
        // The custom layout is RemoteViews, so it is inflated into a throwaway parent to read its
        // text views.
        View content = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("雨夜", ((TextView) content.findViewById(R.id.plan_name)).getText().toString());
        assertEquals("安睡", ((TextView) content.findViewById(R.id.app_name)).getText().toString());

        AlarmTools.clearNotfication(app);
        assertNull(shadowOf(notifications()).getNotification(1989));
    }

    @Test
    public void sendAlarmSchedulesLiveServiceAtNextTime() {
        // Ninety minutes ahead stays in the future after the format drops the seconds, which moves
        // the time back by up to 59 s.
        Date next = new Date(System.currentTimeMillis() + 90 * 60_000L);
        RemindModel remind = new RemindModel();
        remind.id = 7;
        remind.nextTime = DateUtil.date2Str(next, "yyyy-MM-dd HH:mm");
        AlarmTools.sendAlarm(app, remind);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // set from the wall clock plus the time left: the next time within the few ms the call took
        assertEquals(DateUtil.str2Date(remind.nextTime, "yyyy-MM-dd HH:mm").getTime(), alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent targets LiveService and carries the reminder under the bundle
        // "data", key "data".
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LiveService.class.getName(), intent.getComponent().getClassName());
        Bundle data = intent.getBundleExtra("data");
        assertEquals(7, ((RemindModel) data.getSerializable("data")).id);

        // the same reminder again replaces its alarm; a time that does not parse sets none
        AlarmTools.sendAlarm(app, remind);
        RemindModel broken = new RemindModel();
        broken.id = 8;
        broken.nextTime = "tomorrow";
        AlarmTools.sendAlarm(app, broken);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void ringPlaysTheStoredRingAndVibrationFollowsItsPattern() {
        Uri ring = Uri.parse("content://media/internal/audio/media/12");
        // Kept the same as remind.ringPath; the last case changes only this stored value.
        DataShare.putValue("ringPath", ring.toString());
        // The shadow player takes only sources registered here (3000 ms long, no preparation
        // delay); the id 99 below is left unregistered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player created, so players.get(1) below is the one from the second
        // playRing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RemindModel remind = new RemindModel();
        remind.ringPath = ring.toString();

        AlarmTools.playRing(app, remind);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        AlarmTools.stopRing(app, remind);
        // Stopping pauses the player rather than ending it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        AlarmTools.vibrate(app);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration pattern is 500 ms, then 800 ms.
        assertArrayEquals(new long[]{500, 800}, shadowOf(vibrator).getPattern());
        AlarmTools.playRing(app, remind);
        // Stops both: the vibration is cancelled and the second player is paused.
        AlarmTools.stopALlAlarm(app);
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(1)).getState());

        // a stored ring the device cannot open rings nothing, and stopping it is no error
        DataShare.putValue("ringPath", "content://media/internal/audio/media/99");
        AlarmTools.playRing(app, remind);
        AlarmTools.stopRing(app, remind);
        // Nothing is asserted: the case passes as long as none of the three calls throws.
        AlarmTools.stopALlAlarm(app);
    }

    /** The device's media store with two internal ring tones, 1 and 2. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns follow whatever projection the caller asks for.
            MatrixCursor c = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            // Only the internal volume has tones; any other path gets an empty cursor.
            for (int id = 1; id <= 2 && uri.getPath().startsWith("/internal/"); id++) {
                // the list, or one tone whose title Ringtone asks for
                if (!"media".equals(last) && !String.valueOf(id).equals(last)) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // A quoted column is a string literal, which a database returns as its own
                    // value, so the quotes are stripped. Unknown columns are null.
                    row[i] = col.equals("_id") ? id : col.startsWith("title") ? (id == 1 ? "晨曦" : "海浪")
                            : col.startsWith("\"") ? col.replace("\"", "") : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/ogg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void systemRingsListsTheDeviceRingTones() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int id = 1; id <= 2; id++) {
            // Both listed tones are also registered with the shadow player, so each of them can be
            // opened.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/" + id)),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        List<RingToneAdapter.RingTone> rings = AlarmTools.getSystemRings(app);
        assertEquals(2, rings.size());
        assertEquals("晨曦", rings.get(0).name);
        // The tone's uri is the internal audio base uri plus its _id.
        assertEquals(Uri.parse("content://media/internal/audio/media/1"), rings.get(0).uri);
    }

    @Test
    public void jdNotificationOpensItsLinkWhenTapped() {
        AlarmUtils.sendNotification(app, "好物推荐", "点击查看");
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // An ongoing notification cannot be swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("好物推荐", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping opens this link scheme, not a screen of this app.
        assertEquals("openapp.jdmobile", open.getData().getScheme());
        assertEquals("com.valbevio.sleep", AlarmUtils.getPackageName(app));
    }

    @Test
    public void ringStringsFormatDatesAndTimeLeft() throws Exception {
        // nextTime has whole minutes and the wall clock runs on: keep clear of a minute's edge
        if ((System.currentTimeMillis() + 1000) % 60_000 < 2000) Thread.sleep(2000);
        // The current time rounded down to a whole minute; the nextTime values below are offsets
        // from it.
        long minute = System.currentTimeMillis() / 60_000 * 60_000;
        // Date(124, 4, 1, 7, 5) counts years from 1900 and months from 0, so it is 2024-05-01
        // 07:05. The output has no zero padding.
        assertEquals("2024-5-1 7:5", RingStringUtils.toString(new Date(124, 4, 1, 7, 5)));
        // 2024-05-01 is a Wednesday.
        assertEquals("周三", RingStringUtils.getDayOfWeek(app, new Date(124, 4, 1)));

        RemindModel remind = new RemindModel();
        remind.isOpen = true;
        // 90,120,000 ms is 25 h 2 min after the minute. The clock is already some seconds in, so
        // 25 h 1 min and some seconds are left.
        remind.nextTime = DateUtil.date2Str(new Date(minute + 90_120_000L), "yyyy-MM-dd HH:mm");
        assertEquals("1天1小时1分钟", RingStringUtils.getNextRingString(app, remind));
        // with no minutes left over it still adds one minute
        remind.nextTime = DateUtil.date2Str(new Date(minute + 7_260_000L), "yyyy-MM-dd HH:mm");
        assertEquals("2小时1分钟", RingStringUtils.getNextRingString(app, remind));
        // A nextTime that does not parse shows nothing.
        remind.nextTime = "soon";
        assertEquals("", RingStringUtils.getNextRingString(app, remind));
        // A closed reminder shows nothing, whatever its time.
        remind.isOpen = false;
        assertEquals("", RingStringUtils.getNextRingString(app, remind));
    }
}
