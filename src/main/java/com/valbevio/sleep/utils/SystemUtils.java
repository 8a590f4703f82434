package com.valbevio.sleep.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Device, package and small text helpers used across the app.
 */
public class SystemUtils {

    /**
     * One shared generator for doProbability, so all calls draw from a single sequence.
     */
    private static final Random RANDOM = new Random();

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Joins the numbers with separator, e.g. [1, 0, 30] and "," give "1,0,30". A null list gives "".
     */
    public static String join(String separator, List<Integer> list) {
        if (list == null) {
            return "";
        }
        // Each number is written with its toString; an empty list gives "".
        return TextUtils.join(separator, list);
    }

    /**
     * The reverse of join with ",": "1,0,30" gives [1, 0, 30]. Null or empty text gives an empty
     * list.
     */
    public static List<Integer> split(String text) {
        List<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        // String.split drops trailing empty parts, so "1,2," gives [1, 2]. An empty leading or
        // middle part such as "1,,2" reaches parseInt and throws NumberFormatException.
        for (String part : text.split(",")) {
            // trim lets "1, 0, 30" parse; a part that is not a number throws instead of being
            // skipped.
            result.add(Integer.parseInt(part.trim()));
        }
        return result;
    }

    /**
     * The value of the manifest's application &lt;meta-data android:name="key"&gt; as text, or ""
     * when it is not there.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Values that are not text, such as numbers or booleans, are turned into text with
                // String.valueOf.
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the app's page in the installed app market. Logged only when no market app is there.
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed when context is not an Activity, for example the Application; starting an
        // activity from such a context without a new task flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.d("goToMarket : no market app");
        }
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the check below turns into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNO(String mobile) {
        // null gives false; spaces or a leading +86 don't match.
        return mobile != null && MOBILE_NO.matcher(mobile).matches();
    }

    /**
     * A money amount with two decimals, e.g. 1.5f gives "1.50".
     */
    public static String formatMoey(float money) {
        // Uses the default locale, so the decimal separator follows it, e.g. "1,50" where a comma
        // is written.
        return String.format("%.2f", money);
    }

    /**
     * True with the given chance in percent, e.g. 50.0f is true about every second call.
     */
    public static boolean doProbability(float percent) {
        // nextFloat is in [0, 1), so the left side is in [0, 100): a percent of 0 or less is never
        // true, 100 or more always is.
        return RANDOM.nextFloat() * 100 < percent;
    }

    /**
     * True when the head image is a third-party avatar (QQ or WeChat), which are served from
     * qlogo.cn.
     */
    public static boolean isQQHeadImage(String url) {
        return url != null && url.contains("qlogo.cn");
    }

    public static String toJsonStr(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Focuses view and opens the soft keyboard for it.
     */
    public static void showInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen density: pixels per dp.
     */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * size dp in pixels, rounded.
     */
    public static int getScaleSize(Context context, int size) {
        // Adding 0.5 before the cast rounds halves up for positive sizes, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (size * getScale(context) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
