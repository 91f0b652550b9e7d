package com.application.xeropan.profile.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;

import com.ogaclejapan.smarttablayout.a.a.d_2;
import com.ogaclejapan.smarttablayout.a.a.e;

public class ProfilePagerAdapter extends e {

    public ProfilePagerAdapter(m fm, d_2 pages) {
        super(fm, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Every page gets the same answer, POSITION_NONE, whichever object is passed in.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Saves nothing: it always returns null, whatever the pages hold.
        return null;
    }
}
