// Stand-in for MPAndroidChart's AxisBase (not served by any registry): the look of one chart axis,
// kept as plain values that BarChart reads when drawing.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Settings shared by the x and y axes. Text size and line width are in dp. The stand-in chart
 * draws no grid lines and no right axis, and the x axis line only: the app turns the others off.
 */
public abstract class AxisBase {
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    /**
     * Stays 0 unless set, where MPAndroidChart fits it to the data.
     */
    private float mAxisMinimum;
    private ValueFormatter mValueFormatter;

    /**
     * Ignored; in MPAndroidChart a disabled axis is not drawn.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /** The stand-in spaces the labels evenly, forced or not. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter given, or null for the chart's default text. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
