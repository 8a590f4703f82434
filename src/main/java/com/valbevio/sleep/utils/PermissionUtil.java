package com.valbevio.sleep.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissons(Context context, String... permissions) {
        // Passing no permissions gives true. This checks current grants only and requests nothing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
