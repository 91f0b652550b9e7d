/*
 * ScrollView whose scrolling can be switched off and on at runtime through setScrollingEnabled.
 * When it is off, onInterceptTouchEvent stops taking gestures from child views and onTouchEvent
 * rejects ACTION_DOWN, so this view does not scroll.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ProfileScrollView extends ScrollView {
    /**
     * Starts true, so the view scrolls like a plain ScrollView until it is disabled.
     */
    private boolean scrollable = true;

    public ProfileScrollView(Context context) {
        super(context);
    }

    public ProfileScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfileScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for ACTION_DOWN tells the framework this view does not take the
                // gesture, so it receives none of that gesture's later events. Other actions still
                // reach ScrollView.
                if (!scrollable)
                    result = false;
                else
                    result = super.onTouchEvent(ev);
                break;
            default:
                result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep every touch while scrolling is off.
        if (!scrollable)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollable = enabled;
    }

    public boolean isScrollable() {
        return scrollable;
    }
}
