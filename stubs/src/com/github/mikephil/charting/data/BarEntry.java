// Stand-in for MPAndroidChart's BarEntry (not served by any registry): one bar, its x position and
// its value.
package com.github.mikephil.charting.data;

/**
 * One bar: x is its position, y its height.
 */
public class BarEntry {
    private final float mX;
    private final float mY;

    public BarEntry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
