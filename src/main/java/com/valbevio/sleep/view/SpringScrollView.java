/*
 * Gives a NestedScrollView a spring effect: when the content sits at its top or bottom, a drag
 * shifts the single child by half the finger's travel, and on release the child animates back to
 * rest. onScrollChanged keeps the at-top and at-bottom flags current, and onTouchEvent reads them.
 * onFinishInflate must capture the child before any touch arrives. The child's rest bounds are
 * taken on the first ACTION_DOWN and cleared after each spring-back, and every event still goes to
 * NestedScrollView for normal scrolling.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView弹性滑动，内容滑到底部或者顶部时，自动回弹到初始位置
 */
public class SpringScrollView extends NestedScrollView {

    /**
     * Set true on each down and on allowed moves, and set false when a blocked direction pins the
     * child, so release only springs back after an allowed pull.
     */
    private boolean bAnimate;

    private View mInner;

    /**
     * Rest bounds of the child, captured before any offset is applied; they stay empty between a
     * completed release and the next down.
     */
    private Rect normal = new Rect();

    /**
     * Starts true because the view begins at scroll position 0, before any onScrollChanged call.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom;

    private boolean bTouchStart = false;
    /**
     * Y of the down event; distanceY is measured from it and is positive when the finger moves up.
     */
    float currentY = 0;

    float distanceY = 0F;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private Context mContext;

    public SpringScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }



    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Bottom is an exact match of the scroll offset plus the inner height against the child
        // height, e.g. height 800, no padding, child 2000: bottom only at scrollY 1200.
        if (getScrollY() == 0) {
            //滑动到了顶端
            isScrolledToTop = true;
            isScrolledToBottom = false;
        } else if (getScrollY() + getHeight() - getPaddingTop() -getPaddingBottom() == getChildAt(0).getHeight()) {
            //滑动到了底部
            isScrolledToTop = false;
            isScrolledToBottom = true;
        } else {
            isScrolledToBottom = false;
            isScrolledToTop = false;

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mInner = (ViewGroup) getChildAt(0);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                currentY = ev.getY();

                bAnimate = true;
                bTouchStart = true;
                // Recaptured only when empty, so a second down during a drag keeps the original
                // rest position.
                if (normal.isEmpty()) {
                    normal.set(
                            mInner.getLeft(),
                            mInner.getTop(),
                            mInner.getRight(),
                            mInner.getBottom());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (bTouchStart) {
                    //当上拉 高度不够 且不能上拉 不位移
                    if (currentY - ev.getY() > 0 && !canPullUp) {
                        // The blocked direction resets distance and layout every move, so the
                        // child never leaves rest that way.
                        distanceY = 0;
                        bAnimate = false;
                        mInner.layout(normal.left, normal.top, normal.right, normal.bottom);
                    } else if ((currentY - ev.getY() < 0 && !canPullDown)) {
                        distanceY = 0;
                        bAnimate = false;
                        mInner.layout(normal.left, normal.top, normal.right, normal.bottom);
                    } else {
                        bAnimate = true;
                        distanceY = (currentY - ev.getY());
                        // Away from both edges the layout is left alone and NestedScrollView
                        // scrolls the content instead.
                        if (isScrolledToTop || isScrolledToBottom) {
                            // The cast binds before the division, which truncates toward zero: a
                            // finger moving down 101 px gives distanceY -101, offset -50, so the
                            // child moves down 50 px.
                            mInner.layout(mInner.getLeft(), normal.top - (int) distanceY / 2, mInner.getRight(), normal.bottom - (int) distanceY / 2);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // A blocked pull puts the child back at rest and clears bAnimate, so that release
                // skips the spring-back and keeps normal for the next gesture.
                if (bAnimate && bTouchStart) {
                    distanceY = 0;
                    bTouchStart = false;
                    //将内容View执行位移动画
                    TranslateAnimation taup = new TranslateAnimation(
                            0, 0,
                            mInner.getTop() - normal.top,
                            0);
                    // The animation runs from the current offset to 0 over 300 ms, while the real
                    // layout is reset at once, so only the drawn position glides back.
                    taup.setDuration(300);
                    mInner.startAnimation(taup);

                    // 将内容View，恢复到起始位置
                    mInner.layout(normal.left, normal.top,
                            normal.right, normal.bottom);

                    // Emptied so the next down recaptures the rest bounds.
                    normal.setEmpty();
                    break;
                }
                break;
            default:
                break;

        }
        return super.onTouchEvent(ev);
    }
}
