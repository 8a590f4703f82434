package com.valbevio.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.R;
import com.valbevio.sleep.view.CommonTitleView;

/**
 * Base of the app's screens: keyboard hiding, the two status bar styles and the plain title bar.
 */
public class BaseActivity extends Activity {

    /**
     * Marks an inner screen and sets up its title bar (R.id.titleview): the title in white over the
     * translucent status bar, and a back button that closes the screen.
     */
    protected void initTitleView(String title) {
        // Any screen that uses this title bar counts as "other" for Constants.LAST_ACTIVITY.
        Constants.LAST_ACTIVITY = "other";
        // The title bar is drawn under the status bar, which is why its background is made
        // translucent below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The subclass layout must hold a CommonTitleView with this id, and setContentView must
        // already have run, or the cast and the calls below fail.
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitle(title);
        titleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        titleView.setTitleColor(R.color.white);
        titleView.setLeftResource(R.drawable.back_white);
        titleView.setTranslateBg(true);
    }

    /**
     * Hides the soft keyboard opened for view.
     */
    protected void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 puts no condition on how the keyboard was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Light status bar text, for pages with a dark background.
     */
    public void setWindowStatusBarColor() {
        View decor = getWindow().getDecorView();
        // Clears only the light-status-bar bit and keeps every other UI flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Black status bar text, for pages with a light background.
     */
    public void setWindowBlackStatusBarColor() {
        View decor = getWindow().getDecorView();
        // Sets only the light-status-bar bit and keeps every other UI flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
