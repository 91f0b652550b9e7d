/*
 * Pager adapter for profile tabs that always rebuilds its pages. getItemPosition reports every
 * page as gone, so notifyDataSetChanged recreates each fragment, and saveState returns null so the
 * adapter keeps no fragment state.
 */
package com.application.xeropan.profile.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

public class ProfilePagerAdapter extends FragmentStatePagerItemAdapter {

    public ProfilePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
