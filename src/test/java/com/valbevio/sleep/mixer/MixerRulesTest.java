package com.valbevio.sleep.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.model.InfoModel;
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

/** The mixer's rules: one looping player per track, released alone, with all, or when deselected. */
@RunWith(RobolectricTestRunner.class)
public class MixerRulesTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaCatalogue() {
        // Every source lasts 24 h and prepares without delay, so no player completes or waits
        // inside a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 0));
        // Players are recorded in creation order, so players.get(n) is the nth player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopSounds() {
        // Stops every player after each test so no sound runs into the next one.
        MediaUtils.releaseAll();
    }

    /** A user who plays for ten minutes. */
    private void user() {
        InfoModel user = new InfoModel();
        user.playList = new ArrayList<>();
        // Seconds: 600 s is the ten minutes of the session.
        user.playTime = 600;
        InfoModel.setUser(app, user);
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
    public void eachTrackHasOneLoopingPlayerReleasedAloneWithAllOrWhenDeselected() {
        user();
        MediaUtils.playSound(app, res(0), null, 40);
        MediaUtils.playSound(app, res(1), null, 60);
        MediaPlayer first = players.get(0);
        MediaPlayer second = players.get(1);
        assertTrue(first.isLooping());
        // Volume is a percent scaled to 0..1, so 60 becomes 0.6.
        assertEquals(0.6f, shadowOf(second).getLeftVolume(), 0.001f);

        // Playing a track again creates a new player (index 2) and stops that track's old one.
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
        // The clock keeps running after release: 60 s of the 600 s session is 10 percent.
        assertEquals(10, MediaUtils.getProgress());
        // Set to playing first so the reset is seen to change the state.
        Constants.PLAY_STATE = Constants.PLAY_PLAYING;
        MediaUtils.resetPlayState();
        assertEquals(0, MediaUtils.getProgress());
        assertEquals(Constants.PLAY_STOP, Constants.PLAY_STATE);

        // closing the plan dialog stops only the tracks the editor deselected meanwhile
        MediaUtils.playSound(app, res(2), null, 30);
        MediaUtils.playSound(app, res(3), null, 30);
        // Index 3 is res(3), whose player is players.get(4). The player for res(2) is
        // players.get(3).
        MediaUtils.setMusicControll(3, false);
        MediaUtils.testStop();
        assertTrue(sounding(players.get(3)));
        assertFalse(sounding(players.get(4)));
    }
}
