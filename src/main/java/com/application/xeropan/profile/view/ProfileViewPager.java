package com.application.xeropan.profile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The profile's tab pager. Swiping between tabs is off until setSwipeable(true); the tabs still
 * change from code and from the tab strip.
 */
public class ProfileViewPager extends ViewPager {

    private boolean swipeable = false;

    public ProfileViewPager(Context context) {
        super(context);
    }

    public ProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
