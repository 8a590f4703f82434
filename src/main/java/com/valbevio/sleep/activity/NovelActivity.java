/*
 * Shows a web page inside a WebView under a title bar whose click finishes the activity, and
 * switches between that WebView and a no-network layout as connectivity changes. A
 * NetWorkChangReceiver registered in onCreate and unregistered in onDestroy calls refresh, which
 * asks SystemUtils.isNetworkConnected and reloads the page when online. Links followed inside the
 * page stay in the same WebView.
 */
package com.valbevio.sleep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;
import com.valbevio.sleep.view.CommonTitleView;

public class NovelActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebview;
	private int mCurPage;
	private TextView mTitle;
	private String mLastId = "1000000";
	private CommonTitleView mTitlebar;
	private ScrollView mScroll;
	private View mRoot;
	private LinearLayout mContainer;
	private LinearLayout mAdLayout;
	private View mNoNetLayout;
	private Context mContext;
	private boolean isLoading;
	private boolean bLoadFinish = false;
	/**
	 * Created with the activity; registration in onCreate and unregistration in onDestroy must
	 * stay paired.
	 */
	private NetWorkChangReceiver mNetWorkLisntener = new NetWorkChangReceiver(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
        mContext = this;
		Constants.LAST_ACTIVITY = "other";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_read);
		
		mTitlebar = findViewById(R.id.titlebar);
		mWebview = findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setAppCacheEnabled(true);                //开启H5(APPCache)缓存功能
        mWebview.getSettings().setDomStorageEnabled(true);  
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// Loading every requested URL into this view and returning true keeps navigation inside
		// the app instead of handing links to another app.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		
		
		mTitlebar.setTitle("爱看小说");
		mTitlebar.setTranslateBg(true);
		// Clicking the title bar closes this screen.
		mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {
			@Override
			public void onCLick() {
				finish();
			}
		}, null);

		mWebview.loadUrl("https://link.zhangwen.cn/link?code=YOUR_CHANNEL_CODE");
		// This lookup has to come before the receiver is registered, because refresh touches
		// mNoNetLayout as soon as a broadcast arrives.
		mNoNetLayout = findViewById(R.id.no_net_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Three actions are registered, but onReceive only acts on CONNECTIVITY_ACTION; the two
        // Wi-Fi actions are received and ignored.
        mContext.registerReceiver(mNetWorkLisntener, intentFilter);
        Analytics.logEvent(mContext, "novel");
	}

	@Override
	public void onClick(View v) {

	}

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering here stops the system from holding the activity through its receiver after
        // destruction.
        mContext.unregisterReceiver(mNetWorkLisntener);
    }

    /**
     * Online: hide the placeholder, show the WebView and reload the current page. Offline: show
     * the placeholder and hide the WebView without loading anything.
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

    class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A broadcast without NetworkInfo is ignored entirely.
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != info) {
                    NetworkInfo.State state = info.getState();
                    // Connected and available on Wi-Fi or mobile refreshes, and connected on any
                    // other network type does nothing. Any other state also refreshes: for example
                    // a Wi-Fi disconnect takes the else branch, and if isNetworkConnected then
                    // reports false the no-network layout replaces the WebView.
                    if (NetworkInfo.State.CONNECTED == state && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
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
