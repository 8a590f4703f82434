package com.valbevio.sleep.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.NovelActivity;
import com.valbevio.sleep.activity.ReadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** The two web pages: their page loads inside, and the no-network panel follows connectivity broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends AppTestBase {

    /**
     * Constants.LAST_ACTIVITY is static, so it is cleared after every test.
     */
    @After
    public void resetStatics() {
        Constants.LAST_ACTIVITY = null;
    }

    /**
     * Sets the active network and broadcasts CONNECTIVITY_ACTION with matching info, then waits
     * for delivery.
     */
    private static void network(boolean connected) {
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ServiceAndReceiversTest.deliver();
    }

    private static void pageStaysInsideAndFollowsTheNetwork(Activity page, String home) {
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(home));
        // true means the client handled the URL itself by loading it in the same view, which the
        // next assert checks.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://pages.example/next"));
        assertEquals("https://pages.example/next", shadow.getLastLoadedUrl());

        View noNet = page.findViewById(R.id.no_net_layout);
        network(false);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Going offline hides the page without reloading it.
        assertEquals(0, shadow.getReloadInvocations());
        network(true);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Reconnecting shows the page again and reloads it exactly once.
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void novelLoadsInsideAndFollowsTheNetwork() {
        // Only the prefix of the first loaded URL is checked.
        pageStaysInsideAndFollowsTheNetwork(PlainScreensTest.open(NovelActivity.class, null), "https://link.zhangwen.cn/");
    }

    @Test
    public void readLoadsInsideAndFollowsTheNetwork() {
        pageStaysInsideAndFollowsTheNetwork(PlainScreensTest.open(ReadActivity.class, null), "http://news.example/");
    }
}
