// Stand-in for MPAndroidChart's YAxis (not served by any registry): a vertical value axis.
package com.github.mikephil.charting.components;

/**
 * A value axis at the left or right side of the chart.
 */
public class YAxis extends AxisBase {
}
