// Stand-in for MPAndroidChart's BarData (not served by any registry): the data sets a BarChart
// draws and their value text size.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All bars of a chart. The value text size is in dp.
 */
public class BarData {
    private final List<BarDataSet> mDataSets;
    private float mValueTextSize = 10f;

    public BarData(BarDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
