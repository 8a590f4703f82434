/*
 * Settings screen whose onCreate only calls the superclass and sets no layout; showChooseRingTone
 * opens the system alarm ringtone picker, and onActivityResult reads the picked ringtone's URI,
 * title and URI string.
 */
package com.valbevio.sleep.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Opens the picker for alarm sounds with a "default" entry and the setting_alarm title. A
     * non-empty uri is passed as the current choice so the picker starts with it selected.
     */
    private void showChooseRingTone(String uri) {
        // 使用Ringtone的标准动作
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        Constants.LAST_ACTIVITY ="other";
        // 传递进需要默认选中的值，以及是否展示默认铃声的选项框
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,getString(R.string.setting_alarm));
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(uri));
        }
        startActivityForResult(intent, 68);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here; an OK result without the picked-URI extra, or with a null
        // one, which the picker uses for the silent choice, returns below.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        Uri returnUri = null;
        if (data.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
            returnUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        }
        if(returnUri == null){
            return;
        }
        // RingtoneManager resolves the picked URI to a Ringtone so its display title can be read.
        Ringtone rt = RingtoneManager.getRingtone(this,returnUri);
        String nRingtoneName = rt.getTitle(this);
        String selectedPath = returnUri.toString();

    }
}
