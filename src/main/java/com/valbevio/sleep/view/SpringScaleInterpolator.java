package com.valbevio.sleep.view;

import android.view.animation.Interpolator;

/**
 * Spring curve: overshoots 1 and settles on it in fading swings. A smaller factor swings faster,
 * e.g. 0.4 gives about two and a half swings.
 */
public class SpringScaleInterpolator implements Interpolator {

    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine is sin(-π/2) = -1, so the curve starts at exactly 0. By input 1 it
        // is within about 0.001 of 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
