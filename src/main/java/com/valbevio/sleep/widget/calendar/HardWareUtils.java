package com.valbevio.sleep.widget.calendar;

import android.content.Context;

/**
 * Screen size helpers for the calendar views.
 */
public class HardWareUtils {

    /** Design width in px that font sizes and spacing are scaled from. */
    public static final float DEFAULT_WIDTH = 720f;

    /** Screen width in px. */
    public static int getWidth(Context context) {
        // Follows the current orientation, so the value changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
