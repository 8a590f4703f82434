// Stand-in for com.r0adkll.slidr.Slidr (not served by any registry): swipe-back for an activity. A
// touch that starts near the left edge and moves right past a third of the content's width
// finishes the activity.
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back. attach moves the activity's content into a frame that takes the touches of an edge
 * swipe from the views under it; other touches go on to them.
 */
public class Slidr {

    /**
     * Unlike Slidr, nothing slides with the finger, no SlidrInterface is returned, and the
     * activity finishes mid-move.
     */
    public static void attach(final Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout frame = new FrameLayout(activity) {
            private float mDownX;

            private boolean swiped(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mDownX = event.getX();
                boolean swiped = mDownX < getWidth() * 0.1f && event.getX() - mDownX > getWidth() / 3f;
                if (swiped && !activity.isFinishing()) activity.finish();
                return swiped;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return swiped(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                swiped(event);
                return mDownX < getWidth() * 0.1f;
            }
        };
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            frame.addView(child);
        }
        content.addView(frame);
    }
}
