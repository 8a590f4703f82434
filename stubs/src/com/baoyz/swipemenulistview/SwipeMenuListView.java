// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served by any registry): the app
// only declares a field of this type, so it is a plain ListView.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView; the swipe menus of the real widget are not used by the app.
 */
public class SwipeMenuListView extends ListView {
    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
