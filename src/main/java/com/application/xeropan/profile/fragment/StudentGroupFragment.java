/*
 * Shows a friend list inside a child ProfileFriendsFragment placed in friendFragmentContainer,
 * with a shimmer placeholder until data arrives. bindFragment shows a profile's friends in normal
 * mode. bindFragmentForEvaluation shows a given friend list with a maximum point value in
 * evaluation mode. Each path swaps the child into the container, binds it, reports tab position 1
 * to a parent ProfilePageProvider and fades out the shimmer. Both paths store their arguments in
 * fields first, and init() replays only the evaluation data once the views exist. refresh,
 * setOpenFrom and setLoading forward to the child and do nothing before a child has been built.
 */
package com.application.xeropan.profile.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.fragments.ProfileFriendsFragment;
import com.application.xeropan.fragments.ProfileFriendsFragment_;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_study_group)
public class StudentGroupFragment extends Fragment {

    @ViewById
    protected LinearLayout studentRoot;

    @ViewById
    protected FrameLayout friendFragmentContainer;

    @ViewById
    protected View gap;

    @ViewById
    protected View headerGap;

    @ViewById
    protected ShimmerLayout contentShimmer;

    private static final float INVITE_BUTTON_MARGIN_SCALE = 0.03f;
    private static final float INVITE_BUTTON_HIGH_SCALE = 0.15f;
    /**
     * The index of this page that both bind paths report through viewBindingFinished.
     */
    private static final int POSITION_IN_TAB = 1;

    /**
     * Filled in init() from the current display width.
     */
    protected int displayWidth;

    /**
     * Set in onAttach only when the parent fragment implements ProfilePageProvider. Otherwise it
     * stays null and no completion callback is sent.
     */
    protected ProfilePageProvider listener;
    protected ProfileFriendsFragment profileFriendsFragment;

    protected ProfileDTO profile;

    /**
     * A non-null value means evaluation data has been supplied, and init() uses it to rebind once
     * the views are ready.
     */
    protected List<FriendDTO> friends;

    protected boolean hideStars;

    private int maxPoints;

    @AfterViews
    protected void init() {
        displayWidth = UiUtils.getWidth(getContext());

        // The shimmer starts as soon as the views exist and stays until one of the bind paths
        // fades it out.
        contentShimmer.startShimmerAnimation();
        // Only the evaluation path is replayed here. Profile data given to bindFragment before the
        // views existed is stored but not re-applied by init().
        if(friends != null) {
            bindFragmentForEvaluation(friends, hideStars, maxPoints);
        }
    }

    @UiThread
    public void bindFragment(ProfileDTO profile, boolean hideStars) {
        this.profile = profile;
        this.hideStars = hideStars;
        // The values are stored before this guard, so they stay current even when the call returns
        // early because the fragment is detached or its views are not yet bound.
        if (!isAdded() || friendFragmentContainer == null || contentShimmer == null) return;

        // A fresh child is built on every call, and the replace below discards any previous child.
        profileFriendsFragment = ProfileFriendsFragment_.builder()
                .isEvaluationFragment(false)
                .hideStars(hideStars)
                .build();

        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // host's state has been saved, at the cost of the change possibly being lost on restore.
        getChildFragmentManager().beginTransaction().replace(friendFragmentContainer.getId(), profileFriendsFragment).commitAllowingStateLoss();
        profileFriendsFragment.bind(profile.getFriends());

        if (listener != null) {
            listener.viewBindingFinished(POSITION_IN_TAB);
        }

        // The 600 ms fade starts only while the shimmer is not GONE, so a later bind does not
        // animate it again.
        if (contentShimmer.getVisibility() != View.GONE) AnimationHelper.alphaFadeOutAnimation(contentShimmer, 600);
    }

    public void bindFragmentForEvaluation(List<FriendDTO> friends, boolean hideStars, int maxPoints) {
        // These fields are assigned before the isAdded check, so data that arrives too early is
        // still kept for init() to replay.
        this.friends = friends;
        this.maxPoints = maxPoints;
        this.hideStars = hideStars;
        if(isAdded()){
            headerGap.setVisibility(View.VISIBLE);
            gap.setVisibility(View.VISIBLE);
            // An existing child is reused, possibly one built by bindFragment in normal mode.
            // setEvaluation(true) below switches it over, but the builder's hideStars and
            // maxPoints apply only to a newly built child.
            if(profileFriendsFragment == null) {
                profileFriendsFragment = ProfileFriendsFragment_.builder()
                        .isEvaluationFragment(true)
                        .hideStars(hideStars)
                        .maxPoints(maxPoints)
                        .build();
            }

            getChildFragmentManager().beginTransaction().replace(friendFragmentContainer.getId(), profileFriendsFragment)
                    .commitAllowingStateLoss();

            profileFriendsFragment.setEvaluation(true);
            profileFriendsFragment.bind(friends);

            // For example, three friends select EvaluationFriendFragment_title, while a null or
            // empty list selects the nofriends title.
            if(friends != null && friends.size() > 0)
                profileFriendsFragment.setTitle(getResources().getString(R.string.EvaluationFriendFragment_title));
            else
                profileFriendsFragment.setTitle(getResources().getString(R.string.EvaluationFriendFragment_title_nofriends));

            if (listener != null) {
                listener.viewBindingFinished(POSITION_IN_TAB);
            }

            if (contentShimmer.getVisibility() != View.GONE) AnimationHelper.alphaFadeOutAnimation(contentShimmer, 600);
        }
    }



    public void refresh(List<FriendDTO> friends) {
        if (profileFriendsFragment != null) profileFriendsFragment.refreshFriends(friends);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is guarded by instanceof, so a parent of any other type, or no parent, leaves
        // listener unchanged.
        if(getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }

    public void setOpenFrom(ProfileFriendActivity.OpenFrom openFrom) {
        if(profileFriendsFragment != null) profileFriendsFragment.setOpenFrom(openFrom);
    }

    public void setLoading(boolean loading) {
        if(profileFriendsFragment != null) profileFriendsFragment.setLoading(loading);
    }
}
