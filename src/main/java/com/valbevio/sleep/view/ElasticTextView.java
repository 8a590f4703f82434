/*
 * Gives a TextView a press effect by animating its scale: a touch down shrinks it toward
 * LIMITE_SCALE, and a release or cancel grows it back to 1.0. The shrink target defaults to 0.85
 * and can be set per view through the elastic_scale attribute of the elastic_button styleable.
 * Every change goes through showAnim, which cancels the animator held in mAnim before it starts a
 * new 200 ms decelerating one from the current scale.
 */
package com.valbevio.sleep.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.valbevio.sleep.R;

import java.util.Timer;

public class ElasticTextView extends TextView {

    private float LIMITE_SCALE      = 0.85f;
    private float STEP              = 0.035f;
    private boolean bCanAnim        = true;
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG   = 1;
    private Timer mTimer;

    public ElasticTextView(Context context) {
        super(context);
    }

    public ElasticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the attribute; views built with the one- or three-argument
        // constructor keep 0.85. A layout that sets elastic_scale to 0.9 makes a press shrink the
        // text to 90 percent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.elastic_button);
        LIMITE_SCALE = typedArray.getFloat(R.styleable.elastic_button_elastic_scale, LIMITE_SCALE);
        typedArray.recycle();
    }

    public ElasticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN starts the shrink, UP and CANCEL start the grow, and MOVE changes nothing. The
        // event is then still handed to TextView, whose result decides whether later events of the
        // gesture arrive here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("easySender", "ElasticTextView ACTION_DOWN");
                showAnim(TURN_SMALL);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("easySender", "ElasticTextView ACTION_MOVE");;
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticTextView ACTION_UP");
                showAnim(TURN_BIG);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticTextView ACTION_CANCEL");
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
    private void showAnim(int type) {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        float fromVal = 0.0f;
        float toVal   = 0.0f;
        // Example: with LIMITE_SCALE at 0.85, a DOWN at scale 1.0 animates from 1.0 to 0.85. An UP
        // that comes once it has reached 0.9 cancels that and animates from 0.9 to 1.0.
        if (type == TURN_SMALL) {
            fromVal = getScaleX();
            toVal   = LIMITE_SCALE;
        }else {
            // The update listener and resetShape set both axes together, so the Y scale equals the
            // current X scale here.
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
