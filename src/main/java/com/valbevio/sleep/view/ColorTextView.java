/*
 * A text view whose setAnimColor fades the background from its current color to a new one over 200
 * ms, or sets the new color at once when no starting color can be read.
 */
package com.valbevio.sleep.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColorTextView extends TextView {
    private static final int CYAN = 0xFF80FFFF;
    private static final int BLUE = 0xFF8080FF;
    private static final int RED = 0xFFFF8080;
    private static final int GREEN = 0xFF80FF80;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimColor(int color) {
        Drawable drawable = getBackground();
        // Only a ColorDrawable background gives a color to start from; any other background, or
        // none, is replaced directly.
        if (drawable instanceof ColorDrawable) {
            try {
                int currentColor = ((ColorDrawable) drawable).getColor();
                // With ARGB blending, a fade from 0xFF80FFFF to 0xFFFF8080 moves red up and green
                // and blue down on their own; if building or starting the animator throws, the
                // catch sets the final color without a fade.
                ValueAnimator anim = ObjectAnimator.ofInt(this, "backgroundColor", currentColor, color);
                anim.setDuration(200);
                anim.setEvaluator(new ArgbEvaluator());
                anim.setRepeatCount(0);
                anim.start();
            } catch (Exception e) {
                setBackgroundColor(color);
            }
        } else {
            setBackgroundColor(color);
        }
    }
}
