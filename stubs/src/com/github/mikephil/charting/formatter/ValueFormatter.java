// Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): turns chart values into
// the texts drawn for axis labels and bar values.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Text for a chart value. Subclasses override the form they need; the others fall back to
 * {@link #getFormattedValue(float)}.
 */
public abstract class ValueFormatter {

    /** A whole number without decimals, otherwise one decimal: 3 gives "3", 2.25 gives "2.3". */
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value) here, so 3 gives "3.0" there, not "3".
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** The label an axis draws at value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value, axis);
    }
}
