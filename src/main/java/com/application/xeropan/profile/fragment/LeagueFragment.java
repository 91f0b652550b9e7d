/*
 * Shows the weekly league section of a profile: section titles sized to the screen, a countdown to
 * the end of the competition, a podium, ranked rows for the top ten users and a separate row for
 * the profile's own league user. init() runs once the views exist, and bind(profile) then fills
 * them. The podium's binding callback fills the ranked lists, fades out the loading shimmer and
 * notifies the parent, in that order. After bind, event-bus handlers change the followed flags of
 * users in the stored profile.
 */
package com.application.xeropan.profile.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.view.LeagueSectionTitleView;
import com.application.xeropan.profile.view.LeagueSelfUserView;
import com.application.xeropan.profile.view.LeagueSelfUserView_;
import com.application.xeropan.profile.view.LeagueUserItemView;
import com.application.xeropan.profile.view.LeagueUserItemView_;
import com.application.xeropan.profile.view.ProfilePodiumView;
import com.application.xeropan.profile.view.ProfilePodiumView_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lives inside a parent fragment. If that parent implements ProfilePageProvider, it is told when
 * binding has finished.
 */
@EFragment(R.layout.fragment_legaue)
public class LeagueFragment extends Fragment {
    private static final String TAG = LeagueFragment.class.getSimpleName();
    private static final float SOCIAL_BUTTON_MARGIN_SCALE = 0.03f;
    private static final int SOCIAL_BUTTON_CONTAINER_TOP_MARGIN_SCALE = 5;
    private static final int SECTION_TITLE_HEIGHT_SCALE = 6;
    private static final int SHOW_TRANSPARENT_LAYOUT_DELAY = 500;
    private static final int TRANSPARENT_LAYOUT_FADE_IN = 250;
    private static final int HIDE_TRANSPARENT_LAYOUT_DELAY = 300;
    private static final float TRANSPARENT_LAYOUT_TOP_MARGIN_SCALE = 1.071f;
    /**
     * Index this page reports to the parent through viewBindingFinished.
     */
    private static final int POSITION_IN_TAB = 2;
    @ViewById
    protected RelativeLayout leagueRoot;
    @ViewById
    protected FrameLayout podiumViewContainer;
    @ViewById
    protected LinearLayout thisWeekBestContainer;
    @ViewById
    protected LinearLayout moreBestContainer;
    @ViewById
    protected LeagueSectionTitleView lastWeekTitle;
    @ViewById
    protected LeagueSectionTitleView thisWeekTitle;
    @ViewById
    protected LeagueSectionTitleView moreBestsTitle;
    @ViewById
    protected View gapAfterLeague;
    @ViewById
    protected View leagueSelfUserSeparator;
    @ViewById
    protected LinearLayout remainingTimeContainer;
    @ViewById
    protected TextView remainingTime;
    @ViewById
    ShimmerLayout contentShimmer;
    @ViewById
    protected FrameLayout selfUserViewContainer;
    /**
     * Null until bind() runs. The event handlers return early while it is null and otherwise edit
     * its league users in place.
     */
    protected ProfileDTO profile;
    private int displayWidth;
    /**
     * Standalone row for the profile's own league user, placed in selfUserViewContainer. That
     * container is hidden when the same user also appears among the top ten.
     */
    private LeagueSelfUserView selfUserView;
    private ProfilePodiumView podiumView;
    private int itemSize;
    private boolean isLocked;
    /**
     * Set in onAttach only when the parent fragment implements ProfilePageProvider; otherwise it
     * stays null.
     */
    private ProfilePageProvider listener;

    /**
     * At most one timer runs, because countdown() cancels the previous one before starting a new
     * one, and onDetach cancels it.
     */
    private CountDownTimer countDownTimer;
    private int xcValue = 500;

    @AfterViews
    protected void init() {
        Log.d(TAG, "init: has been called");
        displayWidth = UiUtils.getWidth(getContext());
        // Each section title is a sixth of the screen width tall; for example, a 1080 px wide
        // screen gives 180 px.
        itemSize = displayWidth / 6;
        // The last-week title gets no coin text, while the two current-week titles get a coin
        // label.
        lastWeekTitle.bind(getResources().getString(R.string.LastWeekBests), null, displayWidth);
        thisWeekTitle.bind(getResources().getString(R.string.ThisWeekBests), getResources().getString(R.string.LeagueExpandableView_header_plus_coin), displayWidth);
        moreBestsTitle.bind(getResources().getString(R.string.MoreBests), getResources().getString(R.string.LeagueExpandableView_plus_coin), displayWidth);
        setChildViewsSizeToScreen();
        // The shimmer stays on as a loading placeholder until bind() finishes and fades it out.
        contentShimmer.startShimmerAnimation();

    }

    /**
     * Must run after init(), since it uses displayWidth and the bound containers. Each call adds
     * new child views to the containers without removing the earlier ones.
     */
    public void bind(final ProfileDTO profile) {
        Log.d(TAG, "prepare: has been called");
        this.profile = profile;
        this.isLocked = isLocked;
        selfUserView = LeagueSelfUserView_.build(getContext());
        // The standalone row shows the user's own placement taken from the league data.
        selfUserView.bind(profile, displayWidth, profile.getLeague().getUser().getPlacement());
        selfUserViewContainer.addView(selfUserView);
        // getCompetitionEnds() is treated as the number of seconds left, not as a timestamp,
        // because countdown multiplies it by 1000.
        countdown(profile.getLeague().getCompetitionEnds());
        podiumView = ProfilePodiumView_.build(getContext());
        // The lists are filled only inside the podium's bindFinished callback, so the ranked rows
        // are added after the podium.
        podiumView.bind(profile, displayWidth, new ProfilePodiumView.BindingListener() {
            @Override
            public void bindFinished() {
                podiumViewContainer.addView(podiumView);
                bindThisWeekBestUsers();
                bindMoreBestUsers();
                // Waits 400 ms before stopping the shimmer and fading it out with a duration of
                // 800. contentShimmer is null-checked because the views can be released while the
                // delay runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentShimmer != null) {
                            contentShimmer.stopShimmerAnimation();
                            AnimationHelper.alphaFadeOutAnimation(contentShimmer, 800);
                        }
                    }
                }, 400);
                // Reports the tab position to the parent right away, before the delayed fade has
                // run.
                listener.viewBindingFinished(POSITION_IN_TAB);
            }
        });


    }

    /**
     * Applies itemSize, computed from the width in init(), as the height of all three titles, so
     * init() must compute itemSize before calling this.
     */
    private void setChildViewsSizeToScreen() {
        lastWeekTitle.getLayoutParams().height = itemSize;
        thisWeekTitle.getLayoutParams().height = itemSize;
        moreBestsTitle.getLayoutParams().height = itemSize;
    }

    /**
     * Fills the first three ranks from topUsers indexes 0 to 2, so the list must hold at least
     * three entries.
     */
    protected void bindThisWeekBestUsers() {
        for (int i = 0; i < 3; i++) {


            // When the profile's own user is in this slot, a self-style row with rank i + 1
            // replaces the normal item. The standalone self row is then hidden so the user is not
            // shown twice.
            if (profile.getLeague().getUser().getId() == profile.getLeague().getTopUsers().get(i).getId()) {
                LeagueSelfUserView selfUserView = LeagueSelfUserView_.build(getContext());
                selfUserView.bind(profile, displayWidth, i + 1);
                thisWeekBestContainer.addView(selfUserView);
                selfUserViewContainer.setVisibility(View.GONE);
            } else {

                LeagueUserItemView item = LeagueUserItemView_.build(getContext());
                Log.d("UserCircleImage", "bindThisWeekBestUsers: position " + i);
                // The item receives the zero-based index i and TOP_USERS. onFollowEvent uses the
                // position of a TOP_USERS event as an index into this same topUsers list.
                item.bind(profile.getLeague().getTopUsers().get(i), i, displayWidth, ProfileFriendActivity.OpenFrom.TOP_USERS);
                thisWeekBestContainer.addView(item);
            }
        }

    }

    /**
     * Continues with indexes 3 to 9, which are ranks 4 to 10, so topUsers must hold at least ten
     * entries. The self-user check works as in bindThisWeekBestUsers.
     */
    protected void bindMoreBestUsers() {
        for (int i = 3; i < 10; i++) {
            if (profile.getLeague().getUser().getId() == profile.getLeague().getTopUsers().get(i).getId()) {
                LeagueSelfUserView selfUserView = LeagueSelfUserView_.build(getContext());
                selfUserView.bind(profile, displayWidth, i + 1);
                moreBestContainer.addView(selfUserView);
                selfUserViewContainer.setVisibility(View.GONE);
            } else {
                LeagueUserItemView userPodiumItemView = LeagueUserItemView_.build(getContext());
                Log.d("UserCircleImage", "bindMoreBestUsers: position " + i);
                userPodiumItemView.bind(profile.getLeague().getTopUsers().get(i), i, displayWidth, ProfileFriendActivity.OpenFrom.TOP_USERS);
                moreBestContainer.addView(userPodiumItemView);
            }
        }

    }

    /**
     * The timer covers seconds * 1000 ms and ticks every second. Each tick splits the remaining
     * whole seconds into days, hours, minutes and seconds.
     */
    @UiThread
    public void countdown(long seconds) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Each unit subtracts what the larger unit already covers. For example, 90061 s
                // gives 1 day, 25 - 24 = 1 hour, 1501 - 1500 = 1 minute and 90061 - 90060 = 1
                // second.
                final int remainingDays = (int) TimeUnit.SECONDS.toDays(millisUntilFinished / 1000);
                final long remainingHours = TimeUnit.SECONDS.toHours(millisUntilFinished / 1000) - (remainingDays * 24);
                final long remainingMinutes = TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000) - (TimeUnit.SECONDS.toHours(millisUntilFinished / 1000) * 60);

                final long remainingSeconds = TimeUnit.SECONDS.toSeconds(millisUntilFinished / 1000) - (TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000) * 60);
                // Skips the update when the fragment has no activity. remainingTime is checked as
                // well because the views may already be released.
                if (getActivity() != null) {
                    ((XActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (remainingTime != null) {
                                // With under one minute left the text shows seconds only;
                                // otherwise it shows days, hours and minutes and leaves the
                                // seconds out.
                                if (remainingDays == 0 && remainingHours == 0 && remainingMinutes == 0) {
                                    remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time_sec, remainingSeconds));
                                } else {
                                    remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time, remainingDays, remainingHours, remainingMinutes));
                                }
                            }

                        }
                    });


                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Registers on the event bus for the follow events handled below. onDetach unregisters, so the
     * handlers run only while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
        ServiceBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ServiceBus.unregister(this);
    }

    /**
     * Changes only the followed flags in the profile data and rebinds no row. TOP_USERS and
     * PREVIOUS_WEEK events flip the flag at the event's position in the matching list. Any other
     * source sets the flag from the event on every top user with the same id.
     */
    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile friendFollowEvent) {

        if (profile == null) {
            return;
        }
        List<UserDTO> topUsers = profile.getLeague().getTopUsers();
        if (friendFollowEvent.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.TOP_USERS)) {
            // This flips the flag rather than setting it, so the same event handled twice restores
            // the old value.
            topUsers.get(friendFollowEvent.getPosition()).setFollowed(!topUsers.get(friendFollowEvent.getPosition()).isFollowed());
        } else if (friendFollowEvent.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.PREVIOUS_WEEK)) {
            profile.getLeague().getPreviousChampions().get(friendFollowEvent.getPosition()).setFollowed(!profile.getLeague().getPreviousChampions().get(friendFollowEvent.getPosition()).isFollowed());
        } else {
            for (UserDTO user : topUsers) {
                if (friendFollowEvent.getUserId() == user.getId()) {
                    user.setFollowed(friendFollowEvent.isFollow());
                }
            }
        }

    }
    /**
     * Sets the followed flag from the event on each top user whose id matches. Several matching
     * entries are all updated, and no match changes nothing.
     */
    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        if (profile == null) {
            return;
        }
        for (UserDTO user : profile.getLeague().getTopUsers()) {
            if (event.getId() == user.getId()) {
                user.setFollowed(event.isFollow());
            }
        }
    }
}
