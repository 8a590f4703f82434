/*
 * Both overrides truncate the value toward zero and append the kw·h unit, so 3.9 becomes "3kw·h"
 * and -0.5 becomes "0kw·h".
 */
package com.valbevio.sleep.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class YAxisValueFormatter extends ValueFormatter {
    private DecimalFormat mFormat;

    public YAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return (int) value + "kw·h";
    }

    @Override
    public String getFormattedValue(float value) {
        return (int) value + "kw·h";
    }
}
