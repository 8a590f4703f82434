// Stand-in for the Pangle ad SDK's TTAdNative (not served by any registry): loading answers on the
// main thread with a local ad object; nothing is fetched.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Loads full-screen and reward video ads. The answer comes on the main thread: first the load
 * callback with the ad, then the cached ones.
 */
public class TTAdNative {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The stand-in loads nothing from the context; it is taken as the real calls take it. */
    TTAdNative(Context context) {
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Always succeeds, never calling onError, unlike the Pangle SDK, which fetches the ad and may
     * fail.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadFullScreenVideoAd code=" + adSlot.getCodeId());
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadRewardVideoAd code=" + adSlot.getCodeId() + " user=" + adSlot.getUserID());
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot, mHandler);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
                listener.onRewardVideoCached();
            }
        });
    }
}
