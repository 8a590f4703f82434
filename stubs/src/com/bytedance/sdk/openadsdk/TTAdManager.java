// Stand-in for the Pangle ad SDK's TTAdManager (not served by any registry): makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out an ad loader per context.
 */
public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
