/*
 * Reacts to the system close-dialogs broadcast by finishing the live MainActivity when
 * SystemUtils.doProbability(50.0f) returns true, and only while Constants.LAST_ACTIVITY records
 * the main screen; it reads that static state and MainActivity.mInstance without changing either.
 */
package com.valbevio.sleep.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;

public class HomeKeyReciver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            // Null means no screen has been recorded, and equalsIgnoreCase below would otherwise
            // throw.
            if(Constants.LAST_ACTIVITY == null){
                return;
            }
            if(Constants.LAST_ACTIVITY.equalsIgnoreCase("main")){
                // 50%几率退出
                if(SystemUtils.doProbability(50.0f)){
                   if(MainActivity.mInstance != null){
                        LogUtils.d("global homekeyreciver");
                        MainActivity.mInstance.finish();
                   }
                }
            }
        }
    }
}
