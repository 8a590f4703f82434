package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image that shrinks a little while pressed and grows back on release or cancel.
 */
public class ElasticImageView extends ImageView {

    public ElasticImageView(Context context) {
        super(context);
    }

    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling first lets the grow-back start from wherever the shrink got to,
                // instead of two animations fighting.
                animate().cancel();
                animate().scaleX(0.85f).scaleY(0.85f).setDuration(200).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().cancel();
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                break;
            default:
                break;
        }
        // Passing the event on keeps clicks working. UP and CANCEL only arrive when super takes
        // the DOWN, which needs the view to be clickable.
        return super.onTouchEvent(event);
    }
}
