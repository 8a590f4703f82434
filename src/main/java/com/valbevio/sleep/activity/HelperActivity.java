package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;

/**
 * Help text on granting the app's permissions by hand, shown when no permission page of the
 * system could be opened.
 */
public class HelperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitle("权限设置帮助");
        titleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        titleView.setTitleColor(R.color.white);
        titleView.setLeftResource(R.drawable.back_white);
        titleView.setTranslateBg(true);
    }
}
