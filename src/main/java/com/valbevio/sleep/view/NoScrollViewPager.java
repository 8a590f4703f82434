/*
 * A ViewPager whose paging by touch stays off unless setSlideAble(true) is called. While it is
 * off, the pager never intercepts touches, so children receive them, and it consumes any touch
 * that reaches it without paging. Page changes made in code always jump directly, because both
 * setCurrentItem overloads pass smoothScroll as false.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager cannot be swiped.
     */
    boolean isCanSlide = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideAble(boolean slide) {
        isCanSlide = slide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanSlide) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanSlide) {
            return super.onTouchEvent(ev);
        }
        return true;
    }
}
