package com.valbevio.sleep.sleep;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.SleepActivity;
import com.valbevio.sleep.activity.SleepLogActivity;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.fragment.SleepView;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Sleep records as the user makes them from the main screen's second tab. The app's clock is
 * Robolectric's: with the app's packages instrumented, System.currentTimeMillis() in app code is
 * SystemClock's time, which the tests set to an evening and move forward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.valbevio.sleep.activity", "com.valbevio.sleep.utils"}, qualifiers = "w360dp-h1600dp")
public class SleepRecordsTest extends AppTestBase {

    private ActivityController<MainActivity> main;
    private SleepView sleepView;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void openSleepTab() {
        // March 9 at 23:40; every record below starts from this time and the advances that follow.
        setClock(2026, Calendar.MARCH, 9, 23, 40);
        // the device can play the app's raw tracks
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Players are kept in creation order, so index 0 is the first track started in a test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        frames();
        // The second tab is the sleep page.
        main.get().findViewById(R.id.tabbar_2).performClick();
        frames();
        sleepView = find(main.get().getWindow().getDecorView(), SleepView.class);
    }

    @Test
    public void sleepButtonStopsMixerAndPlaysLastSavedPlanForSleepPlayTime() throws Exception {
        PlanEditView editor = find(main.get().getWindow().getDecorView(), PlanEditView.class);
        editor.findViewById(R.id.play_state).performClick();
        MediaPlayer editorTrack = players.get(0);
        assertTrue(editorTrack.isPlaying());
        // Saving under a name makes this the last saved plan, which the sleep screen then plays.
        editor.findViewById(R.id.save).performClick();
        ((EditText) find(main.get().getWindow().getDecorView(), EditText.class)).setText("雨夜");
        main.get().findViewById(R.id.confirm).performClick();
        advance(Duration.ofSeconds(1));

        ActivityController<SleepActivity> sleep = startSleep();
        // Starting a sleep releases the editor's own player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(editorTrack).getState());
        Field timer = PlanEditView.class.getDeclaredField("mPlayTimer");
        timer.setAccessible(true);
        assertNull(timer.get(editor)); // the editor's progress timer stopped too
        assertEquals(Constants.PLAY_STOP, Constants.PLAY_STATE);
        // The sleep screen adds exactly one player, for the saved plan.
        assertEquals(2, players.size());
        MediaPlayer track = players.get(1);
        assertTrue(track.isPlaying());
        assertEquals(0.5f, shadowOf(track).getLeftVolume(), 0.001f);
        assertEquals("正在睡觉，晚安", text(sleep.get(), R.id.sleep_state));
        assertEquals("入睡时间 23:40", text(sleep.get(), R.id.sleep_start_time));

        // Here the play time is 30 minutes: the track still plays at 29 minutes and has ended at
        // 30.
        advance(Duration.ofMinutes(29));
        assertEquals("00:29:00", text(sleep.get(), R.id.sleep_duration));
        assertTrue(track.isPlaying());
        advance(Duration.ofMinutes(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
        sleep.pause().stop().destroy();
    }

    @Test
    public void wakeAfterFifteenMinutesRecordsTheSleep() {
        // 15 minutes is the shortest sleep that is stored; the next test is one second short of
        // it.
        sleepFor(Duration.ofMinutes(15));

        assertEquals("睡觉已结束", ShadowToast.getTextOfLatestToast());
        List<DayModel> stored = Database.getInstance(RuntimeEnvironment.getApplication()).getAllDayModel();
        assertEquals(1, stored.size());
        DayModel day = stored.get(0);
        assertEquals("2026-03-09 23:40", day.startTime);
        // Start and end are kept to the minute: 23:40 plus 15 min is 23:55.
        assertEquals("2026-03-09 23:55", day.endTime);
        // The length is in seconds: 15 × 60 = 900.
        assertEquals(900, day.sleepTime);
        // A record belongs to the day it started on.
        assertEquals("2026-03-09", day.date);
        assertFalse(day.dayModelId.isEmpty());
        assertTrue(sentAction("add_sleep_item"));
        // The clock is still on March 9, so the record's day is titled 今天.
        assertEquals(Arrays.asList("今天", "2026-03-09 23:40|2026-03-09 23:55|00:15:00"), shownList());

        // fetched by its day, the record keeps its id through an update and goes with a delete
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        // The record is looked up by its day, parsed back from the stored "yyyy-MM-dd" text.
        DayModel byDay = db.getDayModelByDate(DateUtil.str2Date(day.date, "yyyy-MM-dd")).get(0);
        db.updateDayModel(byDay);
        assertEquals(day.dayModelId, db.getAllDayModel().get(0).dayModelId);
        db.deleteDayModel(byDay);
        assertTrue(db.getAllDayModel().isEmpty());
    }

    @Test
    public void wakeBeforeFifteenMinutesStoresNothing() {
        sleepFor(Duration.ofMinutes(15).minusSeconds(1));

        assertEquals("睡眠不足15分钟，未记录", ShadowToast.getTextOfLatestToast());
        assertTrue(Database.getInstance(RuntimeEnvironment.getApplication()).getAllDayModel().isEmpty());
        assertFalse(sentAction("add_sleep_item"));
        assertEquals(View.VISIBLE, sleepView.findViewById(R.id.no_content).getVisibility());
        assertEquals(View.GONE, sleepView.findViewById(R.id.listview).getVisibility());
        // Without a saved plan, a sleep creates no player at all.
        assertTrue(players.isEmpty());
    }

    @Test
    public void recordsGroupByStartDayNewestDayAndNewestRecordFirst() {
        // 23:40 plus 30 min ends at 00:10 on March 10, yet the record stays under March 9, titled
        // 昨天.
        sleepFor(Duration.ofMinutes(30));   // 3-09 23:40, ends after midnight
        advance(Duration.ofHours(10));
        // 00:10 plus 10 h is 10:10.
        sleepFor(Duration.ofMinutes(20));   // 3-10 10:10
        advance(Duration.ofHours(3));
        // 10:30 plus 3 h is 13:30; within a day the newest record is listed first.
        sleepFor(Duration.ofHours(1));      // 3-10 13:30

        assertEquals(Arrays.asList(
                "今天",
                "2026-03-10 13:30|2026-03-10 14:30|01:00:00",
                "2026-03-10 10:10|2026-03-10 10:30|00:20:00",
                "昨天",
                "2026-03-09 23:40|2026-03-10 00:10|00:30:00"), shownList());
    }

    @Test
    public void longPressDeletesRecordAndItsDayWithTheLast() {
        sleepFor(Duration.ofMinutes(20));   // 3-09 23:40
        advance(Duration.ofHours(10));
        // 23:40 plus 20 min is 00:00, plus 10 h is 10:00.
        sleepFor(Duration.ofMinutes(20));   // 3-10 10:00
        assertEquals(Arrays.asList("今天", "2026-03-10 10:00|2026-03-10 10:20|00:20:00",
                "昨天", "2026-03-09 23:40|2026-03-10 00:00|00:20:00"), shownList());

        ExpandableListView list = sleepView.findViewById(R.id.listview);
        // Children are [今天, today's row, 昨天, yesterday's row], so index 3 is March 9's only
        // record; deleting it also removes its day title.
        assertTrue(list.getChildAt(3).performLongClick());
        // The dialog is found by its question, and its confirm button is a sibling of that text.
        TextView question = findText(main.get().getWindow().getDecorView(), "是否删除该条睡眠记录?");
        ((View) question.getParent()).findViewById(R.id.confirm).performClick();
        frames();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sentAction("delete_sleep_item"));
        assertEquals(Arrays.asList("今天", "2026-03-10 10:00|2026-03-10 10:20|00:20:00"), shownList());
        List<DayModel> stored = Database.getInstance(RuntimeEnvironment.getApplication()).getAllDayModel();
        assertEquals(1, stored.size());
        assertEquals("2026-03-10 10:00", stored.get(0).startTime);
    }

    @Test
    public void sleepLogListsEveryRecordAndBackCloses() {
        // 23:40 plus 95 min ends at 01:15, which the log shows as 1小时35分钟.
        sleepFor(Duration.ofMinutes(95));
        advance(Duration.ofHours(12));
        // 13:15 plus 20 min 30 s shows as 21分钟, because the part minute counts upward.
        sleepFor(Duration.ofMinutes(20).plusSeconds(30));

        sleepView.findViewById(R.id.sleep_layout).performClick();
        Intent intent = nextStarted();
        assertEquals(SleepLogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SleepLogActivity> log = Robolectric.buildActivity(SleepLogActivity.class, intent).setup();
        frames();
        RecyclerView list = log.get().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        // Only laid-out rows are children; the tall screen in @Config keeps every record laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(row(list.getChildAt(i)));
        }
        assertEquals(Arrays.asList("2026-03-09 23:40|2026-03-10 01:15|1小时35分钟",
                "2026-03-10 13:15|2026-03-10 13:35|21分钟"), rows);
        // The title bar's left button closes the log.
        log.get().findViewById(R.id.titleview).findViewById(R.id.leftBtn).performClick();
        assertTrue(log.get().isFinishing());
    }

    // ---- the user's steps ----

    private ActivityController<SleepActivity> startSleep() {
        sleepView.findViewById(R.id.sleep_button).performClick();
        Intent intent = nextStarted();
        assertEquals(SleepActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused as it would be under the sleep screen; sleepFor resumes it.
        main.pause();
        ActivityController<SleepActivity> sleep = Robolectric.buildActivity(SleepActivity.class, intent).setup();
        frames();
        return sleep;
    }

    private void sleepFor(Duration duration) {
        ActivityController<SleepActivity> sleep = startSleep();
        advance(duration);
        sleep.get().findViewById(R.id.wake_button).performClick();
        assertTrue(sleep.get().isFinishing());
        sleep.pause().stop().destroy();
        main.resume();
        // This delivers the add_sleep_item broadcast, so the sleep page reloads its list.
        frames();
    }

    // ---- reading the screen ----

    private List<String> shownList() {
        ExpandableListView list = sleepView.findViewById(R.id.listview);
        List<String> shown = new ArrayList<>();
        // Only laid-out rows are children; the tall screen in @Config keeps every row laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Day titles are plain TextViews, and record rows are layouts holding three texts.
            shown.add(v instanceof TextView ? ((TextView) v).getText().toString() : row(v));
        }
        return shown;
    }

    private static String row(View v) {
        return text(v, R.id.start_time) + "|" + text(v, R.id.end_time) + "|" + text(v, R.id.sleep_time);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private Intent nextStarted() {
        Intent intent;
        // Starts without a component are skipped; the test fails if no start with a component is
        // pending.
        do {
            intent = shadowOf(main.get()).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        return intent;
    }

    private static boolean sentAction(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first and returns the first match in child order, or null.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the clock ----

    static void setClock(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so times fall exactly on the minute.
        c.clear();
        c.set(year, month, day, hour, minute);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    private static void advance(Duration duration) {
        // idleFor moves the clock the app reads and runs whatever falls due on the way.
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /** Delivers what is due (broadcasts too), then a frame lays the screen out. */
    private static void frames() {
        for (int i = 0; i < 2; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
