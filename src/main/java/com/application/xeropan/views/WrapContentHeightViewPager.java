/*
 * Extends ViewPager so its height follows its child at index 0 and its page-scroll duration can be
 * scaled. onMeasure measures that child with the pager's own specs and sets the height through
 * measureHeight. measureHeight honours EXACTLY and AT_MOST limits. Both constructors swap
 * ViewPager's private scroller, by reflection, for a ScrollerCustomDuration built with the pager's
 * own interpolator, which setScrollDurationFactor then adjusts.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.application.xeropan.utils.ScrollerCustomDuration;

import java.lang.reflect.Field;

public class WrapContentHeightViewPager extends ViewPager {

	private ScrollerCustomDuration mScroller = null;
	
    public WrapContentHeightViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the child at index 0, whichever page that is, measured with the pager's own specs.
        View child = getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param view        The base view with already measured height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // For a child measured at 620 px: AT_MOST 500 gives 500, UNSPECIFIED gives 620 and EXACTLY
        // 300 gives 300; with no child, only EXACTLY yields a nonzero height.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
    
    private void postInitViewPager() {
        // Any reflection failure is swallowed, leaving the default scroller in place and mScroller
        // null, so setScrollDurationFactor would then throw NullPointerException.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // The interpolator field is static, hence get(null); reusing it keeps ViewPager's own
            // easing.
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(),
            		(Interpolator)interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }
}
