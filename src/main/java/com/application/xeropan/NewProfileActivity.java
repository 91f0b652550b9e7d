/*
 * Shows the user's profile. onCreate starts the loading overlay, init() hides the content and sets
 * the title, and each onResume loads the profile from the server unless the user has just come
 * back from the info screen. The first load binds every section and stores the user on the
 * application; later loads only rebind the friends list. After the first load, bindUi reveals the
 * content and, once the loading overlay has finished hiding, starts a two-step tutorial unless
 * local settings mark it completed. Finishing the tutorial records that in local settings and also
 * through a server option.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ProfileFriendsFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.NewProfileResultFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.NewestProfileResultFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.LeagueExpandableView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillsExpandableView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number34TutorialView_;
import com.application.xeropan.views.tutorial.Number36TutorialView;
import com.application.xeropan.views.tutorial.Number36TutorialView_;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_new_profile)
public class NewProfileActivity extends XActivity {

    @ViewById
    RelativeLayout root;

    @ViewById
    LinearLayout scrollViewRoot;

    @ViewById
    LinearLayout profileResultContainer;

    @FragmentById
    TitleBar titleBar;

    @FragmentById
    ProfileFriendsFragment profileFriends;

    @FragmentById
    NewestProfileResultFragment profileResult;

    @FragmentById
    EvaluationRatingFragment starsFragment;

    @ViewById
    SkillsExpandableView expandableSkills;

    @ViewById
    LeagueExpandableView expandableLeague;

    @ViewById
    ObservableScrollView scrollView;

    @ViewById
    LinearLayout statisticContainer;

    @ViewById
    BarChart barChart;

    @ViewById
    View gapAfterLeague;

    /**
     * Holds the second tutorial step's view once tutorial() builds it.
     */
    Number36TutorialView number36TutorialView;

    /**
     * False until the first onResume starts a full fetch; after that, resumes take the lighter
     * refresh path.
     */
    boolean isInitialized = false;
    /**
     * Set by onActivityResult, which Android calls before onResume, so that onResume can recognise
     * a return from the info screen and skip reloading.
     */
    private boolean isInfoActivityStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay starts before any view is bound; bindUi or the refresh path hides it.
        showXLoading();
    }

    @AfterViews
    public void init() {
        // Content stays hidden until bindUi has a fetched profile to show.
        root.setVisibility(View.GONE);
        titleBar.init(this, getString(R.string.profile));
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code clears the flag, so only a return from the info activity
        // suppresses the reload.
        if (requestCode == NewProfileResultFragment.getInfoActivityRequestCode()) {
            isInfoActivityStarted = true;
        } else {
            isInfoActivityStarted = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: coming back from the info activity sets the flag, so this resume skips the
        // fetch, and the flag is cleared below for the next resume.
        if (!isInfoActivityStarted) {
            showXLoading(0);
            if (isInitialized) {
                // Later resumes pass true, so only the friends list is rebound and the other
                // sections keep what the first load bound.
                refreshProfile();
            } else {
                fetchProfile(false);
                isInitialized = true;
            }
        }

        // Cleared on every resume so the skip applies to one resume only.
        isInfoActivityStarted = false;
    }

    public void refreshProfile() {
        fetchProfile(true);
    }

    @Background
    void fetchProfile(final boolean rebindStudentGroup) {
        webServerService.getProfileWithLeague(new retrofit.Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {

                // Refresh path: only the friends list changes, so the overlay is hidden here
                // directly rather than through bindUi.
                if(rebindStudentGroup){
                    profileFriends.bind(profileDTO.getFriends());
                    hideXLoading();
                } else {

                    UserDTO user = profileDTO.getUser();

                    // Stored on the application before the sections are bound from the same user.
                    app.setUser(user);

                    profileFriends.bind(profileDTO.getFriends());
                    profileResult.bind(user.buildProfileFragmentVM(),true);
                    // An empty statistics list hides the whole statistics block instead of binding
                    // an empty chart.
                    if(profileDTO.getStatistics().size() == 0){
                        statisticContainer.setVisibility(View.GONE);
                    }
                    else {
                        barChart.bind(profileDTO.getStatistics());
                    }
                    starsFragment.bind(new EvaluateLessonVM(3,profileDTO.getMaxStars(),profileDTO.getCurrentStars(),null,null));
                    expandableSkills.setScrollView(scrollView);
                    expandableSkills.setExpandToScreenSize(false);
                    expandableSkills.bind(user.getSkillProgress(getResources()),false);
                    // The league section is bound only when the top list has exactly 10 entries;
                    // with 9 or 11 it is hidden together with its gap.
                    if(profileDTO.getLeague().getTopUsers().size() == 10){
                        gapAfterLeague.setVisibility(View.VISIBLE);
                        expandableLeague.setScrollView(scrollView);
                        expandableLeague.setExpandToScreenSize(false);
                        expandableLeague.bind(profileDTO.getLeague().getUser().getPlacement(),profileDTO.getLeague());
                    }
                    else {
                        expandableLeague.hideBind();
                        gapAfterLeague.setVisibility(View.GONE);
                    }

                    // If the league view is already open, its flags are made visible for the newly
                    // bound data.
                    if (expandableLeague != null && expandableLeague.getIsOpened()) {
                        expandableLeague.setFlagsVisible();
                    }

                    // Last step of the full load: it reveals the content and ends the overlay.
                    bindUi(profileDTO);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures go to the shared error handler with this activity and no extra
                // callback.
                getErrorHandler().failure(NewProfileActivity.this, error, null);
            }
        });
    }

    @UiThread
    void bindUi(final ProfileDTO profileDTO) {

        // Made visible first so the content is already in place beneath the overlay while it
        // hides.
        root.setVisibility(View.VISIBLE);

        hideXLoading(new PulseLoadingView.DoneCallback() {
            @Override
            public void onDone() {
                // The tutorial starts only after the overlay has finished hiding.
                initTutorial();
            }
        });
    }

    @UiThread
    public void initTutorial() {
        // A completed flag in local settings skips the tutorial; otherwise it starts again from
        // PROFILE_1.
        if (!((CodeYardApplication) getApplication()).getSettings().IsProfileTutorialCompleted()) {
            tutorialManager.setCurrentState(TutorialManager.State.PROFILE_1);

            tutorial();
        }
    }

    public void nextTutorial(boolean withDelay) {
        // The state advances before the step is shown, so tutorial() reads the new state.
        tutorialManager.next();

        if (withDelay) {
            // With a delay, the step runs 200 ms later from the Timer's own thread; tutorial()
            // carries @UiThread, which moves the call onto the main thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    tutorial();
                }
            };

            Timer timer = new Timer();
            timer.schedule(task, 200);
        } else {
            tutorial();
        }
    }

    @UiThread
    void tutorial() {
        Log.d("CURRENT TUTORIAL", tutorialManager.getCurrentState().toString());

        switch (tutorialManager.getCurrentState()) {
            case PROFILE_1:
                // Step one highlights the result fragment's root; a tap advances with no delay.
                getTutorialLayer().addTutorialView(Number34TutorialView_.build(new BaseTutorialView.Builder(this).setView(profileResult.getRoot())), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextTutorial(false);
                    }
                });
                break;

            case PROFILE_2:
                // Scrolls down by the result container's measured height less gap_mini; for
                // example, a 900 px container and a 12 px gap give a scroll target of 888 px.
                scrollView.smoothScrollTo(0, profileResultContainer.getMeasuredHeight() - (int) getResources().getDimension(R.dimen.gap_mini));
                number36TutorialView = Number36TutorialView_.build(new BaseTutorialView.Builder(this).setView(profileFriends.getView()));
                getTutorialLayer().addTutorialView(number36TutorialView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CodeYardApplication) getApplication()).getSettings().setProfileTutorialCompleted(true);

                        // The local flag is set first and the server is told afterwards, so the
                        // server call's outcome never changes the local flag.
                        setProfileTutorialCompleted();

                        removeTutorialLayer();
                    }
                });
                break;

            default:
                // Any other state removes a leftover layer, turning its clicks off first; if there
                // is no layer, nothing happens.
                if (isHaveTutorialLayer()) {
                    setTutorialClickable(false);
                    removeTutorialLayer();
                }
                break;
        }
    }

    @Background
    public void setProfileTutorialCompleted() {
        HashMap<String, HashMap<String, String>> data = new HashMap<>();

        HashMap<String, String> option = new HashMap<>();
        // The body is an "option" map holding tutorial_profile_completed, with the boolean sent as
        // the string "true".
        option.put("tutorial_profile_completed", String.valueOf(true));

        data.put("option", option);
        // Both callbacks are empty, so a failed request is neither retried nor reported here.
        webServerService.setOption(data, new retrofit.Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
