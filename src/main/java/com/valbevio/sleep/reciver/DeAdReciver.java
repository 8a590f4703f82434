/*
 * Device-admin receiver that logs its broadcasts and passes each one unchanged to
 * DeviceAdminReceiver.
 */
package com.valbevio.sleep.reciver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.sleep.utils.LogUtils;

public class DeAdReciver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        LogUtils.d("DeAdReciver ------onEnabled-------");
        super.onEnabled(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("DeAdReciver --------onReceive-----");
        // The base onReceive dispatches admin actions to callbacks such as onEnabled, so both log
        // lines appear.
        super.onReceive(context, intent);
    }
}
