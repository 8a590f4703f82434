package com.valbevio.sleep.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.sleep.AppTestBase;
import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.activity.MainActivity;
import com.valbevio.sleep.fragment.PlanEditView;
import com.valbevio.sleep.fragment.SettingView;
import com.valbevio.sleep.fragment.SleepView;
import com.valbevio.sleep.view.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

/** The main screen LogoActivity opens: its tab bar, its pages and the double back press. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    @After
    public void resetStatics() {
        // The app changes these statics during tests, and they would otherwise leak into the next
        // test.
        Constants.CAN_SHOW_PRODUCT = false;
        Constants.CAN_SHOW_AD = false;
        Constants.LAST_ACTIVITY = null;
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two 100 ms idles: the first runs posted work, and the second lets the result lay out.
        idle(100);
        idle(100);
        return main;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View page(ViewPager pager, Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has created are its children; null when none is of the type.
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsTabBarAndPagesWithoutTheSignInPage() {
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.page);
        // Three pages: the sign-in page is left out and its tab is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tabbar_3).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tabar_icon_1).isSelected());

        View plan = page(pager, PlanEditView.class);
        assertEquals(15, ((RecyclerView) plan.findViewById(R.id.listview)).getAdapter().getItemCount());
        View sleep = page(pager, SleepView.class);
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.no_content).getVisibility());
        assertTrue(page(pager, SettingView.class) != null);
        // No ad page is among the pages.
        assertEquals(null, page(pager, AdView.class));
    }

    @Test
    public void tabTapSwitchesPageAndSelection() {
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.page);
        main.findViewById(R.id.tabbar_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tabar_icon_2).isSelected());
        assertTrue(main.findViewById(R.id.tabbar_text_2).isSelected());
        assertFalse(main.findViewById(R.id.tabar_icon_1).isSelected());

        idle(100); // butterknife takes one click per frame
        main.findViewById(R.id.tabbar_4).performClick();
        // without the sign-in page the settings page is the pager's last, index 2
        assertEquals(2, pager.getCurrentItem());
        assertFalse(main.findViewById(R.id.tabar_icon_2).isSelected());
    }

    @Test
    public void settingsTabIsSelectedWithoutTheSignInPage() {
        MainActivity main = open();
        main.findViewById(R.id.tabbar_4).performClick();
        idle(100); // butterknife takes one click per frame
        assertTrue(main.findViewById(R.id.tabar_icon_4).isSelected());
        assertTrue(main.findViewById(R.id.tabbar_text_4).isSelected());
        assertFalse(main.findViewById(R.id.tabar_icon_3).isSelected());
    }

    /** The ad service stand-in logs each call it gets. */
    private static Object adCalls() {
        // The first word of each message under the tag TTAdSdk is the call's name. The return type
        // is Object so assertEquals compares it with a List.
        return ShadowLog.getLogsForTag("TTAdSdk").stream().map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void startUpAdOnlyWhenTheConfigSaidShowad() {
        open(); // showad=0, or no config answer
        assertEquals(Collections.emptyList(), adCalls());
        Constants.CAN_SHOW_AD = true; // what LogoActivity keeps from showad=1
        open();
        // The first open logged nothing, so this list holds only the second open's calls.
        assertEquals(Arrays.asList("loadFullScreenVideoAd", "showFullScreenVideoAd"), adCalls());
    }

    @Test
    public void closingTheMainScreenStopsItsPagesListeningAndRepeating() {
        Constants.CAN_SHOW_PRODUCT = true;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        TextView empty = c.get().findViewById(R.id.no_content_text);
        c.pause().stop().destroy();
        // Destroying unregisters the pages' user_change and login receivers.
        assertFalse(shadowOf(c.get().getApplication()).hasReceiverForIntent(new Intent("user_change")));
        assertFalse(shadowOf(c.get().getApplication()).hasReceiverForIntent(new Intent("login")));
        // the sleep page's 10 s wave no longer restyles its text
        empty.setText("还没有睡眠记录");
        // 10.1 s is just past one 10 s period.
        idle(10100);
        // Plain text set after destroy stays unstyled.
        assertFalse(empty.getText() instanceof Spanned);
    }

    private static void back(MainActivity main) {
        // Both down and up are sent, as a real key press would send them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstBackShowsExitToastSecondWithinTwoSecondsLeaves() {
        MainActivity main = open();
        back(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // after 2 s the first press counts again
        idle(2100);
        // The reset makes sure the next assert sees a new toast, not the first one.
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // This press comes 1 s after the previous one, within the 2 s window, so the screen
        // finishes.
        idle(1000);
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backIsSwallowedWhileADialogShows() {
        MainActivity main = open();
        Constants.ISDIALOGSHOWING = true;
        // The finally restores the flag even if a press throws, since @After does not reset
        // ISDIALOGSHOWING.
        try {
            back(main);
            back(main);
        } finally {
            Constants.ISDIALOGSHOWING = false;
        }
        assertFalse(main.isFinishing());
        // No toast at all means both presses were swallowed, not just the second.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
