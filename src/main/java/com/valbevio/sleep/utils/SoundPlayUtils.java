/*
 * Plays sixteen bundled raw sounds in loops through one shared static SoundPool. init must run
 * before play: on its first call it keeps the context and queues music_1 to music_16 for loading,
 * and later calls only return the same instance. play, pause and stop take a zero-based index and
 * map it to sound ID index + 1. play stores the stream it starts in mStreamIds, and pause and stop
 * act on that stored stream.
 */
package com.valbevio.sleep.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valbevio.sleep.R;

public class SoundPlayUtils {

    public static SoundPlayUtils soundPlayUtils;
    static Context mContext;

    /**
     * Only the first call loads sounds; a context passed on a later call is ignored.
     */
    public static SoundPlayUtils init(Context context) {
        if (null == soundPlayUtils) {
            soundPlayUtils = new SoundPlayUtils();
            mContext = context;
            // Sound IDs are handed out in load order, starting at 1, so music_1..music_16 get IDs
            // 1..16. The play method relies on this order.
            mSoundPlayer.load(mContext, R.raw.music_1, 1);
            mSoundPlayer.load(mContext, R.raw.music_2, 1);
            mSoundPlayer.load(mContext, R.raw.music_3, 1);
            mSoundPlayer.load(mContext, R.raw.music_4, 1);
            mSoundPlayer.load(mContext, R.raw.music_5, 1);
            mSoundPlayer.load(mContext, R.raw.music_6, 1);
            mSoundPlayer.load(mContext, R.raw.music_7, 1);
            mSoundPlayer.load(mContext, R.raw.music_8, 1);
            mSoundPlayer.load(mContext, R.raw.music_9, 1);
            mSoundPlayer.load(mContext, R.raw.music_10, 1);
            mSoundPlayer.load(mContext, R.raw.music_11, 1);
            mSoundPlayer.load(mContext, R.raw.music_12, 1);
            mSoundPlayer.load(mContext, R.raw.music_13, 1);
            mSoundPlayer.load(mContext, R.raw.music_14, 1);
            mSoundPlayer.load(mContext, R.raw.music_15, 1);
            mSoundPlayer.load(mContext, R.raw.music_16, 1);
            // The listener only logs each sample ID and load status; play does not wait for
            // loading to finish.
            mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    System.out.println("setOnLoadCompleteListener = " + sampleId + "  " + status);
                }
            });
        }
        return soundPlayUtils;
    }

    /**
     * Created when the class loads, before init runs, and allows at most four streams to play at
     * once.
     */
    public static SoundPool mSoundPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    /**
     * The stream each index last started, which pause and stop act on.
     */
    static int[] mStreamIds = new int[16];


    /**
     * Loop count -1 repeats the sound until it is paused or stopped, at full volume on both
     * channels and normal rate. index must be 0 to 15, or the array write throws.
     */
    public static void play(int index) {
        int soundId = index + 1;
        LogUtils.d("SoundPlayUtils play = " + soundId);
        mStreamIds[index] = mSoundPlayer.play(soundId, 1, 1, 0, -1, 1);

    }

    /**
     * Acts on the stream from the latest play of this index; before any play the slot holds 0.
     */
    public static void pause(int index) {
        int soundId = index + 1;
        LogUtils.d("SoundPlayUtils pause = " + soundId);
        mSoundPlayer.pause(mStreamIds[index]);
    }

    public static void stop(int index) {
        int soundId = index + 1;
        LogUtils.d("SoundPlayUtils stop = " + soundId);
        mSoundPlayer.stop(mStreamIds[index]);
    }


}
