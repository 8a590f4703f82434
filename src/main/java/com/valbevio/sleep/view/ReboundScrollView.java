package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that leaves a gesture to a child list while the intercept flag is up (a
 * NestRecycleView raises it for the gestures that start in it).
 */
public class ReboundScrollView extends NestedScrollView {

    private boolean bIntercept;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        bIntercept = intercept;
    }

    public boolean isbIntercept() {
        return bIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is up the scroll view never takes the gesture, so the child receives
        // every move. The flag stays up until setIntercept(false).
        if (bIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
