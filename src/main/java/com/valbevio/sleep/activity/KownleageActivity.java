/*
 * Shows the knowledge-class list: init reads the asset knowleage/config.txt, turns each line into
 * a KnowleageModel, and hands the list to a KnowleageAdapter on a vertical LinearLayoutManager.
 * onCreate must call setContentView and ButterKnife.bind before touching mTitleBar or mListView,
 * since the binding fills both. The title bar's back action finishes the activity, Slidr adds
 * swipe-to-close, and an analytics event is logged on each creation.
 */
package com.valbevio.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.adapter.KnowleageAdapter;
import com.valbevio.sleep.model.KnowleageModel;
import com.valbevio.sleep.view.CommonTitleView;
import com.valbevio.sleep.view.ReboudRecycleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识课堂布局
 */
public class KownleageActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private String mLastId = "1000000";
    @BindView(R.id.listview)
    ReboudRecycleView mListView;
    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;
    private View mNoNetLayout;
    private KnowleageAdapter mAdapter;
    private List<KnowleageModel> mData;
    private boolean bLoadFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        mContext = this;
        setContentView(R.layout.activity_knowleage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ButterKnife.bind(this);
        Slidr.attach(this);
        mData = new ArrayList<>();
        mTitleBar.setTitle(getString(R.string.drink_knowleage));
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        },null);
        mTitleBar.setTranslateBg(true);
        init();
        Analytics.logEvent(this,"knowleage");
    }

    private void init(){
        try(InputStream inputStream = getAssets().open("knowleage/config.txt");
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream))){
            String line = null;
            // 每行格式为 标题=文件名
            while((line=bufferedReader.readLine())!=null){
                // Splits on "=": "Title=a.txt" gives title "Title" and file "a.txt"; with extra
                // "=" only the first two parts are used. A line with no "=", an empty one
                // included, has no parts[1], so the exception ends reading and keeps only the
                // entries added so far.
                String[] parts = line.split("=");
                KnowleageModel model = new KnowleageModel(parts[0],parts[1]);
                mData.add(model);
            }
        }catch (Exception e){

        }
        // Built even when reading failed, so a missing config shows an empty list rather than
        // crashing.
        mAdapter = new KnowleageAdapter(this,mData);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
