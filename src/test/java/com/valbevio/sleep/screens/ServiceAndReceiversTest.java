package com.valbevio.sleep.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.LiveService;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.reciver.HomeKeyReciver;
import com.valbevio.sleep.utils.SoundPlayUtils;
import com.valbevio.sleep.utils.SystemUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** LiveService's playback actions and the home-key receiver it registers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndReceiversTest extends AppTestBase {

    /**
     * The service actions change the static CUR_PLAY_INDEX and IS_PLAYING. They are restored to 0
     * and true so the next test starts from the first sound, playing.
     */
    @After
    public void resetStatics() {
        Constants.CUR_PLAY_INDEX = 0;
        Constants.IS_PLAYING = true;
        Constants.LAST_ACTIVITY = null;
    }

    /**
     * Sends the action as a start command with flags 0 and start id 1.
     */
    private static ServiceController<LiveService> start(ServiceController<LiveService> service, String action) {
        return service.withIntent(new Intent(RuntimeEnvironment.getApplication(), LiveService.class)
                .setAction(action)).startCommand(0, 1);
    }

    /**
     * Shadow of the shared pool that SoundPlayUtils plays through.
     */
    private static ShadowSoundPool pool() {
        return shadowOf(SoundPlayUtils.mSoundPlayer);
    }

    @Test
    public void actionsPlayPauseAndStepWrappingAtBothEnds() {
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class).create();
        // Drops plays recorded before this point so the checks see only the actions below.
        pool().clearPlayed();
        start(service, Constants.ACTION_PLAY);
        assertTrue(pool().wasResourcePlayed(R.raw.music_1));
        // the sound repeats until it is stopped
        assertEquals(-1, pool().getResourcePlaybacks(R.raw.music_1).get(0).loop);
        assertTrue(Constants.IS_PLAYING);
        start(service, Constants.ACTION_PAUSE);
        assertFalse(Constants.IS_PLAYING);

        // Index 0 to 1 plays music_2, so index i maps to music_(i+1).
        start(service, Constants.ACTION_NEXT);
        assertEquals(1, Constants.CUR_PLAY_INDEX);
        assertTrue(pool().wasResourcePlayed(R.raw.music_2));
        // Two steps back go 1 to 0, then wrap to 14.
        start(service, Constants.ACTION_PRV);
        start(service, Constants.ACTION_PRV);
        // back past the first sound to the last of the 15
        assertEquals(14, Constants.CUR_PLAY_INDEX);
        assertTrue(pool().wasResourcePlayed(R.raw.music_15));
        // Stepping forward from 14 wraps to 0.
        start(service, Constants.ACTION_NEXT);
        assertEquals(0, Constants.CUR_PLAY_INDEX);
    }

    /** A sound pool that numbers its streams from 101 and records which ones it pauses and stops. */
    @Implements(SoundPool.class)
    public static class StreamPool extends ShadowSoundPool {
        static final List<String> calls = new ArrayList<>();
        /**
         * Starts at 100 so the first stream is 101. That keeps every id clear of 0, which
         * SoundPool.play returns on failure.
         */
        private int streams = 100;

        @Implementation
        protected int _play(int sound, float left, float right, int priority, int loop, float rate, int player) {
            // super still records the playback for wasResourcePlayed.
            super._play(sound, left, right, priority, loop, rate, player);
            return ++streams;
        }

        @Implementation
        protected void pause(int stream) {
            calls.add("pause " + stream);
        }

        @Implementation
        protected void stop(int stream) {
            calls.add("stop " + stream);
        }
    }

    @Test
    @Config(shadows = StreamPool.class)
    public void pauseAndStepActOnTheStreamThatPlays() {
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class).create();
        SoundPool shared = SoundPlayUtils.mSoundPlayer;
        // A fresh pool restarts the stream count; the shared one is put back in finally so later
        // tests keep it.
        SoundPlayUtils.mSoundPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        try {
            // Starting at index 2 keeps both steps away from a wrap.
            Constants.CUR_PLAY_INDEX = 2;
            start(service, Constants.ACTION_PLAY);
            start(service, Constants.ACTION_PAUSE);
            start(service, Constants.ACTION_NEXT);
            start(service, Constants.ACTION_PRV);
            // Play gives 101, pause pauses 101, next stops 101 and plays 102, and previous stops
            // 102. Order matters.
            assertEquals(List.of("pause 101", "stop 101", "stop 102"), StreamPool.calls);
        } finally {
            SoundPlayUtils.mSoundPlayer = shared;
        }
    }

    @Test
    public void registersHomeKeyReceiverWhileItLives() {
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class).create();
        // create registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS; destroy removes it.
        assertEquals(1, homeKeyReceivers());
        service.destroy();
        assertEquals(0, homeKeyReceivers());
    }

    private static int homeKeyReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof HomeKeyReciver
                    && w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reseeds the private Random in SystemUtils so the receiver's draw is repeatable.
     */
    private static void seed(long seed) throws Exception {
        Field random = SystemUtils.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(seed);
    }

    /** Broadcasts reach the main looper a moment after they are sent. */
    static void deliver() {
        // Three rounds of a 20 ms real sleep and a 20 ms looper idle give a broadcast about 120 ms
        // to arrive.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void closeSystemDialogs() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        deliver();
    }

    @Test
    public void homeKeyFinishesMainOnlyOnTheMainScreenAndWhenTheDrawSaysSo() throws Exception {
        // The service must exist so its home-key receiver is registered.
        Robolectric.buildService(LiveService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting MainActivity sets LAST_ACTIVITY to "main".
        assertEquals("main", Constants.LAST_ACTIVITY);

        // Main screen but a high draw keeps it open.
        seed(4088); // first draw 0.80: above 50 %
        closeSystemDialogs();
        assertFalse(main.isFinishing());

        // A low draw on another screen keeps it open too.
        Constants.LAST_ACTIVITY = "other";
        seed(5085); // first draw 0.08: below 50 %
        closeSystemDialogs();
        assertFalse(main.isFinishing());

        // Only the main screen together with a low draw finishes it.
        Constants.LAST_ACTIVITY = "main";
        seed(5085);
        closeSystemDialogs();
        assertTrue(main.isFinishing());
    }
}
