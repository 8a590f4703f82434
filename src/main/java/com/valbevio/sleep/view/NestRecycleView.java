/*
 * A RecyclerView that, once setRootScroll has given it a ReboundScrollView, calls
 * setIntercept(true) on that view for every touch event it dispatches, and setIntercept(false) on
 * ACTION_UP. Without a root scroll view it behaves as a plain RecyclerView.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecycleView extends RecyclerView {

    private Context mContext;

    private int oritation;

    public int getOritation() {
        return oritation;
    }

    public NestRecycleView(@NonNull Context context) {
        this(context,null);
    }

    public NestRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The one- and two-argument constructors chain into the three-argument one, with a null
        // attribute set and style 0, where oritation is set to 0.
        this(context, attrs, 0);
        mContext = context;
    }

    public NestRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        oritation = 0;
    }

    ReboundScrollView mRootScroll;
    public void setRootScroll(ReboundScrollView rootScroll) {
        mRootScroll = rootScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRootScroll == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (mRootScroll != null) {
            mRootScroll.setIntercept(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if ((mRootScroll != null)) {
                mRootScroll.setIntercept(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRootScroll == null) {
            return super.onTouchEvent(e);
        }
        // The RecyclerView handling always runs first, so its scroll state sees each event. The
        // result is then forced to true while the root's isbIntercept() returns true.
        boolean superVal =  super.onTouchEvent(e);
        if (mRootScroll.isbIntercept()) {
            return true;
        }else {
            return superVal;
        }
    }
}
