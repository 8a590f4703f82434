package com.valbevio.sleep.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The plan editor tab as MainActivity builds it: tracks, play, duration, save, switch, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1800dp")
public class PlanEditorTest extends MixerTestSupport {

    private static String name(int i) {
        return Constants.getCurMusicName(i);
    }

    private static int res(int i) {
        return Constants.getMusicRes(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Map<Integer, Integer> tracks(int... resAndVolume) {
        Map<Integer, Integer> map = new TreeMap<>();
        for (int i = 0; i < resAndVolume.length; i += 2) map.put(resAndVolume[i], resAndVolume[i + 1]);
        return map;
    }

    private static InfoModel storedUser() {
        return Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    private static void storeUser(int playTime, int loop) {
        InfoModel user = storedUser();
        user.playTime = playTime;
        user.loop = loop;
        Database.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(user);
    }

    private static PlanModel storePlan(String name, int[] on, int volume) {
        PlanModel plan = new PlanModel();
        plan.name = name;
        for (int i : on) {
            plan.setPlayAbleByIndex(i, 1);
            plan.setVolumeByIndex(i, volume);
        }
        Database.getInstance(RuntimeEnvironment.getApplication()).insertPlan(plan);
        return plan;
    }

    @Test
    public void tapsSelectSeveralTracksAndDraggingABarSelectsItsTrack() {
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        assertEquals(name(0), text(e, R.id.muisc_text));

        tapRow(a, 3);
        dragVolume(a, 5, 80);
        assertEquals(name(0) + "  " + name(3) + "  " + name(5), text(e, R.id.muisc_text));
        assertTrue(row(a, 5).findViewById(R.id.seekbar).isSelected());

        tapRow(a, 0);
        tapRow(a, 3);
        assertEquals(name(5), text(e, R.id.muisc_text));
        tapRow(a, 5);
        assertEquals("", text(e, R.id.muisc_text));
        assertEquals("未选择任何音乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playLoopsEachTrackAtItsVolumeCountsDownAndPauseReleasesAll() throws Exception {
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        dragVolume(a, 5, 80);
        e.findViewById(R.id.play_state).performClick();

        assertEquals(tracks(res(0), 50, res(5), 80), sounding());
        assertTrue(players.get(players.size() - 1).isLooping());
        assertEquals(R.drawable.main_pause, shadowOf(((android.widget.ImageView) e.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1989));

        dragVolume(a, 0, 20);
        assertEquals(tracks(res(0), 20, res(5), 80), sounding());

        advance(a, Duration.ofMinutes(10));
        assertEquals(33, ((PlayerCircleProgress) e.findViewById(R.id.player_proress)).getProgress());
        assertEquals("00:20:00", text(e, R.id.play_time));

        e.findViewById(R.id.play_state).performClick();
        assertTrue(sounding().isEmpty());
        assertEquals(R.drawable.main_play, shadowOf(((android.widget.ImageView) e.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void whilePlayingSelectingStartsOnlyThatTrackAndDeselectingStopsOnlyThatOne() {
        MainActivity a = launchMain();
        editor(a).findViewById(R.id.play_state).performClick();
        int before = players.size();

        tapRow(a, 2);
        assertEquals(tracks(res(0), 50, res(2), 30), sounding());
        assertEquals(before + 1, players.size());

        tapRow(a, 0);
        assertEquals(tracks(res(2), 30), sounding());
    }

    @Test
    public void atFullTimeEveryTrackStopsAndTheButtonShowsPlay() throws Exception {
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        tapRow(a, 1);
        e.findViewById(R.id.play_state).performClick();

        advance(a, Duration.ofMinutes(30).plusSeconds(1));
        assertTrue(sounding().isEmpty());
        assertEquals(Constants.PLAY_STOP, Constants.PLAY_STATE);
        assertEquals(0, ((PlayerCircleProgress) e.findViewById(R.id.player_proress)).getProgress());
        assertEquals(R.drawable.main_play, shadowOf(((android.widget.ImageView) e.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playForeverShowsTheLoopTextAndNeverEnds() throws Exception {
        storeUser(Constants.PLAY_FOREVER, 0);
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        assertEquals(View.VISIBLE, e.findViewById(R.id.loop_text).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.time_layout).getVisibility());

        e.findViewById(R.id.play_state).performClick();
        advance(a, Duration.ofHours(2));
        assertEquals(tracks(res(0), 50), sounding());
        assertEquals(View.VISIBLE, e.findViewById(R.id.loop_text).getVisibility());
    }

    @Test
    public void durationDialogSavesMinutesOrLoopToTheUserAndTheMixer() throws Exception {
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        e.findViewById(R.id.time_layout).performClick();
        idle(500);
        WheelPicker wheel = topDialog(a).findViewById(R.id.wheel1);
        assertEquals(1, wheel.getCurrentItemPosition()); // opened on 30
        spin(wheel, 1);
        topDialog(a).findViewById(R.id.finish).performClick();
        idle(500);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(45 * 60, storedUser().playTime);
        assertEquals(45 * 60, storedUser().playTimeSleep);
        assertEquals(45 * 60, InfoModel.getUser(a).playTime);
        assertEquals("00:45:00", text(e, R.id.play_time));
        // the settings page heard "user_change"
        assertEquals("45分钟", text(find(a.getWindow().getDecorView(), SettingView.class), R.id.time_text));

        e.findViewById(R.id.play_state).performClick();
        advance(a, Duration.ofMinutes(15));
        assertEquals("00:30:00", text(e, R.id.play_time));

        e.findViewById(R.id.time_layout).performClick();
        idle(500);
        wheel = topDialog(a).findViewById(R.id.wheel1);
        assertEquals(2, wheel.getCurrentItemPosition()); // opened on 45
        spin(wheel, 4);
        topDialog(a).findViewById(R.id.finish).performClick();
        idle(500);
        assertEquals(1, storedUser().loop);
        assertEquals(View.VISIBLE, e.findViewById(R.id.loop_text).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.time_layout).getVisibility());
        advance(a, Duration.ofHours(2));
        assertEquals(tracks(res(0), 50), sounding());
    }

    @Test
    public void settingsTimeRowSetsTheDurationThroughTheSameDialog() throws Exception {
        MainActivity a = launchMain();
        a.findViewById(R.id.tabbar_4).performClick();
        idle(300);
        SettingView settings = find(a.getWindow().getDecorView(), SettingView.class);
        assertEquals("30分钟", text(settings, R.id.time_text));

        settings.findViewById(R.id.time_layout).performClick();
        idle(500);
        spin((WheelPicker) topDialog(a).findViewById(R.id.wheel1), 2);
        topDialog(a).findViewById(R.id.finish).performClick();
        idle(500);
        assertEquals("60分钟", text(settings, R.id.time_text));
        assertEquals(3600, storedUser().playTime);
        assertEquals(3600, storedUser().playTimeSleep);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("01:00:00", text(editor(a), R.id.play_time));

        settings.findViewById(R.id.time_layout).performClick();
        idle(500);
        spin((WheelPicker) topDialog(a).findViewById(R.id.wheel1), 6);
        topDialog(a).findViewById(R.id.finish).performClick();
        idle(500);
        assertEquals(Constants.LOOP_SYMBOL, text(settings, R.id.time_text));
        assertEquals(1, storedUser().loop);
        assertEquals(View.VISIBLE, editor(a).findViewById(R.id.loop_text).getVisibility());

        settings.findViewById(R.id.time_layout).performClick();
        idle(500);
        assertEquals(6, ((WheelPicker) topDialog(a).findViewById(R.id.wheel1)).getCurrentItemPosition()); // opened on ∞
    }

    @Test
    public void saveAsksForANameStoresThePlanAndTheNextStartOpensIt() {
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        tapRow(a, 4);
        dragVolume(a, 4, 70);
        e.findViewById(R.id.save).performClick();
        idle(300);
        View dialog = topDialog(a);
        dialog.findViewById(R.id.confirm).performClick();
        idle(300);
        assertEquals("方案名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.name).isShown());

        ((EditText) dialog.findViewById(R.id.name)).setText("雨夜");
        dialog.findViewById(R.id.confirm).performClick();
        idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShown());
        assertEquals("雨夜", text(e, R.id.title));
        PlanModel saved = Database.getInstance(a).getLastPlanModel();
        assertEquals("雨夜", saved.name);
        assertEquals(Integer.valueOf(1), saved.playList.get(4));
        assertEquals(Integer.valueOf(70), saved.volumeList.get(4));
        assertEquals(saved.planId, DataShare.getStringValue("lastplan"));

        MainActivity next = launchMain();
        PlanEditView reopened = editor(next);
        assertEquals("雨夜", text(reopened, R.id.title));
        assertEquals(name(0) + "  " + name(4), text(reopened, R.id.muisc_text));
        assertTrue(row(next, 4).findViewById(R.id.seekbar).isSelected());
    }

    @Test
    public void planDialogSwitchesPlansAndKeepsPlaying() {
        storePlan("晨间", new int[]{1}, 40);
        storePlan("海浪夜", new int[]{6, 7}, 60);
        MainActivity a = launchMain();
        PlanEditView e = editor(a);
        e.findViewById(R.id.play_state).performClick();

        e.findViewById(R.id.fangan).performClick();
        idle(300);
        ViewGroup rows = topDialog(a).findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        assertEquals("海浪夜", text(rows.getChildAt(0), R.id.name));
        rows.getChildAt(0).performClick();
        assertEquals("已切换到方案 海浪夜", ShadowToast.getTextOfLatestToast());
        idle(1500);

        assertEquals("海浪夜", text(e, R.id.title));
        assertEquals(name(6) + "  " + name(7), text(e, R.id.muisc_text));
        assertEquals(tracks(res(6), 60, res(7), 60), sounding());
        assertTrue(row(a, 7).findViewById(R.id.seekbar).isSelected());
        assertFalse(row(a, 0).findViewById(R.id.seekbar).isSelected());
    }

    @Test
    public void manageOpensThePlanListWhereDeleteAsksThenRemoves() {
        PlanModel keep = storePlan("晨间", new int[]{1}, 40);
        PlanModel gone = storePlan("海浪夜", new int[]{6}, 60);
        MainActivity a = launchMain();
        editor(a).findViewById(R.id.fangan).performClick();
        idle(300);
        topDialog(a).findViewById(R.id.manager).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicPlanActivity.class.getName(), started.getComponent().getClassName());

        MusicPlanActivity m = launch(MusicPlanActivity.class);
        RecyclerView list = m.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del).performClick();
        idle(300);
        View ask = topDialog(m);
        assertEquals("是否删除该方案?", text(ask, R.id.text));
        ask.findViewById(R.id.confirm).performClick();
        idle(500);

        assertNull(Database.getInstance(m).getPlanById(gone.planId));
        assertNotNull(Database.getInstance(m).getPlanById(keep.planId));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("晨间", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));
    }

    @Test
    public void shareAsksForStorageFirstThenSharesTheAppImageThroughAChooser() throws Exception {
        new File(Constants.SHRARE_PATH).delete();
        MainActivity a = launchMain();
        editor(a).findViewById(R.id.main_share).performClick();
        idle(500);
        topDialog(a).findViewById(R.id.share_btn).performClick();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(nextChooser(a));

        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(a.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(1, asked, granted);
        assertSharesImage(nextChooser(a));

        topDialog(a).findViewById(R.id.share_btn).performClick();
        assertSharesImage(nextChooser(a));
    }

    private static void assertSharesImage(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(Constants.SHRARE_PATH)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] asset = RuntimeEnvironment.getApplication().getAssets().open("share.png").readAllBytes();
        assertTrue(Arrays.equals(asset, java.nio.file.Files.readAllBytes(new File(Constants.SHRARE_PATH).toPath())));
    }

    private static Intent nextChooser(MainActivity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i;
        }
        return null;
    }
}
