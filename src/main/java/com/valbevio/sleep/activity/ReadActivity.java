/*
 * Shows a news page in a WebView under a title bar and swaps it for a no-network layout when
 * connectivity changes. onCreate enables JavaScript and DOM storage, keeps links inside the
 * WebView, loads the start page and registers NetWorkChangReceiver for Wi-Fi and connectivity
 * broadcasts, which onDestroy unregisters. Each qualifying broadcast calls refresh(), which
 * reloads the page when a network is connected and otherwise hides the WebView behind the
 * no-network layout.
 */
package com.valbevio.sleep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.view.CommonTitleView;

public class ReadActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleView mTitlebar;
    private WebView mWebview;
    private Context mContext;
    private boolean isLoading;
    private int mCurPage;
    private String mLastId = "1000000";
    private LinearLayout mAdLayout;
    private TextView mTitle;
    private View mRoot;
    private boolean bLoadFinish = false;
    private ScrollView mScroll;
    private LinearLayout mContainer;
    private View mNoNetLayout;
    private NetWorkChangReceiver mNetWorkLisntener = new NetWorkChangReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_read);
        mTitlebar = (CommonTitleView) findViewById(R.id.titlebar);

        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Loading each clicked link in this view and returning true keeps navigation inside the
        // WebView rather than handing it to another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mTitlebar.setTitle("新闻资讯");
        mTitlebar.setTranslateBg(true);
        mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);

        //加载URL
        mWebview.loadUrl("http://news.example/");
        mNoNetLayout = findViewById(R.id.no_net_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on mContext, which is this activity, and unregistered in onDestroy.
        mContext.registerReceiver(mNetWorkLisntener, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mNetWorkLisntener);
    }

    /**
     * Checks the network through SystemUtils.isNetworkConnected rather than the broadcast's data,
     * so the result reflects the state at the time of the call. A reload happens only when
     * connected.
     */
    private void refresh() {
        if (SystemUtils.isNetworkConnected(mContext)) {
            mNoNetLayout.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
            mWebview.reload();
        } else {
            mNoNetLayout.setVisibility(View.VISIBLE);
            mWebview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Acts only on CONNECTIVITY_ACTION; the two Wi-Fi actions in the filter reach onReceive but
     * are ignored.
     */
    class NetWorkChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A broadcast with no EXTRA_NETWORK_INFO is ignored.
                if (info != null) {
                    // A connected, available network refreshes only if it is Wi-Fi or mobile, so
                    // another type such as ethernet changes nothing. Any other state, such as
                    // disconnected, refreshes, which shows the no-network layout when SystemUtils
                    // also finds no connection.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI
                                || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            refresh();
                        }
                    } else {
                        refresh();
                    }
                }
            }

        }
    }
}
