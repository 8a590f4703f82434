// Stand-in for MPAndroidChart's Description (not served by any registry): a small text the chart
// draws in its lower right corner.
package com.github.mikephil.charting.components;

/**
 * Description text; offsets are in dp from the lower right corner.
 */
public class Description {
    private String mText = "";
    private float mXOffset;
    private float mYOffset;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
