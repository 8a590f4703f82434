// Stand-in for com.jyn.marqueetextview.MarqueeView (not served by any registry): a one-line
// TextView whose text, when wider than the view, scrolls from right to left in a loop between
// startAnim() and stopAnim().
package com.jyn.marqueetextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Marquee text. While running, the text moves left at 30 dp per second and follows itself with a
 * gap; text that fits the view stays still.
 */
public class MarqueeView extends TextView {
    private static final float SPEED_DP_PER_SECOND = 30f;
    private static final float GAP_DP = 40f;

    private boolean mRunning;
    private float mOffset;
    private long mLastFrameTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            long now = System.currentTimeMillis();
            float density = getResources().getDisplayMetrics().density;
            mOffset += SPEED_DP_PER_SECOND * density * (now - mLastFrameTime) / 1000f;
            mLastFrameTime = now;
            float period = getPaint().measureText(getText().toString()) + GAP_DP * density;
            if (period > 0) mOffset %= period;
            invalidate();
            postOnAnimation(this);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    /** Starts scrolling from the text's start. */
    public void startAnim() {
        removeCallbacks(mFrame);
        mRunning = true;
        mOffset = 0;
        mLastFrameTime = System.currentTimeMillis();
        postOnAnimation(mFrame);
    }

    /** Stops scrolling; the text goes back to its place. */
    public void stopAnim() {
        mRunning = false;
        removeCallbacks(mFrame);
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            mLastFrameTime = System.currentTimeMillis();
            postOnAnimation(mFrame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        float textWidth = paint.measureText(text);
        int left = getCompoundPaddingLeft();
        int right = getWidth() - getCompoundPaddingRight();
        if (!mRunning || textWidth <= right - left) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        float gap = GAP_DP * getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        float x = left - mOffset;
        float baseline = getBaseline();
        canvas.drawText(text, x, baseline, paint);
        canvas.drawText(text, x + textWidth + gap, baseline, paint);
        canvas.restore();
    }
}
