/*
 * Adds no behaviour to RecyclerView. It declares only the three standard constructors, so it can
 * be inflated from XML or created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The fallback island's scrolling list of indicators.
 */
public class ScrollHandleRecyclerView extends RecyclerView {

    public ScrollHandleRecyclerView(Context context) {
        super(context);
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
