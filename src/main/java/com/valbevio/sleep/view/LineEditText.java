/*
 * An EditText that builds a gray Paint when it is constructed; it has only the
 * context-and-attributes constructor, so it is created from layout XML.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
    private Paint linePaint;
    private int paperColor;        // 纸张颜色

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint   = new Paint();
        linePaint.setColor(Color.GRAY);     // 颜色灰色
    }
}
