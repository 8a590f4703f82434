/*
 * Shows short toasts through one reused static Toast, so a new message replaces the text of the
 * current toast instead of queuing another.
 */
package com.valbevio.sleep.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义单例Toast工具类
 */
public class ToastUtils {

    private static Toast toast;

    /**
     * 显示提示
     */
    public static void showToast(Context context, String message) {
        // The first caller's context creates the Toast, which stays held; later calls only change
        // its text.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * 从资源文件读取内容
     *
     * @param message_id 提示资源
     */
    public static void showToast(Context context, int message_id) {
        // Resolves the resource text and passes it to the String overload.
        showToast(context, (String) context.getResources().getText(message_id));
    }

}
