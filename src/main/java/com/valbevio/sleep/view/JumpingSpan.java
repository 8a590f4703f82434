package com.valbevio.sleep.view;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

/**
 * Makes one letter of a TextView jump once: it rises by amplitude times the font's ascent and
 * falls back over duration ms, starting position * delay ms after creation, so a span per letter
 * gives a wave running along the text.
 */
public class JumpingSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {

    private final TextView mView;
    private final float mAmplitude;
    private int mShift;

    public JumpingSpan(TextView view, int duration, int position, int delay, float amplitude) {
        mView = view;
        mAmplitude = amplitude;
        // 0 to 1 to 0: the letter peaks half-way through duration and ends with no shift.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(duration);
        // Cast before multiplying so position * delay can't overflow int; e.g. letter 3 with delay
        // 100 starts at 300 ms.
        animator.setStartDelay((long) position * delay);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // ascent is negative, so the shift moves the letter up
        mShift = (int) (mView.getPaint().ascent() * mAmplitude * value);
        mView.invalidate();
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Applied for both measuring and drawing, so the line metrics and the drawn place of the
        // letter agree.
        tp.baselineShift += mShift;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += mShift;
    }
}
