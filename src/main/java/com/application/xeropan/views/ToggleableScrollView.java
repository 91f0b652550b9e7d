/*
 * Scroll view whose scrolling can be switched off: the flag set through setScrollingEnabled makes
 * both touch handlers stop passing events on to the ObservableScrollView logic.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToggleableScrollView extends ObservableScrollView {

    private boolean mScrollable = true;

    public ToggleableScrollView(Context context) {
        super(context);
    }

    public ToggleableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's handling and only stores the flag, which the next touch event reads.
     */
    @Override
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, ACTION_DOWN returns false, so the view never claims the gesture; all
        // other actions still reach super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return mScrollable ? super.onTouchEvent(ev) : mScrollable;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returning false while disabled leaves every touch to the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not scrollable
        if (!mScrollable) return false;
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
