package com.valbevio.sleep.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.SleepRecordAdapter;
import com.valbevio.sleep.database.Database;

/**
 * The sleep log: every stored sleep record, one row each, under a title bar whose back closes it.
 */
public class SleepLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_log);
        // The title reads 睡眠记录.
        initTitleView("睡眠记录");

        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The list is read once when the screen opens. A record added while it is open shows only
        // after the screen is reopened.
        listView.setAdapter(new SleepRecordAdapter(this, Database.getInstance(this).getAllDayModel()));
    }
}
