/*
 * A pager adapter over a SmartTabLayout FragmentPagerItems tab list, with fixed tab indexes for
 * the shop, profile and level-list pages.
 */
package com.application.xeropan.game;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

public class TabBarViewPagerAdapter extends FragmentStatePagerItemAdapter {
    /**
     * Indexes into the tab list passed to the constructor, so they hold only if the tabs are added
     * in this order.
     */
    public static final int SHOP_POSITION = 3;
    public static final int PROFILE_POSITION = 2;
    public static final int LEVEL_LIST_POSITION = 4;

    public TabBarViewPagerAdapter(final FragmentManager fm, final FragmentPagerItems tabs) {
        super(fm, tabs);

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no page state for restoring.
        return null;
    }

    @Override
    public Fragment getItem(final int position) {
        // Adds nothing to the parent lookup of the fragment at this tab index.
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }
}
