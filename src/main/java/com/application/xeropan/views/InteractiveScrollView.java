/*
 * ScrollView that calls a listener whenever a scroll change leaves the bottom edge of its last
 * child exactly at the bottom of the visible area.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {
    /**
     * Null by default; while it is null, reaching the bottom notifies no one.
     */
    OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // grab the last child placed in the ScrollView, we need it to determinate
        // if we are at the end of the ScrollView or not
        View view = getChildAt(getChildCount() - 1);
        // The gap below the visible area. With the child's bottom at 2000, a height of 800 and
        // scrollY 1200, diff is 0 and the listener fires.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // Only an exact zero counts; any scroll position short of the end gives a positive diff.
        if (diff == 0) {
               if(mListener != null){
                    mListener.onBottomReached();
               }
        }
        // The superclass hook runs after the bottom check, on every scroll change.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public OnBottomReachedListener getOnBottomReachedListener() {
        return mListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mListener = onBottomReachedListener;

    }

    public interface OnBottomReachedListener {
        public void onBottomReached();
    }
}
