// Stand-in for the WheelPicker widget of com.itheima.wheelpicker (not served by any registry): a
// View showing three rows of its items with the selected one in the middle; a vertical drag moves
// the selection and the listener hears of it.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items. Three rows are visible, each a third of the height; the middle row is the
 * selected item. Dragging moves the items with the finger; on release the wheel settles on the row
 * nearest the middle and reports it through {@link OnWheelChangeListener#onWheelSelected(int)},
 * as does {@link #setSelectedItemPosition(int)}.
 */
public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final int VISIBLE_ITEMS = 3;

    /** Hears the wheel move, settle and change state. */
    public interface OnWheelChangeListener {
        /** offset: how far in px the wheel is scrolled from its first item. */
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final List<Object> mData = new ArrayList<>();
    private int mCurrentPosition;
    /** Drag offset in px of the items from their rest place; positive moves them down. */
    private float mOffset;
    private float mLastY;
    private int mDownPosition;
    private int mState = SCROLL_STATE_IDLE;
    private OnWheelChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        if (mCurrentPosition > mData.size() - 1) mCurrentPosition = Math.max(0, mData.size() - 1);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    /** Selects position (kept within the data) and reports it to the listener. */
    public void setSelectedItemPosition(int position) {
        if (mData.isEmpty()) return;
        mCurrentPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = 0;
        invalidate();
        if (mListener != null) mListener.onWheelSelected(mCurrentPosition);
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float itemHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(dp(18));
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) (textWidth + dp(24)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dp(40) * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) return;
        float itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + itemHeight * VISIBLE_ITEMS / 2f;
        mPaint.setTextSize(Math.min(itemHeight * 0.5f, dp(18)));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = mCurrentPosition - 2; i <= mCurrentPosition + 2; i++) {
            if (i < 0 || i >= mData.size()) continue;
            float y = centerY + (i - mCurrentPosition) * itemHeight + mOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance < 0.5f) {
                mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
            } else {
                // Rows further from the middle fade out.
                int alpha = (int) Math.max(0, 255 * (1f - (distance - 0.5f) / 1.5f));
                mPaint.setColor(Color.argb(alpha, 0x99, 0x99, 0x99));
            }
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) return false;
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownPosition = mCurrentPosition;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState != SCROLL_STATE_DRAGGING) {
                    mState = SCROLL_STATE_DRAGGING;
                    if (mListener != null) mListener.onWheelScrollStateChanged(mState);
                }
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // A row that passes half way over the middle becomes the current one.
                while (mOffset > itemHeight / 2 && mCurrentPosition > 0) {
                    mCurrentPosition--;
                    mOffset -= itemHeight;
                }
                while (mOffset < -itemHeight / 2 && mCurrentPosition < mData.size() - 1) {
                    mCurrentPosition++;
                    mOffset += itemHeight;
                }
                mOffset = Math.max(-itemHeight / 2, Math.min(mOffset, itemHeight / 2));
                if (mListener != null) mListener.onWheelScrolled((int) (mCurrentPosition * itemHeight - mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mState != SCROLL_STATE_IDLE) {
                    mState = SCROLL_STATE_IDLE;
                    if (mListener != null) mListener.onWheelScrollStateChanged(mState);
                }
                if (mCurrentPosition != mDownPosition && mListener != null) {
                    mListener.onWheelSelected(mCurrentPosition);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
