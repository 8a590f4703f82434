/*
 * A ScrollView that reports every scroll position change to one optional listener, after the base
 * class has handled the change.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AlkScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public AlkScrollView(Context context) {
        super(context);
    }

    public AlkScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlkScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Nothing is reported until setScrollViewListener is called, and passing null stops
        // reporting again.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        /**
         * Gets the view that scrolled, then the new x and y offsets, then the previous ones.
         */
        void onScrollChanged(ScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }
}
