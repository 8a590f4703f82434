/*
 * Hosts an editor view for a plan, built in code as a PlanEditView from the PlanModel sent as the
 * serializable "data" extra, or from null when there is no such extra. It also marks "other" in
 * Constants.LAST_ACTIVITY, requests a translucent status bar and forwards teardown to the view.
 */
package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.view.CommonTitleView;

public class PlanEditActivity extends BaseActivity {
    private PlanEditView mMainView;
    private CommonTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        PlanModel model = null;
        if(getIntent().hasExtra("data")){
            model = (PlanModel) getIntent().getSerializableExtra("data");
        }
        mMainView = new PlanEditView(this,model);
        // Replaces the layout set above with the plan editor view.
        setContentView(mMainView);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set mMainView before the activity is destroyed.
        mMainView.onDestory();
    }
}
