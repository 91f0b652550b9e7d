/*
 * Profile screen that loads the user's profile from the server each time it resumes and binds it
 * to fragments and views. onCreate shows a loading indicator and init keeps the content hidden, so
 * nothing appears until fetchProfile succeeds and bindUi reveals root. Once the indicator has
 * finished hiding, a two-step tutorial may start; tutorialManager holds the current step and
 * nextTutorial advances it. The same tutorial manager and server service are used to collect
 * achievements and to save the profile tutorial as completed.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ChallengesFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.ProfileResultFragment;
import com.application.xeropan.models.ChallengeListItemVM;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.dto.AchievementDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.BottomBarView;
import com.application.xeropan.views.BottomBarView_;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillsExpandableView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number34TutorialView_;
import com.application.xeropan.views.tutorial.Number35TutorialView_;
import com.application.xeropan.views.tutorial.Number36TutorialView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends XActivity {

    /**
     * profileResult shows the signed-in user, and challengerProfile shows the next rival or a "you
     * are first" placeholder.
     */
    @FragmentById
    ProfileResultFragment profileResult;
    @FragmentById
    ProfileResultFragment challengerProfile;
    @FragmentById
    EvaluationRatingFragment starsFragment;
    @FragmentById
    ChallengesFragment challengesFragment;
    @FragmentById
    TitleBar  titleBar;

    @ViewById
    BottomSheetLayout bottomSheetLayout;
    @ViewById
    BarChart barChart;
    @ViewById
    LinearLayout scrollViewRoot;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    SkillsExpandableView expandableSkills;
    @ViewById
    RelativeLayout root;
    @ViewById
    LinearLayout statisticContainer;

    private BottomBarView bottomBarView;

    Number36TutorialView number36TutorialView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shown before the views exist; it is hidden in bindUi after data arrives, or in the
        // achievement paths.
        showXLoading();
    }

    @AfterViews
    public void init() {
        // Content stays hidden until bindUi runs after a successful fetch.
        root.setVisibility(View.GONE);
        titleBar.init(ProfileActivity.this, getString(R.string.profile));
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.PROFILE);
        userActionManager.sendUserAction(UserActionType.USER_ACTION_OPEN_PROFILE, 1);
        // Built once here and reused each time rootClick opens the bottom sheet.
        bottomBarView = BottomBarView_.build(this);
    }

    @Click(R.id.root)
    public void rootClick() {
        bottomSheetLayout.showWithSheetView(bottomBarView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back to this screen reloads the
        // profile and rebinds every section.
        fetchProfile();
    }

    public void refreshProfile() {
        // Public entry point so other components can force the same reload.
        fetchProfile();
    }

    @Background
    void fetchProfile() {
        // The request is started from a background thread; the views are bound inside the success
        // callback.
        webServerService.getProfile(new Callback<ProfileDTO>() {
            @Override
            public void success(final ProfileDTO profileDTO, Response response) {
                final UserDTO user = profileDTO.getUser();
                profileResult.bind(user.buildProfileFragmentVM(), true);
                // An empty statistics list hides the whole chart section; a non-empty list shows
                // it and passes it to the chart.
                if (profileDTO.getStatistics().size() == 0) {
                    statisticContainer.setVisibility(View.GONE);
                } else {
                    statisticContainer.setVisibility(View.VISIBLE);
                    barChart.bind(profileDTO.getStatistics());
                }
                if (profileDTO.getChallangerUser() != null) {
                    challengerProfile.bind(profileDTO.getChallangerUser().buildProfileFragmentVM(), false);
                } else {
                    // With no challenger, a placeholder is built from the user's own expression
                    // counts and level progress, with the last ProgressChangeVM value set to 0.
                    ProfileFragmentVM vm = new ProfileFragmentVM(getResources().getString(R.string.youAreFirst),
                            R.drawable.winner_profile,
                            user.getActiveExpressionsCount(),
                            user.getPassiveExpressionsCount(),
                            new ProgressChangeVM(user.getLevel().getLevel(),
                                    user.getLevel().getCurrentLevelPoints(),
                                    user.getLevel().getNextLevelPoints(),
                                    user.getLevel().getPoints(),
                                    0), true);
                    challengerProfile.bind(vm, false);
                }
                // Runs on both branches, so the challenger card is always drawn scaled down
                // relative to the user's card.
                challengerProfile.scaleDown();

                //Bind stars
                EvaluateLessonVM starsVM = new EvaluateLessonVM(Integer.valueOf(3),
                        Integer.valueOf(profileDTO.getMaxStars()),
                        Integer.valueOf(profileDTO.getCurrentStars()),
                        null, null);
                // The stars model uses a fixed first value of 3, the profile's maximum and current
                // stars, and two null trailing values.
                starsFragment.bind(starsVM);

                //Bind Challenges
                challengesFragment.bind(profileDTO.buildChallengeList(ProfileActivity.this));

                //Bind skills
                expandableSkills.setScrollView(scrollView);
                // The scroll view is passed in before bind, so the expandable list has it when it
                // sizes and scrolls its rows.
                expandableSkills.setExpandToScreenSize(false);
                expandableSkills.bind(user.getSkillProgress(getResources()), false);
                bindUi(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // Profile failures go to the shared error handler with no retry listener, unlike
                // collectAchievement.
                getErrorHandler().failure(ProfileActivity.this, error, null);
            }
        });
    }

    @Background
    public void collectAchievement() {
        // The indicator is hidden in both the success path and the failure path.
        showXLoading();
        webServerService.collectAchievement(new Callback<UserDTO>() {
            @Override
            public void success(UserDTO userDTO, Response response) {
                achievementCollectSuccess(userDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                // The retry listener calls collectAchievement again, which shows loading and
                // repeats the whole request.
                getErrorHandler().failure(ProfileActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectAchievement();
                    }
                });
            }
        });
    }

    @UiThread
    void achievementCollectSuccess(UserDTO userDTO) {
        hideXLoading();
        // An invalid response is reported through its own error list and leaves the challenge list
        // unchanged.
        if (userDTO.isValid()) {
            challengesFragment.dismissCompleteLayer();
            // Stores the returned user app-wide before rebuilding the challenge list from its
            // current achievements, so the coin update below can use the new user.
            app.setUser(userDTO);
            List<ChallengeListItemVM> challenges = new ArrayList<ChallengeListItemVM>();
            for (AchievementDTO achievementDTO : userDTO.getCurrentAchievements()) {
                challenges.add(achievementDTO.buildChallengeItem(ProfileActivity.this));
            }
            titleBar.updateCoin(true);
            challengesFragment.createFragments(challenges);
        } else {
            getErrorHandler().failure(ProfileActivity.this, new XErrorContainer(userDTO.getErrors()));
        }
    }


    @UiThread
    void bindUi(ProfileDTO profileDTO) {
        root.setVisibility(View.VISIBLE);
        // Passes false for callbackOnEnd; initTutorial runs from onDone, so the tutorial is added
        // only after the loading indicator finishes.
        hideXLoading(new PulseLoadingView.DoneCallback() {
            @Override
            public void onDone() {
                initTutorial();
            }
        }, false);
    }

    @UiThread
    public void initTutorial() {
        // Runs after every successful fetch, so while the profile tutorial is unfinished each
        // resume restarts it at PROFILE_1.
        if (!((CodeYardApplication) getApplication()).getSettings().IsProfileTutorialCompleted()) {
            tutorialManager.setCurrentState(TutorialManager.State.PROFILE_1);
            tutorial();
        }
    }

    public void nextTutorial() {
        // Advances the shared state first, so tutorial() renders the new step.
        tutorialManager.next();
        tutorial();
    }

    @UiThread
    void tutorial() {
        Log.d("CURRENT TUTORIAL", tutorialManager.getCurrentState().toString());
        TutorialManager.State state = tutorialManager.getCurrentState();
        switch (state) {
            case PROFILE_1:
                // Step one points at the user's profile card; a click on the overlay moves on to
                // the next step.
                getTutorialLayer().addTutorialView(Number34TutorialView_.build(new BaseTutorialView.Builder(ProfileActivity.this)
                        .setView(profileResult.getRoot())), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextTutorial();
                    }
                });
                break;
            case PROFILE_2:
                getTutorialLayer().addTutorialView(Number35TutorialView_.build(ProfileActivity.this, scrollView, scrollViewRoot), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scrolls to the bottom, advances, and gives touch handling back to the
                        // layer that was turned off for this step.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        nextTutorial();
                        getTutorialLayer().setHandleTouch(true);
                        getTutorialLayer().setClickable(true);
                    }
                });
                // Turns off the layer's touch handling while step two is shown, so touches can
                // reach the scroll view underneath.
                getTutorialLayer().setHandleTouch(false);
                getTutorialLayer().setClickable(false);
                break;
            default:
                // Any other state ends the tutorial by removing the layer, but only if one is
                // present.
                if (isHaveTutorialLayer()) {
                    setTutorialClickable(false);
                    removeTutorialLayer();
                }
                break;
        }
    }

    @Background
    public void setProfileTutorialCompleted() {
        HashMap<String, String> option = new HashMap<>();
        // Sent as {"option": {"tutorial_profile_completed": "true"}}, with the boolean as a
        // string.
        option.put("tutorial_profile_completed", String.valueOf(true));

        HashMap<String, HashMap<String, String>> options = new HashMap<>();
        options.put("option", option);

        webServerService.setOption(options, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                // Success checks local settings, not the returned options; the manager finishes
                // only when the flow-end flag and all three completion flags are set.
                if (((CodeYardApplication) getApplication()).getSettings().isTutorialFlowEnd()) {
                    if (((CodeYardApplication) getApplication()).getSettings().IsProfileTutorialCompleted() &&
                            ((CodeYardApplication) getApplication()).getSettings().IsExpressionTutorialCompleted() &&
                            ((CodeYardApplication) getApplication()).getSettings().IsIslandTutorialCompleted())
                        tutorialManager.done();
                }
            }

            // Failures are ignored, so the option stays unsaved and no error is shown.
            @Override
            public void failure(RetrofitError error) {
            }
        });

    }
}
