/*
 * Shows a friend's profile for the user id passed in the launch intent. A loading overlay is shown
 * in onCreate, and the root view stays hidden until the data arrives. Once the views are bound,
 * init sets up the title bar, records the profile screen and starts fetchProfile off the main
 * thread. On success, the callback fills the result fragment, the statistics chart, the star
 * rating and the skill list, and then bindUi reveals the root and removes the overlay. Failures go
 * to the shared error handler.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.NewProfileResultFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.SkillsExpandableView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_friend_profile)
public class FriendProfileActivity extends XActivity {
    /**
     * Filled from the "userId" intent extra before init runs; it stays 0 when the extra is absent.
     */
    @Extra
    int userId;

    @ViewById
    LinearLayout profileResultContainer;
    @ViewById
    LinearLayout scrollViewRoot;
    @ViewById
    BarChart barChart;
    @ViewById
    SkillsExpandableView expandableSkills;
    @ViewById
    RelativeLayout root;
    @ViewById
    LinearLayout statisticContainer;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    View gapAfterLeague;

    @FragmentById
    TitleBar titleBar;
    @FragmentById
    NewProfileResultFragment profileResult;
    @FragmentById
    EvaluationRatingFragment starsFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay is removed only by bindUi, which runs after a successful fetch.
        showXLoading();
    }

    @AfterViews
    public void init() {
        // Kept hidden so a half-bound profile is never visible behind the loading overlay.
        root.setVisibility(View.GONE);
        titleBar.init(this, getString(R.string.profile));
        titleBar.setEnableTapOnCoin(false);
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.PROFILE);
        fetchProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Background
    void fetchProfile() {
        webServerService.getFriendProfile(userId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                UserDTO user = profileDTO.getUser();
                profileResult.bind(user.buildProfileFragmentVM(), true);

                // An empty statistics list hides the whole statistics container rather than
                // binding an empty chart.
                if (profileDTO.getStatistics().size() == 0)
                    statisticContainer.setVisibility(View.GONE);
                else
                    barChart.bind(profileDTO.getStatistics());

                starsFragment.bind(new EvaluateLessonVM(3, profileDTO.getMaxStars(), profileDTO.getCurrentStars(), null, null));
                // The skill view gets its scroll view and expansion setting before bind is called.
                expandableSkills.setScrollView(scrollView);
                expandableSkills.setExpandToScreenSize(false);
                expandableSkills.bind(
                        user.getSkillProgress(getResources()),
                        false
                );

                // Called last, so the root becomes visible only after every part of the profile
                // has been bound.
                bindUi(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // Hands the error to the shared handler with this activity as context and no extra
                // callback.
                getErrorHandler().failure(FriendProfileActivity.this, error, null);
            }
        });
    }

    @UiThread
    void bindUi(ProfileDTO profile) {
        root.setVisibility(View.VISIBLE);
        hideXLoading();
    }
}
