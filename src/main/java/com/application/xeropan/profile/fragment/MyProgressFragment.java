/*
 * Shows the progress page of a profile in one of two variants, chosen by whether it is a friend's
 * profile. init() either hides the result container or adds a child result fragment. bind(profile)
 * then fills the views in stages: result values after 100 ms, and skill levels and bar chart after
 * 500 ms. For the user's own profile it also adds a certificate view whose data comes from a
 * background request. The parent is told binding finished 100 ms after the second stage, and an
 * island-changed event on the bus reloads the certificate data.
 */
package com.application.xeropan.profile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.fragments.MyCertView;
import com.application.xeropan.fragments.MyCertView_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.UXProfileResultFragment;
import com.application.xeropan.fragments.UXProfileResultFragment_;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.view.BarChartView;
import com.application.xeropan.profile.view.BarChartView_;
import com.application.xeropan.profile.view.MyResultsView;
import com.application.xeropan.profile.view.SkillLevelsView;
import com.application.xeropan.profile.view.SkillLevelsView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_myprogress)
public class MyProgressFragment extends Fragment {
    /**
     * Tab index passed to the parent through viewBindingFinished.
     */
    private static final int POSITION_IN_TAB = 0;
    private static final int VALUE_ANIM_DELAY = 100;
    private static final int BIND_DELAY = 500;
    @ViewById
    protected FrameLayout skillLevelsContainer;
    @ViewById
    protected FrameLayout barChartContainer;
    @ViewById
    protected FrameLayout myCertContainer;
    @ViewById
    protected FrameLayout profileContainer;
    @ViewById
    protected View myCertSeparator;
    /**
     * Created in init() only for a friend's profile, and bind() uses it only in that case.
     */
    protected UXProfileResultFragment profileResult;
    @ViewById
    protected MyResultsView myResultView;
    @ViewById
    protected FrameLayout myResultContainer;
    @Bean
    WebServerService webServerService;
    /**
     * Built only for the user's own profile. For a friend it stays null, and any certificate
     * results are then dropped.
     */
    protected MyCertView myCertView;
    @ViewById
    protected LinearLayout root;
    @ViewById
    protected TextView myResultTitle;
    /**
     * Set from the parent ProfileFragment in onViewCreated or through setFriendProfile. Both
     * init() and bind() read it to choose the variant.
     */
    protected boolean isFriendProfile;
    private ProfilePageProvider listener;

    @AfterViews
    void init() {
        // The friend variant retitles the results and places a UXProfileResultFragment in
        // profileContainer as a child fragment.
        if (!isFriendProfile) {
            profileContainer.setVisibility(View.GONE);
        } else {
            myResultTitle.setText(getContext().getResources().getString(R.string.FriendProfile_Result_Title));
            profileContainer.setVisibility(View.VISIBLE);
            profileResult = UXProfileResultFragment_.builder().isFriendProfile(true).build();
            getChildFragmentManager().beginTransaction().add(R.id.profileContainer, profileResult).commit();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is read before super.onViewCreated, so it is already set when the superclass
        // handles the created view.
        if (getParentFragment() != null && getParentFragment() instanceof ProfileFragment) {
            isFriendProfile = ((ProfileFragment) getParentFragment()).isFriendProfile();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on the UI thread. Each delayed step checks isAdded() and its views first, since the
     * fragment can leave its activity during the delays.
     */
    @UiThread
    public void bind(final ProfileDTO profile) {
        if (isFriendProfile) {
            // For a friend's profile, profileResult must already exist, which holds when init()
            // ran with the flag set.
            profileResult.setLessonLevel(profile.getUser().getLevel().getLevel());
            profileResult.bind(profile.getUser().buildProfileFragmentVM(), true);
        } else {
            profileContainer.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && myResultView != null) {
                    myResultView.bindItemsWithValues(profile);

                }
            }
        }, VALUE_ANIM_DELAY);
        // The second stage runs after BIND_DELAY and builds the skill levels and bar chart views.
        // The parent notification follows VALUE_ANIM_DELAY later, about 600 ms after bind(), and
        // only if onAttach found a listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && skillLevelsContainer != null) {
                    SkillLevelsView skillLevelsView = SkillLevelsView_.build(getContext());
                    skillLevelsView.bind(profile.getUser().getSkillProgress(getResources()), isFriendProfile);
                    skillLevelsContainer.addView(skillLevelsView);
                    BarChartView barChartView = BarChartView_.build(getContext());
                    barChartView.bind(profile, isFriendProfile);
                    barChartContainer.addView(barChartView);
                    if (!isFriendProfile) {
                        myCertView = MyCertView_.build(getContext());
                        myCertContainer.addView(myCertView);
                        // Runs in the background and fills myCertView when the list arrives.
                        getCertInfo();
                    } else {
                        myCertSeparator.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && myResultView != null) {
                                    myResultView.hideShimmerContainer();
                                    listener.viewBindingFinished(POSITION_IN_TAB);
                                }
                            }
                        }, VALUE_ANIM_DELAY);
                    }
                }
            }
        }, BIND_DELAY);

        // The listener removes itself on its first layout pass, so the container height is copied
        // from the measured results view only once.
        if (myResultView != null) {
            myResultView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    myResultView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    myResultContainer.getLayoutParams().height = myResultView.getMeasuredHeight();
                }
            });
        }
    }

    public void setFriendProfile(boolean isFriendProfile) {
        this.isFriendProfile = isFriendProfile;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }

    /**
     * Requests the island progress list, and only a non-null list is passed on to the certificate
     * view.
     */
    @Background
    public void getCertInfo() {
        webServerService.getIslandProgressionList(new Callback<List<IslandProgressionDTO>>() {
            @Override
            public void success(List<IslandProgressionDTO> islands, Response response) {
                if (islands != null) {
                    bindCertifications(islands);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void bindCertifications(List<IslandProgressionDTO> islands) {
        if (myCertView != null) {
            myCertView.bind(islands);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bus registration lasts from onCreate to onDestroy, which is longer than the view exists.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    /**
     * Each island change fetches the list again. For a friend's profile nothing is shown, because
     * myCertView is null.
     */
    @Subscribe
    public void onIslandChangedEvent(IslandChangedEvent islandChangedEvent) {
        getCertInfo();
    }
}
