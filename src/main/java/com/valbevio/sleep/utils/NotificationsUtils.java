package com.valbevio.sleep.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification settings of the app.
 */
public class NotificationsUtils {

    /**
     * False when the user has turned off notifications for this app.
     */
    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-wide switch only; a blocked channel can still hide notifications while
        // this returns true.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
