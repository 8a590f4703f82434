/*
 * Stateless helpers that each build and start one animation on the given view, mostly a
 * ValueAnimator whose update listener writes scale, alpha, translation, rotation or text.
 * Scale-based methods first set the pivot as a fraction of the view's current width and height, so
 * they need a laid-out view; before layout both sizes are 0 and the pivot sits at the top-left.
 * rotateInfinite stores its animator in the view tag, and ProgreeCallback and AnimateCallback let
 * callers follow runScaleBounce2 and runTranslationFromLeft.
 */
package com.valbevio.sleep.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.valbevio.sleep.view.SpringScaleInterpolator;

/**
 * 针对对象属性做动画
 * scaleX
 * translationX
 */
public class AnimateUtils {


    /**
     * 播放帧动画
     * @param backgroundRes  播放的帧Res
     * @param end            是否循环播放
     */
    public static void runFrameAnimation(final View view,
                                         final int[] backgroundRes, final boolean end){
        // Each frame shows for 50 ms, so 10 resources make a 500 ms cycle; setOneShot(!end) loops
        // when end is true and plays once when it is false.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for(int i = 0; i< backgroundRes.length; i++){
            animationDrawable.addFrame(view.getContext().getResources().getDrawable(backgroundRes[i]),50);
        }
        animationDrawable.setOneShot(!end);
        view.setBackground(animationDrawable);
        animationDrawable.start();
    }


    public static void runBounceAnimation(final View target) {
        // A 2% pulse: scale rises to 1.02 and returns to exactly 1.0 within 400 ms, leaving the
        // view at its normal size.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.02f, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setScaleX((Float) animation.getAnimatedValue());
                target.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static void runScaleInfinite(final View view){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",0.8f,1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat( view,"scaleY",0.8f,1);
        // Both axes repeat 0.8 to 1 forever; the 3000 ms start delay applies once, not before each
        // repeat.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setStartDelay(3000);
        scaleX.setStartDelay(3000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX,scaleY);
        // The set-level duration and interpolator override each child's, so every cycle lasts 2000
        // ms.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animatorSet.start();
    }

    /**
     * 回弹
     * @param target
     * @param x
     * @param y
     */
    public static void runScaleBounce(final View target,final float x,final float y){
        // x and y are fractions of the size: 0.5, 0.5 pivots on the centre, and 0, 0 on the
        // top-left corner.
        target.setPivotX(target.getWidth() * x);
        target.setPivotY(target.getHeight() * y);
        ValueAnimator animator = ValueAnimator.ofFloat( 0.0f, 1.0f);
        // The overshoot interpolator carries the scale past 1 before it settles on 1, which gives
        // the bounce.
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setScaleX((Float) animation.getAnimatedValue());
                target.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 水波纹画
     * @param target
     */
    public static void runWave(final View target) {
        target.setPivotX(target.getWidth() * 0.5f);
        target.setPivotY(target.getHeight() * 0.5f);
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale grows while alpha falls as 1 - value, so the view fades as it expands over
                // each 3000 ms cycle.
                Float value = (Float) animation.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
                target.setAlpha(1.0f - value);
                // Frames at or above 0.999, which include the end of each cycle and the overshoot
                // past 1, snap the scale to 0 so the next repeat starts from nothing.
                if (value >= 0.999f) {
                    target.setScaleX(0.0f);
                    target.setScaleY(0.0f);
                }
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }


    /**
     * 旋转画
     * @param target
     */
    public static void rotateInfinite(final View target) {

        target.setPivotX(target.getWidth() * 0.5f);
        target.setPivotY(target.getHeight() * 0.5f);

        // One full turn every 5000 ms at constant speed, repeated forever.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 360.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000 * 5);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setRotation((Float) animation.getAnimatedValue());
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        // Storing the animator in the tag lets the caller fetch and cancel it later; it overwrites
        // any tag already set.
        target.setTag(animator);
    }


    /**
     * 回弹
     * @param target
     * @param x
     * @param y
     */
    public static void runScaleBounce2(final View target,final float x,final float y,final ProgreeCallback callback){
        target.setPivotX(target.getWidth() * x);
        target.setPivotY(target.getHeight() * y);
        // Scale goes from 1.1 down to 0 and back to 1.1 within 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat( 1.1f, 0.0f, 1.1f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setScaleX((Float) animation.getAnimatedValue());
                target.setScaleY((Float) animation.getAnimatedValue());
                float pregrees = (float) animation.getAnimatedValue();
                // Progress is the scale truncated to int: 1 while the scale is at least 1 and 0
                // below that, so 0.6 gives 0 and 1.05 gives 1. callback must not be null, or the
                // first update throws.
                callback.onPregress((int) pregrees);
            }
        });
        animator.start();
    }


    /**
     * 缩小，消失
     * @param target 目标
     * @param x 中心坐标
     * @param y 中心坐标
     */
    public static void runScaleDisappear(final View target,final float x,final float y){
        target.setPivotX(target.getWidth() * x);
        target.setPivotY(target.getHeight() * y);
        // Shrinks from 1 to 0 in 500 ms; the view stays at scale 0 afterwards, and its visibility
        // is unchanged.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f,0.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setScaleX((Float) animation.getAnimatedValue());
                target.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    public static void runTranslationFromLeft(final View target, final AnimateCallback callback){
        // Starts 1.5 widths off to the left, so width 200 starts at -300, and overshoots slightly
        // past 0 before settling.
        ValueAnimator animator = ValueAnimator.ofFloat( -(int)(target.getWidth() * 1.5),0);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        // Added after start but before the animation can end, so onAnimationEnd still reaches the
        // callback; a null callback is allowed.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if(callback != null){
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Receives runScaleBounce2 progress as the truncated scale value.
     */
    public interface ProgreeCallback{
        void onPregress(int p);
    }
    /**
     * Called when the runTranslationFromLeft slide ends, including after a cancel.
     */
    public interface AnimateCallback{
        void onFinish();
    }

    /**
     * 数字自增动画
     * @param targetView
     * @param start
     * @param end
     */
    public static void runNumber(final TextView targetView,final int start,int end){
        // Animates floats and shows intValue, which truncates, so the text counts up or down and
        // the last frame shows end exactly; the decelerate interpolator makes early numbers change
        // fastest.
        ValueAnimator animator = ValueAnimator.ofFloat(start,end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                targetView.setText(String.valueOf(((Float) animation.getAnimatedValue()).intValue()));
            }
        });
        animator.start();
    }


    /**
     * alpha渐现
     * @param target
     * @param dur
     */
    public static void runAlphaIn(final View target, int dur){
        // Fades from transparent to opaque over dur milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(dur);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    /**
     * Alpha渐隐
     * @param target
     * @param dur
     */
    public static void runAlphaOut(final View target,int dur){
        // Fades to fully transparent over dur milliseconds; visibility stays unchanged.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(dur);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Alpha闪烁
     * @param target
     * @param dur
     */
    public static void runAlphaInOutInfinite(final View target,int dur){
        // Each cycle of dur ms goes from 0.3 to 1 and back to 0.3, so repeats join without a jump
        // and the view never drops below 0.3 alpha.
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.0f,0.3f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(dur);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

}
