// Stand-in for MPAndroidChart's XAxis (not served by any registry): the horizontal axis, its labels
// drawn below the bars.
package com.github.mikephil.charting.components;

/**
 * The x axis; the stand-in chart puts its labels below the bars, where the app asks for them.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
