package com.valbevio.sleep.activity;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's event log, kept by MobclickAgent.
 */
public class Analytics {

    /**
     * Called once at start-up; MobclickAgent needs no set-up, so nothing is configured here.
     */
    public static void init(Context context) {
    }

    /**
     * Records the named event, e.g. "shareApp".
     */
    public static void logEvent(Context context, String event) {
        // Event names go to MobclickAgent unchanged, so renaming one counts it as a different
        // event.
        MobclickAgent.onEvent(context, event);
    }
}
