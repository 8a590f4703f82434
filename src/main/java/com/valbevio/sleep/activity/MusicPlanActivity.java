/*
 * Lists every saved plan from Database in a RecyclerView, copying each PlanModel's name and planId
 * into a PlanItemAdapter.Data row held in mData. The adapter is given this same mData list, so the
 * isDel flags on its rows are what saveChange later reads to delete plans. Deletion happens only
 * on the back path; cancel simply finishes and leaves the database untouched.
 */
package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.PlanItemAdapter;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicPlanActivity extends BaseActivity {

    @BindView(R.id.listview)
    RecyclerView mListView;

    @BindView(R.id.back)
    View mBack;

    @BindView(R.id.cancel)
    View mCancel;

    PlanItemAdapter mAdapter;

    List<PlanItemAdapter.Data> mData;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Marks the shared Constants.LAST_ACTIVITY value as "other" before the layout is shown.
        Constants.LAST_ACTIVITY = "other";
        setContentView(R.layout.activity_music_plane_list);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Binding must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        LinearLayoutManager ln = new LinearLayoutManager(this);
        mListView.setLayoutManager(ln);

        List<PlanModel> list = Database.getInstance(this).getAllPlan();
        LogUtils.d("planlist === " + list.size());
        // One row per plan in the order getAllPlan returns them; an empty database gives an empty
        // list rather than null.
        mData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PlanModel model = list.get(i);
            PlanItemAdapter.Data data = new PlanItemAdapter.Data();
            data.data = model.name;
            data.planId = model.planId;
            mData.add(data);
        }
        mAdapter = new PlanItemAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // The back view is hidden here, yet its save-and-finish listener is still attached below.
        mBack.setVisibility(View.GONE);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChange();
                finish();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Deletes, by planId, each row whose isDel flag is set; rows left unflagged are kept, and with
     * no flagged rows nothing is written.
     */
    void saveChange() {
        for (PlanItemAdapter.Data data : mData) {
            if (data.isDel) {
                Database.getInstance(this).deletePlan(data.planId);
            }
        }
    }


}
