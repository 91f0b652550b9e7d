/*
 * Keeps a list of ShimmerLayouts and starts or stops all their animations together, with subclass
 * hooks around each switch. startLoading sets isShimming, calls onLoading, then starts every
 * layout. stopLoading clears the flag, calls onLoaded, then stops every layout. A layout added
 * while isShimming is true is started at once.
 */
package com.application.xeropan.utils;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

public abstract class ShimmerLoader {

    /**
     * The list-taking constructor and setShimmerLayouts store the caller's list itself, so later
     * changes to that list show up here.
     */
    ArrayList<ShimmerLayout> shimmerLayouts = new ArrayList<>();

    protected boolean isShimming = false;

    public ShimmerLoader(){

    }

    public ShimmerLoader(ShimmerLayout shimmerLayout) {
        this.shimmerLayouts.add(shimmerLayout);
    }

    public ShimmerLoader(ArrayList<ShimmerLayout> shimmerLayouts) {
        this.shimmerLayouts = shimmerLayouts;
    }

    public void startLoading() {
        // The flag is set before the hook runs, so onLoading and any addShimmerLayout call it
        // makes already see the loading state.
        isShimming = true;
        onLoading();
        for (ShimmerLayout shimmer : shimmerLayouts) {
            shimmer.startShimmerAnimation();
        }
    }

    public void stopLoading() {
        isShimming = false;
        onLoaded();
        for (ShimmerLayout shimmer : shimmerLayouts) {
            shimmer.stopShimmerAnimation();
        }
    }

    protected abstract void onLoading();

    protected abstract void onLoaded();

    public void addShimmerLayout(ShimmerLayout shimmerLayout) {
        this.shimmerLayouts.add(shimmerLayout);
        // A layout added mid-load gets the same startShimmerAnimation() call as the others. An idle loader makes no
        // call.
        if (isShimming) {
            shimmerLayout.startShimmerAnimation();
        }
    }

    /**
     * Swapping the list does not start or stop any animation, even mid-load; layouts in the old
     * list keep their current state.
     */
    public void setShimmerLayouts(ArrayList<ShimmerLayout> shimmerLayouts) {
        this.shimmerLayouts = shimmerLayouts;
    }

    public ArrayList<ShimmerLayout> getShimmerLayouts() {
        return shimmerLayouts;
    }
}
