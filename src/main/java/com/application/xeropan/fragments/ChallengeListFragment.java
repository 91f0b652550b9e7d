/*
 * Shows three challenge item views, each bound to one entry of a list that may arrive before or
 * after the views exist. A list given early is stored and bound by init once views are injected,
 * and rebind re-applies the stored list. The list needs at least three entries; the views take
 * entries 0 to 2.
 */
package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.models.ChallengeListItemVM;
import com.application.xeropan.views.ChallengeItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_challenge_list)
public class ChallengeListFragment extends Fragment {

    @ViewById
    ChallengeItemView firstChallenge;

    @ViewById
    ChallengeItemView secondChallenge;

    @ViewById
    ChallengeItemView thirdChallenge;

    private List<ChallengeListItemVM> challengeListItemVMs;

    private boolean isInitFinished = false;

    public void bind(List<ChallengeListItemVM> challengeListItemVMs) {
        this.challengeListItemVMs = challengeListItemVMs;

        // Binding happens once init has run or all three views are already injected; otherwise the
        // list is only stored for init.
        if(isInitFinished || (firstChallenge != null && secondChallenge != null && thirdChallenge != null)) {
            firstChallenge.bind(challengeListItemVMs.get(0));
            secondChallenge.bind(challengeListItemVMs.get(1));
            thirdChallenge.bind(challengeListItemVMs.get(2));
        }
    }

    @AfterViews
    public void init() {

        // Set before binding so that the bind call below passes its check.
        isInitFinished = true;

        if(challengeListItemVMs != null) {
            bind(challengeListItemVMs);
        }

    }

    @Override
    public void onDestroyView() {
        // Cleared so that calls made after the view is destroyed only store the list.
        isInitFinished = false;
        super.onDestroyView();
    }

    /**
     * Stores the list without binding and returns this for chaining; init binds it later.
     */
    public Fragment setChallengeListItemVMs(List<ChallengeListItemVM> challengeListItemVMs) {
        this.challengeListItemVMs = challengeListItemVMs;

        return this;
    }

    public void rebind() {
        if(challengeListItemVMs != null) {
            bind(challengeListItemVMs);
        }
    }
}
