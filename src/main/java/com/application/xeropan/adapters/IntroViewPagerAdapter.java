/*
 * Pages through five intro fragments, each built once in the constructor with its page index from
 * 0 to 4 and returned by position.
 */
package com.application.xeropan.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.xeropan.fragments.IntroPageFragment_;

import java.util.ArrayList;
import java.util.List;

public class IntroViewPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<>();

    public IntroViewPagerAdapter(FragmentManager fm) {
        super(fm);

        fragments.add(IntroPageFragment_.builder().page(0).build());
        fragments.add(IntroPageFragment_.builder().page(1).build());
        fragments.add(IntroPageFragment_.builder().page(2).build());
        fragments.add(IntroPageFragment_.builder().page(3).build());
        fragments.add(IntroPageFragment_.builder().page(4).build());
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The fixed count of 5 matches the five fragments added above, so getItem is only asked
        // for positions 0 to 4.
        return 5;
    }
}
