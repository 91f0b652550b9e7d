/*
 * ScrollView that reports reaching the bottom. On every scroll change it compares the last child's
 * bottom with the bottom edge of the visible area and calls the registered listener when they are
 * exactly equal. ScrollView then handles the change as usual.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;
 
    public XScrollView(Context context) {
        super(context);
    }
 
    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
 
    @Override
    protected void onScrollChanged(int itemChangedIndex, int y, int oldx, int oldy) {
        // At least one child is needed; with none, getChildAt(-1) returns null.
        View view = getChildAt(getChildCount() - 1);
        // Example: child bottom 1500, height 500, scrollY 1000 gives diff 0 and the listener
        // fires; scrollY 999 gives diff 1 and nothing is called.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        if (diff == 0) {
            if (scrollViewListener != null) {
                // The first argument holds the horizontal scroll position and is passed on as x.
                scrollViewListener.onScrollEnded(this, itemChangedIndex, y, oldx, oldy);
            }
        }
 
        super.onScrollChanged(itemChangedIndex, y, oldx, oldy);
    }
 
    public static interface ScrollViewListener {
        void onScrollEnded(XScrollView scrollView, int x, int y, int oldx,
                int oldy);
    }
}
