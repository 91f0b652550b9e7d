/*
 * A ScrollStateSwitcherViewPager whose page-change animation length can be scaled. Both
 * constructors call postInitViewPager, which uses reflection to replace ViewPager's private
 * mScroller with a ScrollerCustomDuration built on ViewPager's own static interpolator.
 * setScrollDurationFactor then adjusts that scroller.
 */
package com.application.xeropan.tests;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.ScrollerCustomDuration;

import java.lang.reflect.Field;

public class TestViewPager extends ScrollStateSwitcherViewPager {
    private ScrollerCustomDuration mScroller = null;

    public TestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void postInitViewPager() {
        // A reflection failure is swallowed, which leaves the stock scroller in place and
        // mScroller null.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // get(null) reads the static sInterpolator field, so the custom scroller keeps
            // ViewPager's default easing.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Relies on the reflection swap having succeeded, because it dereferences mScroller.
        mScroller.setScrollDurationFactor(scrollFactor);
    }
    public TestViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

}
