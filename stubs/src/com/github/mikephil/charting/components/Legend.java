// Stand-in for MPAndroidChart's Legend (not served by any registry): only the legend form a data
// set can name.
package com.github.mikephil.charting.components;

/**
 * Chart legend; the stand-in chart draws no legend.
 */
public class Legend {
    public enum LegendForm {
        NONE
    }
}
