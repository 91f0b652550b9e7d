/*
 * Horizontal LinearLayoutManager for a picker-style RecyclerView. While scrolling, it fades each
 * child by its distance from the center; when scrolling stops, it reports the most opaque child as
 * the selection. The alpha written during a scroll is the only signal the stop handler reads, so
 * selection depends on changeAlpha staying on.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomPickerLayoutManager extends LinearLayoutManager {
    /**
     * Fraction of opacity lost at the full fade distance; 1 fades the farthest items to fully
     * transparent.
     */
    private float scaleDownBy = 1f;
    /**
     * Fraction of half the width over which the fade runs; children farther out than this keep the
     * minimum alpha.
     */
    private float scaleDownDistance = 1f;
    private boolean changeAlpha = true;
    private onScrollStopListener onScrollStopListener;
    

    public CustomPickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With vertical orientation nothing scrolls horizontally and 0 is returned.
        if (getOrientation() == HORIZONTAL) {
            int orientation = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2f;
            float d1 = scaleDownDistance * midpoint;
            float s0 = 1f;
            // The result is scale = 1 - scaleDownBy * d / d1. With width 1000 and the defaults,
            // midpoint and d1 are both 500; a child centered at 750 has d 250 and alpha 0.5, and a
            // child centered at 0 or beyond gets 0.
            float s1 = -1f * scaleDownBy;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                // fades out linearly with the distance from the center
                float scale = d * s1 / d1 + s0;
                // Horizontal scale is fixed at 0.95 for every child; only alpha changes with
                // distance.
                child.setScaleX(0.95f);
                if (changeAlpha) {
                    child.setAlpha((scale));
                }
            }
            return orientation;
        }
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // State 0 is RecyclerView.SCROLL_STATE_IDLE. Alpha changes only in scrollHorizontallyBy,
        // so children keep whatever alpha they had until the first scroll. If no child has alpha
        // above 0, the child at index 0 is reported.
        if (state == 0 && onScrollStopListener != null) {
            float max_no = 0;
            int max_index = 0;
            for (int i = 0; i < getChildCount(); i++) {
                // The scroll code's scale shows as alpha, highest at the center. The strict
                // comparison keeps the first child among equal values.
                if (max_no < getChildAt(i).getAlpha()) {
                    max_no = getChildAt(i).getAlpha();
                    max_index = i;
                }
            }

            onScrollStopListener.selectedView(getChildAt(max_index));
        }
    }


    public float getScaleDownBy() {
        return scaleDownBy;
    }

    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    public float getScaleDownDistance() {
        return scaleDownDistance;
    }

    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    public boolean isChangeAlpha() {
        return changeAlpha;
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    public void setOnScrollStopListener(onScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }


    /**
     * Receives the child picked as centered each time scrolling settles.
     */
    public interface onScrollStopListener {
        void selectedView(View view);
    }

}
