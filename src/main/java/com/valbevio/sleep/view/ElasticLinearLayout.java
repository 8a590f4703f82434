/*
 * Gives a LinearLayout a press effect by animating its scale: a touch down shrinks it toward 0.8,
 * and a release or cancel grows it back to 1.0. Every change goes through showAnim, which cancels
 * any animator held in mAnim before it starts a new 200 ms decelerating one. Because of that, a
 * shrink and a grow never run at once, and each starts from the scale the view has at that moment.
 */
package com.valbevio.sleep.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.Timer;

public class ElasticLinearLayout extends LinearLayout {

    private float LIMITE_SCALE      = 0.85f;
    private float STEP              = 0.035f;
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG   = 1;
    private Timer mTimer;

    public ElasticLinearLayout(Context context) {
        super(context);
    }

    public ElasticLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result comes from LinearLayout, so the later UP or CANCEL events reach this method
        // only when the layout takes the DOWN, for instance by being clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("easySender", "ElasticImageView ACTION_DOWN");
                showAnim(TURN_SMALL);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("easySender", "ElasticImageView ACTION_MOVE");;
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                showAnim(TURN_BIG);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void resetShape() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    ValueAnimator mAnim;
    /**
     * Example: a DOWN at scale 1.0 starts an animation from 1.0 to 0.8. If UP arrives midway at,
     * say, 0.9, that animator is cancelled and a new one runs from 0.9 to 1.0 over the full 200
     * ms.
     */
    private void showAnim(int type) {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        float fromVal = 0.0f;
        float toVal   = 0.0f;
        if (type == TURN_SMALL) {
            fromVal = getScaleX();
            toVal   = 0.8f;
        }else {
            // The update listener and resetShape set both axes together, so reading the Y scale
            // gives the same starting point as the X scale.
            fromVal = getScaleY();
            toVal   = 1.0f;
        }
        mAnim   = ValueAnimator.ofFloat(fromVal, toVal);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
             @Override
             public void onAnimationUpdate(ValueAnimator valueAnimator) {
                 setScaleX((Float) mAnim.getAnimatedValue());
                 setScaleY((Float) mAnim.getAnimatedValue());
             }
         });
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field when the animation ends lets the next showAnim skip the
                // cancel step.
                mAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
