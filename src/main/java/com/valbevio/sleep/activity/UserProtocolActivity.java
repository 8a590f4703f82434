package com.valbevio.sleep.activity;

import com.valbevio.sleep.R;

/**
 * The user agreement: PrivacyActivity's screen with the asset user_protocol.txt.
 */
public class UserProtocolActivity extends PrivacyActivity {

    @Override
    protected String getAssetName() {
        // Name of the file in the app's assets that PrivacyActivity shows.
        return "user_protocol.txt";
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_protocol;
    }
}
