package com.valbevio.sleep.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The sound mixer: one looping MediaPlayer per track res id, each at its own volume in percent.
 * The first track started opens a play session; its length is the user's play time of the current
 * scene (the plan editor uses playTime, the sleep screen playTimeSleep), and loop or
 * Constants.PLAY_FOREVER make it endless. Releasing tracks keeps the session; resetPlayState ends
 * it.
 */
public class MediaUtils {

    /** Scene of the plan editor, timed by InfoModel.playTime. */
    public static final int SENCE_PLAN = 1;
    /** Scene of a sleep under way, timed by InfoModel.playTimeSleep. */
    public static final int SENCE_SLEEP = 2;

    /**
     * Keyed by raw res id, so a track never has two players. The map is static and shared by every
     * screen.
     */
    private static final Map<Integer, MediaPlayer> sPlayers = new HashMap<>();
    /** Whether the editor has each track (by res id) selected; a started track counts as selected. */
    private static final Map<Integer, Boolean> sMusicControll = new HashMap<>();

    /**
     * Read only by getPlayTime, so changing it mid-session switches which play time governs the
     * session.
     */
    private static int sSence = SENCE_PLAN;
    private static InfoModel sUser;
    /** When the session began (SystemClock.elapsedRealtime()), 0 while there is none. */
    private static long sStartTime;

    public static void setSence(int sence) {
        sSence = sence;
    }

    /**
     * Takes the user whose play time and loop setting time the session.
     */
    public static void updateUserInfo(InfoModel user) {
        sUser = user;
    }

    /**
     * Opens a session, timed by the current user, when none is running and starts the track resId
     * looping at volume percent, replacing its earlier player. A track that cannot be loaded stays
     * silent.
     */
    public static void playSound(Context context, int resId, MediaPlayer.OnCompletionListener listener, int volume) {
        // Releasing first means replaying a track frees its old player instead of losing it from
        // the map.
        release(resId);
        // Only the first track of a session reloads the user and sets the start; later tracks join
        // the running session.
        if (sStartTime == 0) {
            sUser = InfoModel.getUser(context);
            sStartTime = SystemClock.elapsedRealtime();
        }
        // null when the res cannot be loaded; the track is then neither stored nor marked
        // selected.
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        // A looping player never completes, so the listener fires only if looping is later turned
        // off.
        player.setLooping(true);
        // Percent to MediaPlayer's 0..1 gain, e.g. 30 gives 0.3 on both channels.
        player.setVolume(volume / 100f, volume / 100f);
        if (listener != null) {
            player.setOnCompletionListener(listener);
        }
        player.start();
        sPlayers.put(resId, player);
        sMusicControll.put(resId, true);
    }

    /**
     * Plays every track the plan has switched on, each at the plan's volume.
     */
    public static void playPlan(Context context, PlanModel model) {
        for (int i = 0; i < Constants.getMusicCount(); i++) {
            if (model.isInPlayList(i)) {
                // The plan's lists must hold at least getMusicCount entries, or the lookups throw.
                playSound(context, Constants.getMusicRes(i), null, model.getVolumeByIndex(i));
            }
        }
    }

    /**
     * Sets the volume in percent of the track resId, when it is sounding.
     */
    public static void setVolume(int resId, int percent) {
        MediaPlayer player = sPlayers.get(resId);
        if (player != null) {
            player.setVolume(percent / 100f, percent / 100f);
        }
    }

    /**
     * Stops and frees the track resId, when it is sounding.
     */
    public static void release(int resId) {
        // Removed before stopping, so the map never holds a released player.
        MediaPlayer player = sPlayers.remove(resId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Stops and frees every track; the session goes on.
     */
    public static void releaseAll() {
        // Iterates a copy of the keys, because release removes entries from sPlayers.
        for (Integer resId : new ArrayList<>(sPlayers.keySet())) {
            release(resId);
        }
    }

    /**
     * Ends the session and sets the play state back to stopped.
     */
    public static void resetPlayState() {
        // Players are not stopped here; releaseAll is needed as well to silence the tracks.
        sStartTime = 0;
        Constants.PLAY_STATE = Constants.PLAY_STOP;
    }

    /**
     * Records whether the editor has the track at index selected.
     */
    public static void setMusicControll(int index, boolean isSelected) {
        sMusicControll.put(Constants.getMusicRes(index), isSelected);
    }

    /**
     * Stops any track still sounding that the editor has deselected since it started.
     */
    public static void testStop() {
        for (Integer resId : new ArrayList<>(sPlayers.keySet())) {
            // Only an explicit false stops a track; a track with no entry keeps playing.
            if (Boolean.FALSE.equals(sMusicControll.get(resId))) {
                release(resId);
            }
        }
    }

    /**
     * The session length in seconds for the current scene.
     */
    private static int getPlayTime() {
        // sUser must be set. Both public callers check for null before reaching this.
        return sSence == SENCE_PLAN ? sUser.playTime : sUser.playTimeSleep;
    }

    /**
     * True when the session never ends by itself: loop, or play forever.
     */
    private static boolean isEndless() {
        return sUser.isLoopPlaying() || getPlayTime() == Constants.PLAY_FOREVER;
    }

    /**
     * Session progress 0 to 100; 0 with no session or an endless one.
     */
    public static int getProgress() {
        if (sUser == null || sStartTime == 0 || isEndless()) {
            return 0;
        }
        long elapsed = SystemClock.elapsedRealtime() - sStartTime;
        // For example, a 1800 s play time with 900 s elapsed gives 50, capped at 100 once the time
        // is up.
        return (int) Math.min(100, elapsed * 100f / (getPlayTime() * 1000L));
    }

    /**
     * Seconds left in the session: the whole play time with no session or an endless one, 0 when
     * no user is known yet.
     */
    public static int getRemainTime() {
        if (sUser == null) {
            return 0;
        }
        if (sStartTime == 0 || isEndless()) {
            return getPlayTime();
        }
        // Elapsed time is truncated to whole seconds. For example, 1800 s with 61.9 s elapsed
        // gives 1739.
        long elapsed = (SystemClock.elapsedRealtime() - sStartTime) / 1000;
        return (int) Math.max(0, getPlayTime() - elapsed);
    }
}
