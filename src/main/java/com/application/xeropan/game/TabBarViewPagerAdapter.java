package com.application.xeropan.game;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;

import com.ogaclejapan.smarttablayout.a.a.d_2;
import com.ogaclejapan.smarttablayout.a.a.e;

/**
 * Page positions are fixed indexes into the tab list.
 */
public class TabBarViewPagerAdapter extends e {
    public static final int SHOP_POSITION = 3;
    public static final int PROFILE_POSITION = 2;
    public static final int LEVEL_LIST_POSITION = 4;

    public TabBarViewPagerAdapter(final m fm, final d_2 tabs) {
        super(fm, tabs);

    }

    /**
     * Returning null means no pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(final int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
