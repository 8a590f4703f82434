package com.valbevio.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play progress ring: a faint full circle with the played part drawn as an arc clockwise from the
 * top, e.g. progress 25 of max 100 fills a quarter.
 */
public class PlayerCircleProgress extends View {

    private int mMax = 100;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;

    public PlayerCircleProgress(Context context) {
        this(context, null);
    }

    public PlayerCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke, e.g. 12 px at density 3.
        mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half of it keeps the ring
        // inside the padding.
        float half = mStrokeWidth / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // Skips a max of 0 or less, which would divide by zero, and an empty arc. Progress above
        // max is clamped to a full circle.
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(Color.WHITE);
            // drawArc counts 0° at 3 o'clock, so -90 starts at the top; 25 of 100 sweeps 90°.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }
}
