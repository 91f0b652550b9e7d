package com.application.xeropan.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that snaps: when scrolling stops, the item that shows most of itself at
 * the start is scrolled to the start, and smooth scrolls also end with the item at the start.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager {

    private Context context;
    private RecyclerView recyclerView;

    public SnappyLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null) return;
        int first = findFirstVisibleItemPosition();
        // At the end of the list the first item cannot reach the start, so nothing snaps there.
        if (first == RecyclerView.NO_POSITION || findLastCompletelyVisibleItemPosition() == getItemCount() - 1) return;
        View firstView = findViewByPosition(first);
        if (firstView == null) return;

        boolean horizontal = getOrientation() == HORIZONTAL;
        int start = horizontal ? getDecoratedLeft(firstView) - getPaddingLeft() : getDecoratedTop(firstView) - getPaddingTop();
        int size = horizontal ? getDecoratedMeasuredWidth(firstView) : getDecoratedMeasuredHeight(firstView);
        if (start == 0 || size == 0) return;

        // start is negative or zero: the part of the first item scrolled out of view.
        int target = -start > size / 2 && first + 1 < getItemCount() ? first + 1 : first;
        recyclerView.smoothScrollToPosition(target);
    }
}
