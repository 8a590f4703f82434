/*
 * Shows a text asset under a title bar whose back action closes the screen. The asset name and
 * title come from getAssetName and getTitleRes, protected methods that a subclass can override to
 * show another document on the same screen. The asset is read as UTF-8, each occurrence of the
 * literal "睡眠" is replaced with the app_name metadata value, and the result is shown in
 * policy_content. It also marks "other" in Constants.LAST_ACTIVITY and requests a translucent
 * status bar.
 */
package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.view.CommonTitleView;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyActivity  extends BaseActivity {
    private CommonTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Constants.LAST_ACTIVITY ="other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTitleView = (CommonTitleView) findViewById(R.id.titleview);
        mTitleView.setTitle(getString(getTitleRes()));
        mTitleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        },null);
        mTitleView.setTitleColor(R.color.white);
        mTitleView.setLeftResource(R.drawable.back_white);
        mTitleView.setTranslateBg(true);


        TextView textview = (TextView) findViewById(R.id.policy_content);
        String country =  getResources().getConfiguration().locale.getCountry();
        country = country.toUpperCase();
        if(!country.contains("CN".toUpperCase()) && !country.contains("TW".toUpperCase())) {
            country.contains("HK".toUpperCase());
        }

        // try-with-resources closes the stream; on IOException the text view keeps its layout
        // text.
        try (InputStream inputStream = getAssets().open(getAssetName())) {
            // The buffer is sized by available() and filled by a single read(), so the text shown
            // is whatever that one read returns.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String text = new String(bytes,"utf8");
            // replaceAll treats its first argument as a regular expression; this literal has no
            // special characters, so it matches as plain text.
            text = text.replaceAll("睡眠", SystemUtils.getMetaData(this,"app_name"));
            textview.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The asset whose text this screen shows. */
    protected String getAssetName() {
        return "privacy_policy.txt";
    }

    /** The title string of this screen. */
    protected int getTitleRes() {
        return R.string.privacy_policy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
