package com.valbevio.sleep.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells which vendor system (ROM) the phone runs.
 */
public class RomUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * The vendor name of the ROM: "MIUI" when MIUI's version property is set, otherwise the
     * device's manufacturer, e.g. "HUAWEI".
     */
    public static String getName() {
        if (isMiui()) {
            return "MIUI";
        }
        // Upper-cased so comparisons ignore the case in which the manufacturer is reported.
        return Build.MANUFACTURER.toUpperCase();
    }

    /**
     * True on Xiaomi's MIUI, which sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp(KEY_MIUI_VERSION_NAME));
    }

    /**
     * Reads a system property through android.os.SystemProperties; empty when it is unset or
     * cannot be read.
     */
    private static String getProp(String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure reads as unset.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // get is static, hence the null receiver. It returns "" for an unset key.
            Object value = properties.getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : value.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
