/*
 * Shows one knowledge article: the "filename" and "title" intent extras pick the asset under
 * knowleage/ and the title-bar text, and init reads that asset line by line into one string for
 * mTextView. ButterKnife.bind has to follow setContentView so both bound views exist before use;
 * the back action and the Slidr swipe both close the screen.
 */
package com.valbevio.sleep.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 知识课堂的详情界面
 */
public class KownleageDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String mFilename;
    @BindView(R.id.content)
    TextView mTextView;
    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        mContext = this;
        setContentView(R.layout.activity_knowleage_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ButterKnife.bind(this);
        Slidr.attach(this);
        mFilename = getIntent().getStringExtra("filename");
        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        mTitleBar.setTranslateBg(true);
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                KownleageDetailActivity.this.finish();
            }
        },null);
        init();
    }

    private void init(){
        // Each line is appended with "\r\n", so a two-line file "a","b" becomes "a\r\nb\r\n". A
        // missing extra gives the path "knowleage/null"; any read error is swallowed and the text
        // shown is whatever was collected, possibly empty.
        String content = "";
        try(InputStream inputStream = getAssets().open("knowleage/"+mFilename);
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream))){
            String line = null;
            while((line=bufferedReader.readLine())!=null){
                content += line+"\r\n";
            }
        }catch (Exception e){

        }
        mTextView.setText(content);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
