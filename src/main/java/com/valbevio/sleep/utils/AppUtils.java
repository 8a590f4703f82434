package com.valbevio.sleep.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks on other apps of the device.
 */
public class AppUtils {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * True when WeChat (package com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Flags 0, since only existence matters. A missing package throws
            // NameNotFoundException rather than returning null.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
