package com.valbevio.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used by list screens in layouts.
 */
public class ReboudRecycleView extends RecyclerView {

    public ReboudRecycleView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor; without it the class can't be used
     * from XML.
     */
    public ReboudRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboudRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
