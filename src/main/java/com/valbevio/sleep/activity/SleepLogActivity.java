package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.SleepRecordAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.view.CommonTitleView;

/**
 * The sleep log: every stored sleep record, one row each, under a title bar whose back closes it.
 */
public class SleepLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_log);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitle("睡眠记录");
        titleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        titleView.setTitleColor(R.color.white);
        titleView.setLeftResource(R.drawable.back_white);
        titleView.setTranslateBg(true);

        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new SleepRecordAdapter(this, Database.getInstance(this).getAllDayModel()));
    }
}
