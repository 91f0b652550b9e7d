/*
 * Base for lesson evaluation screens: it builds the result, skills, rating, student-group, grammar
 * cross-reference and learned-words child fragments, binds each to its view model right after
 * construction, and adds or removes them in the host activity's fragment manager. The host is cast
 * to ContentActivity or XActivity wherever needed, so the fragment works only inside such an
 * activity. Once views are bound, loading() calls the subclass's init(), and the finish button
 * routes taps to ContentActivity.showAdBeforeFinish with a finish type picked from the button
 * type.
 */
package com.application.xeropan.fragments.evaluation;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ScrollView;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.LessonResultFragment;
import com.application.xeropan.fragments.LessonResultFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonCrossReferencesFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonCrossReferencesFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.LessonCrossReferenceItemView;
import com.application.xeropan.views.LoadingIconView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment
public abstract class BaseEvaluationFragment extends Fragment {
    @App
    public CodeYardApplication app;
    @ViewById
    public LoadingIconView loadingIcon;
    private boolean isOnButtonClicked = false;

    @Bean
    WebServerService webServerService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the views are bound, so subclass init() may use loadingIcon and its own bound
     * views.
     */
    @AfterViews
    public void loading() {
        init();
    }

    protected Fragment buildProfileFragment(ProfileFragmentVM profileFragmentVM) {
        LessonResultFragment lessonResultFragment = LessonResultFragment_.builder().build();
        lessonResultFragment.bind(profileFragmentVM);
        return lessonResultFragment;
    }

    protected Fragment buildSkillsFragment(LessonSkillsVM lessonSkillsVM) {
        LessonSkillsFragment lessonSkillsFragment = LessonSkillsFragment_.builder().build();
        lessonSkillsFragment.bind(lessonSkillsVM);
        return lessonSkillsFragment;
    }

    protected Fragment buildEvaluateLessonFragment(EvaluateLessonVM evaluateLessonVM) {
        EvaluationRatingFragment ratingFragment = EvaluationRatingFragment_.builder().build();
        ratingFragment.bind(evaluateLessonVM);
        return ratingFragment;
    }

    protected Fragment buildStudentGroupResultFragment(List<FriendDTO> friendDTOS, boolean isFull, int xpAmount) {
        StudentGroupFragment studentGroupFragment = StudentGroupFragment_.builder().build();
        studentGroupFragment.bindFragmentForEvaluation(friendDTOS, isFull, xpAmount);
        return studentGroupFragment;
    }

    protected Fragment buildCrossReferenceFragment(List<? extends CrossReferenceItemVM> grammarList) {
        LessonCrossReferencesFragment lessonCrossReferencesFragment = LessonCrossReferencesFragment_.builder().build();
        // Each item click fetches that item's lesson by id and, only if its payment status is
        // AVAILABLE, finishes this screen and starts that lesson through showAdBeforeFinish; any
        // other status just hides the loading indicator.
        lessonCrossReferencesFragment.bind(getString(R.string.grammar), grammarList,
                new PaymentManager(app, webServerService, getContentActivity().getTitleBar()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContentActivity().showXLoading();
                        LessonCrossReferenceItemView lessonCrossReferenceItemView =
                                (LessonCrossReferenceItemView) v;
                        webServerService.getLesson(lessonCrossReferenceItemView.getModel().getLessonId(),
                                new Callback<LessonDTO>() {
                            @Override
                            public void success(LessonDTO lessonDTO, Response response) {
                                // The reply can arrive after this fragment has left its activity;
                                // returning early skips the UI calls that need the activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                getContentActivity().hideXLoading();
                                if (lessonDTO.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                    getContentActivity().showAdBeforeFinish(
                                            ContentActivity.FinishType.FINISH_AND_START, lessonDTO);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                if (getActivity() == null) {
                                    return;
                                }
                                getContentActivity().hideXLoading();
                                // Errors go to the host's error handler with the activity as
                                // context and no extra callback.
                                getXActivity().getErrorHandler().failure(
                                        getActivity(), retrofitError, null);
                            }
                        });
                    }
                });
        return lessonCrossReferencesFragment;
    }

    protected Fragment buildLearnedWordsFragment(LearnedWordsVM learnedWordsVM, ScrollView scrollView) {
        LearnedWordsFragment lessonWordsFragment = LearnedWordsFragment_.builder().build();
        lessonWordsFragment.bind(learnedWordsVM);
        lessonWordsFragment.setScrollView(scrollView);
        return lessonWordsFragment;
    }

    /**
     * Adds the fragments into the container viewHolderId in argument order, each in its own
     * transaction, with the fade-in used for both enter and exit; with plain commit(), a call made
     * after the activity saved its state throws IllegalStateException.
     */
    protected void addFragments(int viewHolderId, Fragment... fragments) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (Fragment fragment : fragments) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.evaluation_fade_in, R.anim.evaluation_fade_in);
            fragmentTransaction.add(viewHolderId, fragment);
            fragmentTransaction.commit();
        }
    }

    protected void removeFragments(Fragment... fragments) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // All removals go into one transaction and null entries are skipped;
        // commitAllowingStateLoss lets this run even after the activity saved its state, but then
        // the removal is not kept in the saved state.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                try {
                    fragmentTransaction.remove(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public XActivity getXActivity() {
        return (XActivity) super.getActivity();
    }

    public ContentActivity getContentActivity() {
        return (ContentActivity) super.getActivity();
    }

    public abstract void setStudentGroupLoading(boolean isLoading);

    /**
     * Posted to the UI thread, so callers on a background thread may use it.
     */
    @UiThread
    public void showFinishButton(ButtonView button, boolean isLastLesson) {
        // A retry handler is bound in addition to done only when the lesson was started from the
        // content start; otherwise the button gets the done action alone.
        if (((ContentActivity) getActivity()).isStartFromContentStart()) {
            button.bind(getButtonClickListener(ButtonView.ButtonType.DONE_BUTTON, isLastLesson),
                    getButtonClickListener(ButtonView.ButtonType.RETRY_BUTTON, isLastLesson));
        } else {
            button.bind(getButtonClickListener(ButtonView.ButtonType.DONE_BUTTON, isLastLesson));
        }
        // Slides the button from wherever it currently sits back to its laid-out position in 300
        // ms, for example from translationY 200 to 0.
        ObjectAnimator y = ObjectAnimator.ofFloat(button, "translationY", button.getTranslationY(), 0);
        y.setDuration(300);
        y.setInterpolator(new AccelerateDecelerateInterpolator());
        y.start();
    }

    public View.OnClickListener getButtonClickListener(final ButtonView.ButtonType buttonType, boolean isLastLesson) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeButton(buttonType);
            }
        };
    }

    /**
     * DONE_BUTTON finishes with the lesson result and RETRY_BUTTON finishes to retry, both through
     * the host's showAdBeforeFinish; any other type does nothing beyond resetting
     * isOnButtonClicked.
     */
    public void executeButton(ButtonView.ButtonType buttonType) {
        isOnButtonClicked = false;
        switch(buttonType) {
            case DONE_BUTTON:
                ((ContentActivity) getActivity()).showAdBeforeFinish(
                        ContentActivity.FinishType.FINISH_WITH_LESSON_RESULT, null);
                break;
            case RETRY_BUTTON:
                ((ContentActivity) getActivity()).showAdBeforeFinish(
                        ContentActivity.FinishType.FINISH_RETRY_LESSON, null);
                break;
        }
    }

    /**
     * Hides and stops the loading icon on the UI thread; loadingIcon must already be bound, so
     * this needs the views to exist.
     */
    @UiThread
    public void dismissLoading() {
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.stopAnimation();
    }

    public abstract void init();
}
