package com.valbevio.sleep.activity;

import android.os.Bundle;

import com.valbevio.sleep.R;

/**
 * Help text on granting the app's permissions by hand, shown when no permission page of the
 * system could be opened.
 */
public class HelperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        // The title reads 权限设置帮助. It is set after setContentView because the title bar lives in
        // that layout.
        initTitleView("权限设置帮助");
    }
}
