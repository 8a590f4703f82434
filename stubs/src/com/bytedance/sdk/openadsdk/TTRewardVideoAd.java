// Stand-in for the Pangle ad SDK's TTRewardVideoAd (not served by any registry): a loaded reward
// video whose show plays nothing and runs its listener's callbacks in order, granting the slot's
// reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

/**
 * A loaded reward video. Showing it runs, on the main thread, onAdShow, onVideoComplete,
 * onRewardVerify(true, the slot's amount and name) and onAdClose; no video is shown.
 */
public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private final Handler mHandler;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot, Handler handler) {
        mSlot = slot;
        mHandler = handler;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** The stand-in ads offer no app download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        Log.d(TTAdSdk.TAG, "showRewardVideoAd code=" + mSlot.getCodeId() + " user=" + mSlot.getUserID() + " in " + activity);
        final RewardAdInteractionListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName(), 0, "");
                listener.onAdClose();
            }
        });
    }
}
