// Stand-in for the Pangle ad SDK's entry point TTAdSdk (not served by any registry): init logs the
// config, getAdManager hands out the one local ad service.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the stand-in ad service. No real ads are fetched or shown.
 */
public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        Log.d(TAG, "init appId=" + config.getAppId() + " appName=" + config.getAppName());
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
