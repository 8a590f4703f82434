// Stand-in for MPAndroidChart's AxisBase (not served by any registry): the look of one chart axis,
// kept as plain values that BarChart reads when drawing.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Settings shared by the x and y axes. Text size and line width are in dp.
 */
public abstract class AxisBase {
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mCustomAxisMin;
    private float mAxisMinimum;
    private ValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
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

    /** With force false the count is a wish: the chart may round the steps between labels. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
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
