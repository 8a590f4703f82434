// Stand-in for Umeng analytics' MobclickAgent (not served by any registry): logs the page and event
// names it is given; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Local analytics: each call logs one line.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }
}
