// Stand-in for Umeng analytics' MobclickAgent (not served by any registry): records the page and
// event names it is given in a list and the log; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Local analytics: each call adds a line to {@link #getEvents()} and logs it.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> sEvents = new ArrayList<>();

    private static synchronized void record(String name) {
        sEvents.add(name);
        Log.d(TAG, name);
    }

    /** The names recorded so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }
}
