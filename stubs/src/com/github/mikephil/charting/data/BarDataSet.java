// Stand-in for MPAndroidChart's BarDataSet (not served by any registry): a list of bars with their
// colour and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars drawn in one colour, each with a value text above it.
 */
public class BarDataSet {
    private final List<BarEntry> mEntries;
    private int mColor = Color.rgb(140, 234, 255);
    private List<Integer> mValueTextColors = new ArrayList<>();
    private ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries == null ? new ArrayList<BarEntry>() : entries;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    /** Removes every bar. */
    public void clear() {
        mEntries.clear();
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /** The stand-in chart draws no legend. */
    public void setForm(Legend.LegendForm form) {
    }

    /** One colour per bar value text; bars past the list's end reuse it from the start. */
    public void setValueTextColors(List<Integer> colors) {
        mValueTextColors = colors;
    }

    public int getValueTextColor(int index) {
        if (mValueTextColors == null || mValueTextColors.isEmpty()) return Color.BLACK;
        return mValueTextColors.get(index % mValueTextColors.size());
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter given, or null for the chart's default text. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
