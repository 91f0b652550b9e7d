/*
 * Base scroll observer for an ObservableScrollView. Each scroll change becomes two callbacks that
 * subclasses may override: one gets half the vertical offset, the other the full offset.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.widget.ScrollView;

import com.application.xeropan.views.ObservableScrollView;

public abstract class HidingScrollListener implements ObservableScrollView.OnScrollChangedListener {

    public HidingScrollListener(Context context) {
    }
    public HidingScrollListener() {

    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int y, int oldl, int oldy) {
        // Uses the absolute position, not the change since oldy. A scroll to y 301 gives onMoved
        // 150 by integer division and onMovedClear 301.
        onMoved(Math.abs(y) / 2);
        onMovedClear(Math.abs(y));
    }

    public void onMoved(int distance) {

    }
    public void onMovedClear(int distance) {

    }
}
