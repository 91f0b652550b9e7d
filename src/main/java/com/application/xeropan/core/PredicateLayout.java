/*
 * Measures and places children with one wrapping rule: a visible child joins the current row
 * unless it would pass the inner width while the row already holds something. Each row is as tall
 * as its tallest child. onLayout repeats the wrapping with the final bounds and records where the
 * next child would start, so the next-position getters hold meaningful values only after a layout
 * pass.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right and starts a new row when the next child does
 * not fit. getNextXPos/getNextYPos tell where a child added now would be placed.
 */
public class PredicateLayout extends ViewGroup {

    private int nextXPos;
    private int nextYPos;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Under a bounded width, children may be at most the inner width. Height is always
        // unconstrained, so each child chooses its own.
        int childWidthSpec = unbounded ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never break a row.
            if (child.getVisibility() == GONE) continue;
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            // The x > 0 guard keeps a child wider than the row on a row of its own, with no empty
            // row above it. With inner width 300 and children 120, 120, 120, the third starts at
            // x=240; 360 > 300, so it wraps to y = first row height.
            if (!unbounded && x > 0 && x + childWidth > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            maxWidth = Math.max(maxWidth, x);
        }

        // An unbounded width reports the widest row plus padding; otherwise the whole given width
        // is taken, even if every row is narrower.
        int measuredWidth = unbounded ? maxWidth + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the summed row heights to the parent's height spec.
        setMeasuredDimension(measuredWidth, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, applied to the width actually given, so positions match
            // measurement when that width is the measured one.
            if (x > 0 && x + childWidth > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + childWidth, getPaddingTop() + y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // x and y now mark the end of the last row, where the next child would start if it fits; a
        // wider child would still wrap.
        nextXPos = x;
        nextYPos = y;
    }

    public int getNextXPos() {
        return nextXPos;
    }

    public int getNextYPos() {
        return nextYPos;
    }
}
