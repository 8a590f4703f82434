package com.valbevio.sleep.utils;

import android.util.Log;

import com.valbevio.sleep.Constants;

/**
 * Debug log of the app under one tag; silent when Constants.LOG_ENABLE is off.
 */
public class LogUtils {

    private static final String TAG = "sleep";

    public static void d(String msg) {
        // The message text is still built by the caller when logging is off.
        if (Constants.LOG_ENABLE) {
            Log.d(TAG, msg);
        }
    }
}
