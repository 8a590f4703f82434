/*
 * Shows a blurred square header image inside a scroll view and fades a title bar as the content
 * scrolls. onCreate binds the views, sizes the header once its width is known, then runs refresh.
 * Every later scroll event runs refresh again. refresh reads the on-screen positions of the title
 * bar and tab row to toggle a pinned copy of the tab row and to set the title bar's alpha and
 * visibility.
 */
package com.valbevio.sleep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.r0adkll.slidr.Slidr;
import com.valbevio.sleep.R;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.RemindModel;
import com.valbevio.sleep.utils.BitmapUtils;
import com.valbevio.sleep.view.AlkScrollView;

import java.util.List;

public class Main2Activity extends BaseActivity {

    private List<RemindModel> mClockList;
    private Database mDatabase;
    private SwipeMenuListView mListView;
    private TextView mNearestClock;
    private View mRoot;
    /**
     * Header height in pixels, set to the header's measured width after first layout and used as
     * the fade range in refresh.
     */
    private int mBgWallHeight;

    @BindView(R.id.bg_wall)
    ImageView mBgWall;
    @BindView(R.id.tabLayout)
    LinearLayout mTabLayout;
    @BindView(R.id.titlebar)
    LinearLayout mTileBar;
    @BindView(R.id.clone_layout)
    LinearLayout mCloneLayout;
    @BindView(R.id.scroll)
    AlkScrollView mScrollView;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Translucent status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        mBgWall.setImageBitmap(BitmapUtils.blurBitmap(this, R.drawable.ic_arrow, 10));
        // Posting waits until the header has been laid out so getWidth is non-zero; the inner post
        // lets the new height take effect before refresh reads positions.
        mBgWall.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBgWall.getLayoutParams();
                params.height = mBgWallHeight = mBgWall.getWidth();
                mBgWall.setLayoutParams(params);
                mBgWall.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh(null);
                    }
                });
            }
        });
        mScrollView.setScrollViewListener(new AlkScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView v, int x, int y, int oldx, int oldy) {
                refresh(null);
            }
        });
        Slidr.attach(this);
    }

    private void refresh(String s) {
        int[] locationBg = new int[2];
        mBgWall.getLocationOnScreen(locationBg);

        int[] locationTl = new int[2];
        mTileBar.getLocationOnScreen(locationTl);
        int yTl = locationTl[1] + mTileBar.getHeight();

        int[] location = new int[2];
        mTabLayout.getLocationOnScreen(location);
        // The tab row has reached or passed the bottom edge of the title bar, so the pinned copy
        // is shown in its place.
        if (location[1] <= yTl) {
            mCloneLayout.setVisibility(View.VISIBLE);
        } else {
            mCloneLayout.setVisibility(View.GONE);
        }
        // Alpha grows as the tab row moves up: with a 1080 px header and a 120 px title bar, tab y
        // 1080 gives 0 and tab y 120 gives 1.
        mTileBar.setAlpha((float) ((mBgWallHeight - location[1]) * 1.0 / (mBgWallHeight - mTileBar.getHeight())));
        // Near-zero or negative alpha sets the bar to GONE instead of leaving it fully
        // transparent.
        if (mTileBar.getAlpha() <= 0.00001f) {
            mTileBar.setVisibility(View.GONE);
        } else {
            mTileBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    boolean bIsKeyClicked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The first back press shows the exit hint and is consumed; a second press within 2000 ms,
        // before the flag resets, falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!bIsKeyClicked) {
                bIsKeyClicked = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bIsKeyClicked = false;
                    }
                }, 2000);
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);

    }
}
