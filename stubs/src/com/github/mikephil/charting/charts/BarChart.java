// Stand-in for MPAndroidChart's BarChart (not served by any registry): a View that draws the bars of
// its BarData scaled to the largest value, value texts above them, x labels below them through the
// x axis formatter and left value labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart. Each bar takes 85% of its one-unit slot on the x range; heights run from the left
 * axis minimum (0 unless set) to the largest value. animateXY grows the bars from the left and
 * from the baseline. Description, grid lines and the right axis, which the app turns off, are not
 * drawn.
 */
public class BarChart extends View {
    private static final float BAR_WIDTH = 0.85f;
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    /** The stand-in draws no description. */
    public void setDescription(Description description) {
    }

    /** The stand-in chart takes no touches. */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Ignored; MPAndroidChart lets pinch and double-tap zoom the chart unless this is turned off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Bars appear from left to right over durationX ms and grow from the baseline over durationY
     * ms.
     */
    public void animateXY(final int durationX, final int durationY) {
        final int duration = Math.max(durationX, durationY);
        mPhaseX = 0f;
        mPhaseY = 0f;
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(duration, 1));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Integer) animation.getAnimatedValue();
                mPhaseX = durationX <= 0 ? 1f : Math.min(1f, t / durationX);
                mPhaseY = durationY <= 0 ? 1f : Math.min(1f, t / durationY);
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static String label(ValueFormatter formatter, float value, AxisBase axis) {
        return (formatter != null ? formatter : DEFAULT_FORMATTER).getAxisLabel(value, axis);
    }

    /** Label values of a y axis, evenly from min to max. */
    private static List<Float> yLabels(YAxis axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = Math.max(axis.getLabelCount(), 2);
        for (int i = 0; i < count; i++) {
            values.add(min + i * (max - min) / (count - 1));
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = new ArrayList<>();
        if (mData != null) {
            for (BarDataSet set : mData.getDataSets()) {
                entries.addAll(set.getEntries());
            }
        }
        if (entries.isEmpty()) return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (BarEntry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        float minY = mAxisLeft.getAxisMinimum();
        if (maxY <= minY) maxY = minY + 1f;
        float rangeX = maxX - minX + 1f;

        // Room for the y labels at the left, the x labels below and the value texts.
        List<Float> yValues = yLabels(mAxisLeft, minY, maxY);
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float w = 0;
        for (float v : yValues) w = Math.max(w, mTextPaint.measureText(label(mAxisLeft.getValueFormatter(), v, mAxisLeft)));
        float left = getPaddingLeft() + dp(4) + w + dp(4);
        float right = getWidth() - getPaddingRight() - dp(4);
        float top = getPaddingTop() + dp(4) + dp(mData.getValueTextSize()) + dp(4);
        float bottom = getHeight() - getPaddingBottom() - dp(4) - dp(mXAxis.getTextSize()) - dp(6);
        if (right <= left || bottom <= top) return;
        float slot = (right - left) / rangeX;

        // Y labels.
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v : yValues) {
            float y = bottom - (v - minY) / (maxY - minY) * (bottom - top);
            canvas.drawText(label(mAxisLeft.getValueFormatter(), v, mAxisLeft), left - dp(4), y + mTextPaint.getTextSize() / 3, mTextPaint);
        }

        // Bars with their value texts; with mPhaseX < 1 only the left part of the bars shows.
        float shownMaxX = minX + (rangeX) * mPhaseX - 1f;
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            List<BarEntry> setEntries = set.getEntries();
            for (int i = 0; i < setEntries.size(); i++) {
                BarEntry e = setEntries.get(i);
                if (e.getX() > shownMaxX) continue;
                float cx = left + (e.getX() - minX + 0.5f) * slot;
                float value = minY + (e.getY() - minY) * mPhaseY;
                float barTop = bottom - (value - minY) / (maxY - minY) * (bottom - top);
                canvas.drawRect(cx - slot * BAR_WIDTH / 2, barTop, cx + slot * BAR_WIDTH / 2, bottom, mBarPaint);
                ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : DEFAULT_FORMATTER;
                String text = formatter.getFormattedValue(e.getY());
                if (text != null && !text.isEmpty()) {
                    mTextPaint.setColor(set.getValueTextColor(i));
                    canvas.drawText(text, cx, barTop - dp(4), mTextPaint);
                }
            }
        }

        // X axis line and labels below it, one label per step of rangeX / labelCount units.
        mLinePaint.setColor(mXAxis.getAxisLineColor());
        mLinePaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
        canvas.drawLine(left, bottom, right, bottom, mLinePaint);
        int step = (int) Math.max(1, Math.ceil(rangeX / Math.max(1, mXAxis.getLabelCount())));
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float x = minX; x <= maxX; x += step) {
            float cx = left + (x - minX + 0.5f) * slot;
            canvas.drawText(label(mXAxis.getValueFormatter(), x, mXAxis), cx, bottom + dp(4) + mTextPaint.getTextSize(), mTextPaint);
        }
    }
}
