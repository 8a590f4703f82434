package com.valbevio.sleep.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants this app's permissions.
 */
public class AppDetailJumper {

    /**
     * Told when no permission page could be opened, so the caller can show its own help.
     */
    public interface Callback {
        void onFailed();
    }

    /**
     * On MIUI opens its permission editor for this app, elsewhere (or when that page is missing)
     * the app's details page in the system settings. Calls callback.onFailed() when neither can be
     * started.
     */
    public static void jumpPermissionPage(Context context, Callback callback) {
        String packageName = context.getPackageName();
        if (RomUtils.isMiui()) {
            // A MIUI-only action. When no activity handles it, start fails and the standard
            // details page is tried next.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", packageName);
            if (start(context, intent)) {
                return;
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page takes the app as a "package:<name>" URI.
        intent.setData(Uri.fromParts("package", packageName, null));
        if (!start(context, intent)) {
            callback.onFailed();
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the intent;
            // catching it lets the caller fall back.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.d("jumpPermissionPage failed : " + intent.getAction());
            return false;
        }
    }
}
