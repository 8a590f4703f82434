package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.view.AdView;

/**
 * The sign-in page (AdView) as a screen of its own, opened from the wallet.
 */
public class AdActivity extends BaseActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by hand here, as initTitleView would do, because this screen has no title bar to set
        // up.
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mAdView = new AdView(this);
        setContentView(mAdView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the view release what it holds once the screen is gone; mAdView is always set in
        // onCreate.
        mAdView.onDestory();
    }
}
