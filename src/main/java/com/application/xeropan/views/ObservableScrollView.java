/*
 * A ScrollView that forwards each scroll change to two optional listeners, reports when the
 * visible bottom nears the end of its content, and can have scrolling switched off. The bottom
 * test runs inside every scroll callback using a threshold of four list item heights, set once at
 * construction. With scrolling disabled, the scroll range reads as 0, touches are not intercepted
 * from children, and touches reaching this view are turned into a release and consumed.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.application.xeropan.R;

public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    /**
     * Each listener slot holds one listener; a later setter call replaces the earlier one, and
     * null turns it off.
     */
    private OnScrollChangedListener mOnScrollChangedListener;
    private OnBottomReachedListener onBottomReachedListener;
    private OnScrollChangedListener mOnTutorialScrollChangedListener;

    /**
     * Distance in pixels from the content's bottom within which onBottomReached fires.
     */
    private int minHeightFromBottom;
    private boolean scrollingEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        // The dimension is cast to int before multiplying, so 56.5 px becomes 56 * 4 = 224.
        minHeightFromBottom = (int) getResources().getDimension(R.dimen.list_item_height) * 4;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            // The general listener is called before the tutorial one on each change.
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        if (mOnTutorialScrollChangedListener != null) {
            mOnTutorialScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        // Notify once the visible bottom is within minHeightFromBottom of the last child's bottom
        if(onBottomReachedListener != null) {
            // Example: child bottom 2000, height 800, scrollY 1000 leaves 200, below a threshold
            // of 224, so it fires. It fires again on every later scroll change while still within
            // range.
            if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) < minHeightFromBottom) {
                onBottomReachedListener.onBottomReached();
            }
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    public void setOnTutorialScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnTutorialScrollChangedListener = onScrollChangedListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    public int computeVerticalScrollRange() {
        // Reporting a range of 0 hides the scroll bar extent while scrolling is disabled.
        return isScrollingEnabled() ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false when disabled, so children keep receiving the touch stream instead of this
        // view taking it.
        return isScrollingEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, the event is turned into a release and consumed
        if (!isScrollingEnabled()) {
            // The passed event itself is changed to ACTION_UP before it is consumed.
            ev.setAction(MotionEvent.ACTION_UP);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}
