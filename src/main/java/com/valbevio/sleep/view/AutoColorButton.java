/*
 * A text view that animates its background between a normal and a pressed color as it is touched.
 * The two-argument constructor reads both colors from the colorbutton styleable attributes and
 * paints the normal one; the other constructors leave both colors at zero. Each down, up or cancel
 * starts a fresh 200 ms ARGB fade, and the event still goes to the base class afterwards.
 */
package com.valbevio.sleep.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valbevio.sleep.R;

import java.util.Timer;

public class AutoColorButton extends TextView{
    private Timer mTimer;
    private float LIMITE_SCALE = 0.85f;
    private float STEP = 0.035f;
    private static final int TURN_SMALL = 0;
    private static final int TURN_BIG = 1;

    private int mNColor;
    private int mHColor;

    public AutoColorButton(Context context) {
        super(context);
    }

    public AutoColorButton(Context context, AttributeSet attrs){
        super(context, attrs);
        // An attribute that is not set reads as 0, a fully transparent color, and the array is
        // recycled once both values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.colorbutton);
         mNColor = typedArray.getColor(R.styleable.colorbutton_normal_color,0);
         mHColor = typedArray.getColor(R.styleable.colorbutton_pressed_color,0);
        typedArray.recycle();
        setBackgroundColor(mNColor);
    }

    public AutoColorButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down fades from the normal to the pressed color; up and cancel fade back, and cancel also
        // resets the scale.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                showAnim(mNColor, mHColor);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("easySender", "ElasticImageView ACTION_UP");
                showAnim(mHColor, mNColor);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("easySender", "ElasticImageView ACTION_CANCEL");
                showAnim(mHColor, mNColor);
                setScaleX(1);
                setScaleY(1);
                break;
            // Outside touches leave the color and scale unchanged.
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // The color fade does not consume the event, so the base TextView still decides whether
        // the touch is handled and clicks keep working.
        return super.onTouchEvent(event);
    }

    private void showAnim(int color1, int color2) {
        // The animator calls setBackgroundColor through the property name, and ArgbEvaluator
        // blends alpha, red, green and blue separately, so a fade from red to blue passes through
        // purple instead of stepping through the raw packed integers.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(this, "backgroundColor", color1, color2);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.setDuration(200);
        // The update listener does nothing; the property setter alone repaints the background on
        // each frame.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        valueAnimator.start();
    }
}
