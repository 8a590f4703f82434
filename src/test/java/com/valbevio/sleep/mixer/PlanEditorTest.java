package com.valbevio.sleep.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.activity.MusicPlanActivity;
import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.fragment.SettingView;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.view.PlayerCircleProgress;

import org.junit.After;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/** The plan editor tab as MainActivity builds it: tracks, play, duration, save, switch, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1800dp")
public class PlanEditorTest extends AppTestBase {

    /**
     * Every player created, in creation order, started or not.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> launched = new ArrayList<>();
    private Canvas canvas;

    @Before
    public void mediaCatalogue() {
        // every raw track is a day-long sound that prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Stops the editor's progress timer (a real thread) and the activities. */
    @After
    public void closeActivities() throws Exception {
        for (ActivityController<?> c : launched) {
            // The timer runs on a real thread, so it is cancelled before teardown, which would not
            // stop it. timer() is null when the field holds no timer.
            if (c.get() instanceof MainActivity && timer(c.get()) != null) timer(c.get()).cancel();
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> type) {
        // setup() creates, starts, resumes and shows the activity. The idle then lets posted work
        // and entry animations finish.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        launched.add(c);
        idle(1000);
        return c.get();
    }

    /** Lets ms pass in frames, drawing the activities as a display would so view animations end. */
    private void idle(long ms) {
        // The screen is tall (h1800dp) and the canvas matches it, so every track row used below is
        // laid out and drawn.
        if (canvas == null) canvas = new Canvas(Bitmap.createBitmap(400, 1900, Bitmap.Config.ARGB_8888));
        // One step is about one 60 fps frame: 400 ms is 25 steps and 1000 ms is 63.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (ActivityController<?> c : launched) {
                // Drawing is what moves view animations on here. Destroyed activities are skipped.
                if (!c.get().isDestroyed()) c.get().getWindow().getDecorView().draw(canvas);
            }
        }
    }

    private static Timer timer(Activity a) throws Exception {
        Field f = PlanEditView.class.getDeclaredField("mPlayTimer");
        f.setAccessible(true);
        return (Timer) f.get(editor(a));
    }

    /**
     * Lets the clock run, then waits (real time, at most 5 s) for the editor's 20 ms timer to tick
     * again: the ring is marked -1 and each tick sets it. Frames go on meanwhile, as a pending
     * traversal holds the timer's posts back until its frame.
     */
    private static void advance(Activity a, Duration d) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        if (timer(a) == null) return;
        PlayerCircleProgress ring = editor(a).findViewById(R.id.player_proress);
        // -1 is a mark no tick leaves. The loop waits at most 500 × 10 ms = 5 s of wall time and
        // ends without failing, so a missed tick shows up in the assertions that follow.
        ring.setProgress(-1);
        for (int i = 0; i < 500 && ring.getProgress() == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search in child order that checks the root itself first. Returns the first
        // match, or null.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    private static PlanEditView editor(Activity a) {
        return find(a.getWindow().getDecorView(), PlanEditView.class);
    }

    /** The dialog shown last: DialogPlus puts its views on top of the activity's content. */
    private static View dialog(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static View row(Activity a, int index) {
        RecyclerView list = editor(a).findViewById(R.id.listview);
        // Throws NullPointerException for a row that has no bound view holder.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private void tap(View v) {
        v.performClick();
        idle(400);
    }

    /** Drags the row's volume bar with a finger from the far side to percent. */
    private void drag(Activity a, int index, int percent) {
        View bar = row(a, index).findViewById(R.id.seekbar);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Starts at 2% or 98% of the track, the side away from the target, so the move always
        // crosses the bar. For a width of 200 and 80%, the drag goes from 4 px to 160 px past the
        // left padding.
        float from = bar.getPaddingLeft() + width * (percent > 50 ? 0.02f : 0.98f);
        float to = bar.getPaddingLeft() + width * percent / 100f;
        touch(bar, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f);
        idle(400);
    }

    /** Opens the duration dialog with the view, checks where its wheel stands, drags it rows on, confirms. */
    private void chooseDuration(Activity a, View opener, int openedAt, int rows) {
        tap(opener);
        WheelPicker wheel = dialog(a).findViewById(R.id.wheel1);
        assertEquals(openedAt, wheel.getCurrentItemPosition());
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        // Each row is a third of the wheel's height, moved upward. rows = 0 is a press without a
        // move.
        touch(wheel, MotionEvent.ACTION_MOVE, 10, y - rows * wheel.getHeight() / 3f);
        touch(wheel, MotionEvent.ACTION_UP, 10, y - rows * wheel.getHeight() / 3f);
        tap(dialog(a).findViewById(R.id.finish));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space, because the event goes straight to the view.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Sounding tracks: res id -> volume in percent. */
    private Map<Integer, Integer> sounding() {
        Map<Integer, Integer> map = new TreeMap<>();
        for (MediaPlayer player : players) {
            ShadowMediaPlayer p = shadowOf(player);
            // Only started players count. Left volume × 100 is rounded, so 0.8 gives 80. Keys are
            // res ids, so one track shows once.
            if (p.getState() == ShadowMediaPlayer.State.STARTED) map.put(p.getSourceResId(), Math.round(p.getLeftVolume() * 100));
        }
        return map;
    }

    private static Map<Integer, Integer> tracks(int... indexAndVolume) {
        Map<Integer, Integer> map = new TreeMap<>();
        // Pairs of track index and volume, keyed by res id so the map compares with sounding().
        for (int i = 0; i < indexAndVolume.length; i += 2) map.put(Constants.getMusicRes(indexAndVolume[i]), indexAndVolume[i + 1]);
        return map;
    }

    private static String name(int i) {
        return Constants.getCurMusicName(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int button(View e) {
        // The drawable's source resource tells play from pause.
        return shadowOf(((ImageView) e.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId();
    }

    private static int ring(View e) {
        return ((PlayerCircleProgress) e.findViewById(R.id.player_proress)).getProgress();
    }

    private static InfoModel storedUser() {
        return Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    private static PlanModel storePlan(String name, int volume, int... on) {
        PlanModel plan = new PlanModel();
        plan.name = name;
        for (int i : on) {
            // 1 marks the track as selected.
            plan.setPlayAbleByIndex(i, 1);
            plan.setVolumeByIndex(i, volume);
        }
        Database.getInstance(RuntimeEnvironment.getApplication()).insertPlan(plan);
        return plan;
    }

    @Test
    public void tapsSelectSeveralTracksAndDraggingABarSelectsItsTrack() {
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        assertEquals(name(0), text(e, R.id.muisc_text));
        tap(row(a, 3));
        drag(a, 5, 80);
        // Names are joined by two spaces in row order. Track 0 starts selected.
        assertEquals(name(0) + "  " + name(3) + "  " + name(5), text(e, R.id.muisc_text));
        assertTrue(row(a, 5).findViewById(R.id.seekbar).isSelected());

        tap(row(a, 0));
        tap(row(a, 3));
        assertEquals(name(5), text(e, R.id.muisc_text));
        tap(row(a, 5));
        // Deselecting the last track leaves the text empty and shows a toast.
        assertEquals("", text(e, R.id.muisc_text));
        assertEquals("未选择任何音乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playLoopsEachTrackAtItsVolumeCountsDownAndStopsAtFullTime() throws Exception {
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        drag(a, 5, 80);
        e.findViewById(R.id.play_state).performClick();
        // Track 0 sounds at its starting volume of 50. Track 5 is at the dragged 80.
        assertEquals(tracks(0, 50, 5, 80), sounding());
        assertTrue(players.get(0).isLooping());
        assertEquals(R.drawable.main_pause, button(e));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1989));
        drag(a, 0, 20);
        assertEquals(tracks(0, 20, 5, 80), sounding());

        advance(a, Duration.ofMinutes(10));
        // Of the default 30 minutes, 10 have passed: 10/30 gives a ring of 33, and 20 minutes
        // remain.
        assertEquals(33, ring(e));
        assertEquals("00:20:00", text(e, R.id.play_time));

        advance(a, Duration.ofMinutes(20));
        // 10 + 20 minutes reaches the full 30, which stops everything.
        assertTrue(sounding().isEmpty());
        assertEquals(Constants.PLAY_STOP, Constants.PLAY_STATE);
        assertEquals(0, ring(e));
        assertEquals(R.drawable.main_play, button(e));
    }

    @Test
    public void whilePlayingATapStartsOrStopsJustThatTrackAndPauseReleasesAll() {
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        e.findViewById(R.id.play_state).performClick();
        tap(row(a, 2));
        assertEquals(tracks(0, 50, 2, 30), sounding());
        // Only the newly selected track gets a new player.
        assertEquals(2, players.size());
        tap(row(a, 0));
        assertEquals(tracks(2, 30), sounding());

        e.findViewById(R.id.play_state).performClick();
        assertTrue(sounding().isEmpty());
        assertEquals(R.drawable.main_play, button(e));
    }

    @Test
    public void durationDialogSavesMinutesOrLoopToTheUserAndTheMixer() throws Exception {
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        chooseDuration(a, e.findViewById(R.id.time_layout), 1, 1); // 30 -> 45
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Seconds: 45 × 60 = 2700 in both fields.
        assertEquals(45 * 60, storedUser().playTime);
        assertEquals(45 * 60, storedUser().playTimeSleep);
        assertEquals(45 * 60, InfoModel.getUser(a).playTime);
        assertEquals("00:45:00", text(e, R.id.play_time));
        // the settings page heard "user_change"
        assertEquals("45分钟", text(find(a.getWindow().getDecorView(), SettingView.class), R.id.time_text));

        e.findViewById(R.id.play_state).performClick();
        advance(a, Duration.ofMinutes(15));
        // 45 - 15 = 30 minutes remain on the countdown.
        assertEquals("00:30:00", text(e, R.id.play_time));

        // The wheel opens at 2 for 45 minutes. Four rows on is ∞.
        chooseDuration(a, e.findViewById(R.id.time_layout), 2, 4); // 45 -> ∞
        assertEquals(1, storedUser().loop);
        assertEquals(View.VISIBLE, e.findViewById(R.id.loop_text).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.time_layout).getVisibility());
        // In loop mode two hours pass with no stop.
        advance(a, Duration.ofHours(2));
        assertEquals(tracks(0, 50), sounding());
    }

    @Test
    public void settingsTimeRowSetsTheDurationThroughTheSameDialog() {
        MainActivity a = launch(MainActivity.class);
        tap(a.findViewById(R.id.tabbar_4));
        SettingView settings = find(a.getWindow().getDecorView(), SettingView.class);
        assertEquals("30分钟", text(settings, R.id.time_text));

        chooseDuration(a, settings.findViewById(R.id.time_layout), 1, 2); // 30 -> 60
        assertEquals("60分钟", text(settings, R.id.time_text));
        assertEquals(3600, storedUser().playTime);
        assertEquals(3600, storedUser().playTimeSleep);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("01:00:00", text(editor(a), R.id.play_time));

        // 3 + 6 rows runs past the end of the wheel, which stops on ∞. The reopening below shows ∞
        // at position 6.
        chooseDuration(a, settings.findViewById(R.id.time_layout), 3, 6); // 60 -> ∞
        assertEquals(Constants.LOOP_SYMBOL, text(settings, R.id.time_text));
        assertEquals(1, storedUser().loop);
        assertEquals(View.VISIBLE, editor(a).findViewById(R.id.loop_text).getVisibility());
        chooseDuration(a, settings.findViewById(R.id.time_layout), 6, 0); // opens on ∞
        // each "user_change" refreshed the one page in place, heard by one receiver
        assertEquals(1, settings.getChildCount());
        assertEquals(1, shadowOf(a.getApplication()).getReceiversForIntent(new Intent("login")).size());
    }

    @Test
    public void aTapOnSettingsOutsideAFocusedFieldKeepsTheDuration() {
        MainActivity a = launch(MainActivity.class);
        tap(editor(a).findViewById(R.id.save));
        // the plan-name field has the focus (Robolectric's activity keeps its own)
        shadowOf(a).setCurrentFocus(dialog(a).findViewById(R.id.name));
        SettingView settings = find(a.getWindow().getDecorView(), SettingView.class);
        // A touch near the corner, away from the time row.
        touch(settings, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals("30分钟", text(settings, R.id.time_text));
        assertEquals(30 * 60, storedUser().playTime);
    }

    @Test
    public void saveAsksForANameStoresThePlanAndTheNextStartOpensIt() {
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        tap(row(a, 4));
        drag(a, 4, 70);
        tap(e.findViewById(R.id.save));
        View dialog = dialog(a);
        tap(dialog.findViewById(R.id.confirm));
        // An empty name is refused and the dialog stays open.
        assertEquals("方案名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());

        ((EditText) dialog.findViewById(R.id.name)).setText("雨夜");
        tap(dialog.findViewById(R.id.confirm));
        // Extra time for the dialog's exit animation to end.
        idle(600);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShown());
        assertEquals("雨夜", text(e, R.id.title));
        PlanModel saved = Database.getInstance(a).getLastPlanModel();
        assertEquals("雨夜", saved.name);
        assertEquals(Integer.valueOf(1), saved.playList.get(4));
        assertEquals(Integer.valueOf(70), saved.volumeList.get(4));
        // The last plan's id is stored, and the next start opens that plan.
        assertEquals(saved.planId, DataShare.getStringValue("lastplan"));

        // A second MainActivity in the same test reads what the first one stored.
        MainActivity next = launch(MainActivity.class);
        assertEquals("雨夜", text(editor(next), R.id.title));
        assertEquals(name(0) + "  " + name(4), text(editor(next), R.id.muisc_text));
        assertTrue(row(next, 4).findViewById(R.id.seekbar).isSelected());
    }

    private void save(MainActivity a, String name) {
        tap(editor(a).findViewById(R.id.save));
        ((EditText) dialog(a).findViewById(R.id.name)).setText(name);
        tap(dialog(a).findViewById(R.id.confirm));
        idle(600);
    }

    @Test
    public void aSecondSaveIsItsOwnPlanOpenedNextAndDeletedAlone() {
        MainActivity a = launch(MainActivity.class);
        save(a, "雨夜");
        tap(row(a, 4));
        save(a, "海边");
        List<PlanModel> plans = Database.getInstance(a).getAllPlan();
        assertEquals(2, plans.size());
        // Two saves give two plans with distinct ids.
        assertFalse(plans.get(0).planId.equals(plans.get(1).planId));

        MainActivity next = launch(MainActivity.class);
        assertEquals("海边", text(editor(next), R.id.title));
        assertEquals(name(0) + "  " + name(4), text(editor(next), R.id.muisc_text));

        MusicPlanActivity m = launch(MusicPlanActivity.class);
        RecyclerView list = m.findViewById(R.id.listview);
        // The plan saved second sits at position 1.
        assertEquals("海边", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.name));
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del));
        tap(dialog(m).findViewById(R.id.confirm));
        assertNull(Database.getInstance(m).getPlanById(plans.get(1).planId));
        assertEquals("雨夜", Database.getInstance(m).getPlanById(plans.get(0).planId).name);
    }

    @Test
    public void planDialogSwitchesPlansAndKeepsPlaying() {
        // Stored before launch so the editor loads them. The dialog lists the plan stored last
        // first.
        storePlan("晨间", 40, 1);
        storePlan("海浪夜", 60, 6, 7);
        MainActivity a = launch(MainActivity.class);
        PlanEditView e = editor(a);
        // The receiver count before the switch, compared again after it.
        int heard = shadowOf(a.getApplication()).getReceiversForIntent(new Intent("user_change")).size();
        e.findViewById(R.id.play_state).performClick();
        tap(e.findViewById(R.id.fangan));
        ViewGroup rows = dialog(a).findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        assertEquals("海浪夜", text(rows.getChildAt(0), R.id.name));
        rows.getChildAt(0).performClick();
        assertEquals("已切换到方案 海浪夜", ShadowToast.getTextOfLatestToast());
        // Time for the dialog to close and the plan to load.
        idle(1500);

        assertEquals("海浪夜", text(e, R.id.title));
        assertEquals(name(6) + "  " + name(7), text(e, R.id.muisc_text));
        assertEquals(tracks(6, 60, 7, 60), sounding());
        assertTrue(row(a, 7).findViewById(R.id.seekbar).isSelected());
        assertFalse(row(a, 0).findViewById(R.id.seekbar).isSelected());
        // the switch refreshed the one layout and kept the one receiver
        assertEquals(1, e.getChildCount());
        assertEquals(heard, shadowOf(a.getApplication()).getReceiversForIntent(new Intent("user_change")).size());
    }

    @Test
    public void manageOpensThePlanListWhereDeleteAsksThenRemoves() {
        PlanModel keep = storePlan("晨间", 40, 1);
        PlanModel gone = storePlan("海浪夜", 60, 6);
        MainActivity a = launch(MainActivity.class);
        tap(editor(a).findViewById(R.id.fangan));
        dialog(a).findViewById(R.id.manager).performClick();
        // Robolectric only records the start, so the list activity is launched by the test.
        assertEquals(MusicPlanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MusicPlanActivity m = launch(MusicPlanActivity.class);
        RecyclerView list = m.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del));
        assertEquals("是否删除该方案?", text(dialog(m), R.id.text));
        tap(dialog(m).findViewById(R.id.confirm));

        assertNull(Database.getInstance(m).getPlanById(gone.planId));
        assertNotNull(Database.getInstance(m).getPlanById(keep.planId));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("晨间", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));
    }

    @Test
    public void shareAsksForStorageFirstThenSharesTheAppImageThroughAChooser() throws Exception {
        // The image is deleted so the share has to write it anew. assertSharesImage then compares
        // its bytes with the asset.
        new File(Constants.SHRARE_PATH).delete();
        MainActivity a = launch(MainActivity.class);
        tap(editor(a).findViewById(R.id.main_share));
        dialog(a).findViewById(R.id.share_btn).performClick();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // Before the permission is granted, no chooser starts.
        assertNull(nextChooser(a));

        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(a.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric delivers no permission result on its own, so the grant and the callback are
        // both done here.
        a.onRequestPermissionsResult(1, asked, granted);
        assertSharesImage(nextChooser(a));

        // With the permission held, a second share goes straight to the chooser.
        dialog(a).findViewById(R.id.share_btn).performClick();
        assertSharesImage(nextChooser(a));
    }

    private static void assertSharesImage(Intent chooser) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        File image = new File(Constants.SHRARE_PATH);
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] asset = RuntimeEnvironment.getApplication().getAssets().open("share.png").readAllBytes();
        assertTrue(Arrays.equals(asset, Files.readAllBytes(image.toPath())));
    }

    private static Intent nextChooser(Activity a) {
        // Intents that are not choosers are consumed on the way.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i;
        }
        return null;
    }
}
