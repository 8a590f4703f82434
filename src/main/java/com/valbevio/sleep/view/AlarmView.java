/*
 * Inflates an alarm layout into itself and forwards clicks from its confirm, later and root child
 * views to listeners the caller supplies, and sets the text of its content view. Only the
 * Context-only constructor stores the context and calls init, which finds the child views that
 * setListener, setViewListener and setContent then use, so those methods depend on init having run
 * first.
 */
package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.sleep.R;

public class AlarmView extends LinearLayout {
    private static long TIME_OFFSET = 1000;
    private static float OFFSET = 12;

    private Context mContext;
    private View mRoot;
    private TextView mContentText;
    private TextView mConfirm;
    private TextView mLater;
    private Integer mLastY = null;
    private long mDownTime;
    private OnTouchCallback mCallback;
    View.OnClickListener mClickListener;

    public interface OnTouchCallback {
        void onEvent();
    }

    public void setEventListener(OnTouchCallback callback) {
        mCallback = callback;
    }

    public AlarmView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates R.layout.activity_alarm with this view as parent, then caches the content text, the
     * confirm and later views, and the root click layout by id.
     */
    void init() {
        LayoutInflater.from(mContext).inflate(R.layout.activity_alarm, this);
        mContentText = (TextView) findViewById(R.id.content_text);
        mConfirm = (TextView) findViewById(R.id.drink);
        mLater= (TextView) findViewById(R.id.later);
        mRoot = findViewById(R.id.clicklayout);
    }

    /**
     * Each child gets its own wrapper, so the confirm view forwards to listener and the later view
     * to rlistener, with the clicked view passed through.
     */
    public void setListener(final OnClickListener listener, final OnClickListener rlistener) {
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        mLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rlistener.onClick(view);
            }
        });
    }

    public void setViewListener(OnClickListener clickListener) {
        // The listener is kept in a field as well as attached to the root click layout, so a later
        // call replaces the previous one on that view.
        mClickListener = clickListener;
        mRoot.setOnClickListener(mClickListener);
    }

    public void setContent(String content) {
        mContentText.setText(content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
