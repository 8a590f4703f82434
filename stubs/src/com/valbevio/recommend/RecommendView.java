// Stand-in for com.valbevio.recommend.RecommendView (the maker's own view, not served by any
// registry): the settings page's recommendation block, reduced to its title.
package com.valbevio.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical block headed by the title "推荐", which {@link #hideTitle()} hides.
 */
public class RecommendView extends LinearLayout {
    private final TextView mTitle;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setText("推荐");
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void hideTitle() {
        mTitle.setVisibility(GONE);
    }
}
