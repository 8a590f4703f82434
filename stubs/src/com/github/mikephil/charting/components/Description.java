// Stand-in for MPAndroidChart's Description (not served by any registry): a chart's description
// text. The app clears it, so the stand-in chart draws none and keeps nothing.
package com.github.mikephil.charting.components;

/**
 * Description text and its offsets; not drawn.
 */
public class Description {

    public void setText(String text) {
    }

    public void setXOffset(float offset) {
    }

    public void setYOffset(float offset) {
    }
}
