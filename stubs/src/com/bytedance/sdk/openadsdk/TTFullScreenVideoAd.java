// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (not served by any registry): a loaded
// full-screen video ad; showing it plays nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

/**
 * A loaded full-screen video. The app sets no interaction listener on it, so showing it only
 * records the show in the log; no video is shown.
 */
public class TTFullScreenVideoAd {
    private final AdSlot mSlot;

    TTFullScreenVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Log.d(TTAdSdk.TAG, "showFullScreenVideoAd code=" + mSlot.getCodeId() + " in " + activity);
    }
}
