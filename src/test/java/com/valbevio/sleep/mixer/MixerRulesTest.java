package com.valbevio.sleep.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The mixer's rules: session clock, endless play, one player per track, and the plan's lists. */
@RunWith(RobolectricTestRunner.class)
public class MixerRulesTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaCatalogue() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopSounds() {
        MediaUtils.releaseAll();
        MediaUtils.setSence(MediaUtils.SENCE_PLAN);
    }

    private InfoModel user(int playTime, int playTimeSleep, int loop) {
        InfoModel user = new InfoModel();
        user.playList = new ArrayList<>();
        user.playTime = playTime;
        user.playTimeSleep = playTimeSleep;
        user.loop = loop;
        InfoModel.setUser(app, user);
        return user;
    }

    private static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static int res(int i) {
        return Constants.getMusicRes(i);
    }

    private static boolean sounding(MediaPlayer p) {
        return shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void progressAndTimeLeftFollowTheClockOfTheScenesPlayTime() {
        user(600, 1200, 0);
        MediaUtils.playSound(app, res(0), null, 40);
        pass(Duration.ofSeconds(150));
        assertEquals(25, MediaUtils.getProgress());
        assertEquals(450, MediaUtils.getRemainTime());

        // a new play time reaches the running session
        MediaUtils.updateUserInfo(user(1200, 1200, 0));
        assertEquals(12, MediaUtils.getProgress());
        pass(Duration.ofSeconds(1200));
        assertEquals(100, MediaUtils.getProgress());
        assertEquals(0, MediaUtils.getRemainTime());

        // the sleep scene is timed by playTimeSleep
        MediaUtils.resetPlayState();
        assertEquals(0, MediaUtils.getProgress());
        user(600, 1200, 0);
        MediaUtils.setSence(MediaUtils.SENCE_SLEEP);
        MediaUtils.playSound(app, res(0), null, 40);
        pass(Duration.ofSeconds(300));
        assertEquals(25, MediaUtils.getProgress());
        assertEquals(900, MediaUtils.getRemainTime());
    }

    @Test
    public void loopAndPlayForeverNeverEnd() {
        user(600, 600, 1);
        MediaUtils.playSound(app, res(0), null, 40);
        pass(Duration.ofHours(2));
        assertEquals(0, MediaUtils.getProgress());
        assertEquals(600, MediaUtils.getRemainTime());

        MediaUtils.resetPlayState();
        InfoModel forever = user(Constants.PLAY_FOREVER, Constants.PLAY_FOREVER, 0);
        assertTrue(forever.isLoopPlaying());
        MediaUtils.playSound(app, res(0), null, 40);
        pass(Duration.ofHours(2));
        assertEquals(0, MediaUtils.getProgress());
        assertTrue(sounding(players.get(players.size() - 1)));
        assertFalse(user(600, 600, 0).isLoopPlaying());
    }

    @Test
    public void eachTrackHasOneLoopingPlayerReleasedAloneWithAllOrWhenDeselected() {
        user(600, 600, 0);
        MediaUtils.playSound(app, res(0), null, 40);
        MediaUtils.playSound(app, res(1), null, 60);
        MediaPlayer first = players.get(0);
        MediaPlayer second = players.get(1);
        assertTrue(first.isLooping());
        assertEquals(0.6f, shadowOf(second).getLeftVolume(), 0.001f);

        MediaUtils.playSound(app, res(0), null, 70);
        MediaPlayer again = players.get(2);
        assertFalse(sounding(first));
        assertTrue(sounding(again));
        assertEquals(0.7f, shadowOf(again).getRightVolume(), 0.001f);
        MediaUtils.setVolume(res(1), 10);
        assertEquals(0.1f, shadowOf(second).getLeftVolume(), 0.001f);

        MediaUtils.release(res(1));
        assertFalse(sounding(second));
        assertTrue(sounding(again));

        // releasing every track keeps the session's clock; resetting ends it
        pass(Duration.ofSeconds(60));
        MediaUtils.releaseAll();
        assertFalse(sounding(again));
        assertEquals(10, MediaUtils.getProgress());
        Constants.PLAY_STATE = Constants.PLAY_PLAYING;
        MediaUtils.resetPlayState();
        assertEquals(0, MediaUtils.getProgress());
        assertEquals(Constants.PLAY_STOP, Constants.PLAY_STATE);

        // closing the plan dialog stops only the tracks the editor deselected meanwhile
        MediaUtils.playSound(app, res(2), null, 30);
        MediaUtils.playSound(app, res(3), null, 30);
        MediaUtils.setMusicControll(3, false);
        MediaUtils.testStop();
        assertTrue(sounding(players.get(3)));
        assertFalse(sounding(players.get(4)));
    }

    @Test
    public void planListsHoldOneEntryPerTrack() {
        PlanModel plan = new PlanModel();
        assertEquals(Constants.getMusicCount(), plan.playList.size());
        assertEquals(Constants.getMusicCount(), plan.volumeList.size());
        assertEquals(0, plan.getPlayAbleCount());
        assertEquals("", plan.getPlayAbleString());
        assertNotEquals(plan.planId, new PlanModel().planId);

        plan.reCalPlanPlayList(2, true);
        plan.reCalPlanPlayList(5, true);
        plan.reCalPlanVolume(5, 80);
        assertTrue(plan.isInPlayList(5));
        assertEquals(80, plan.getVolumeByIndex(5));
        assertEquals(30, plan.getVolumeByIndex(2));
        assertEquals(Constants.getCurMusicName(2) + "  " + Constants.getCurMusicName(5), plan.getPlayAbleString());

        plan.reCalPlanPlayList(2, false);
        assertFalse(plan.isInPlayList(2));
        assertEquals(1, plan.getPlayAbleCount());
        assertEquals(Constants.getCurMusicName(5), plan.getPlayAbleString());
    }
}
