package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.ProfileActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.ChallengePagerAdapter;
import com.application.xeropan.models.ChallengeListItemVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's challenges, three to a page. When a challenge is complete, a layer over the pages
 * offers to collect it; ProfileActivity dismisses the layer once the achievement is collected.
 */
public class ChallengesFragment extends Fragment {

    private static final int CHALLENGES_PER_PAGE = 3;

    ViewPager viewPager;
    View completeLayer;

    private List<ChallengeListItemVM> challenges;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenges, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        completeLayer = view.findViewById(R.id.completeLayer);
        completeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileActivity) getActivity()).collectAchievement();
            }
        });
        // A list bound before the view existed is shown now.
        if (challenges != null) {
            bind(challenges);
        }
        return view;
    }

    /**
     * May be called before the view exists; the list is kept and shown once it does.
     */
    public void bind(List<ChallengeListItemVM> challenges) {
        this.challenges = challenges;
        if (viewPager == null) {
            return;
        }
        boolean complete = false;
        for (ChallengeListItemVM challenge : challenges) {
            if (challenge.isSuccess()) {
                complete = true;
            }
        }
        completeLayer.setVisibility(complete ? View.VISIBLE : View.GONE);
        createFragments(challenges);
    }

    public void dismissCompleteLayer() {
        if (completeLayer != null) {
            completeLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the pages. ChallengeListFragment shows exactly three challenges, so a last page
     * with fewer is left out.
     */
    public void createFragments(List<ChallengeListItemVM> challenges) {
        this.challenges = challenges;
        List<List<ChallengeListItemVM>> pages = new ArrayList<>();
        for (int i = 0; i + CHALLENGES_PER_PAGE <= challenges.size(); i += CHALLENGES_PER_PAGE) {
            pages.add(new ArrayList<>(challenges.subList(i, i + CHALLENGES_PER_PAGE)));
        }
        viewPager.setAdapter(new ChallengePagerAdapter(getChildFragmentManager(), pages));
    }
}
