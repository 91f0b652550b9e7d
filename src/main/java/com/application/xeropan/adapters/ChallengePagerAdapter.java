/*
 * Backs a swipeable pager in which each page is a ChallengeListFragment showing one inner list of
 * challenge items. The outer list sets the page count, and addPage appends a list and refreshes
 * the pager.
 */
package com.application.xeropan.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.application.xeropan.fragments.ChallengeListFragment;
import com.application.xeropan.fragments.ChallengeListFragment_;
import com.application.xeropan.models.ChallengeListItemVM;

import java.util.List;

public class ChallengePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One entry per page. The caller's list is kept by reference, so changes the caller makes to
     * it also change the pages.
     */
    private List<List<ChallengeListItemVM>> challengeListVMs;

    public ChallengePagerAdapter(FragmentManager fm, List<List<ChallengeListItemVM>> challengeListVMs){
        super(fm);
        this.challengeListVMs = challengeListVMs;
    }

    @Override
    public Fragment getItem(int i) {
        ChallengeListFragment challengeListFragment = ChallengeListFragment_.builder().build();
        // Page i gets the i-th inner list; setChallengeListItemVMs returns the fragment, so it can
        // be returned directly.
        return challengeListFragment.setChallengeListItemVMs(challengeListVMs.get(i));
    }

    public void addPage(List<ChallengeListItemVM> challengeListItemVMs){
        challengeListVMs.add(challengeListItemVMs);
        // Without this call the pager would not pick up the extra page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return challengeListVMs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
