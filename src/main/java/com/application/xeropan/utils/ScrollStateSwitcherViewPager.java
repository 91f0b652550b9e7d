/*
 * A ViewPager whose touch paging can be switched on and off. While swipeAble is false, both touch
 * overrides return false, so the pager neither intercepts nor handles gestures. Child views still
 * get their events, and page changes made from code are untouched.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollStateSwitcherViewPager extends ViewPager {

    /**
     * Starts false, so swiping stays off until setSwipeAble(true) is called.
     */
    boolean swipeAble = false;

    public ScrollStateSwitcherViewPager(Context context) {
        super(context);
    }

    public ScrollStateSwitcherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!swipeAble ){
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeAble ){
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setSwipeAble(boolean swipeAbleState){
        swipeAble = swipeAbleState;
    }

    public boolean isSwipeAble () {
        return swipeAble;
    }
}
