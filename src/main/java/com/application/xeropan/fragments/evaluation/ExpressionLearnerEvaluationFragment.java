/*
 * Builds the result screen for the expression learner. It shows only profile points, lesson rating
 * and learned words, with no skills, cross references or student group. bind creates the three
 * fragments, adds them together, dismisses loading and shows the done button after a delay. With
 * no student group, setStudentGroupLoading has nothing to act on.
 */
package com.application.xeropan.fragments.evaluation;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class ExpressionLearnerEvaluationFragment extends BaseEvaluationFragment {
    @ViewById
    LinearLayout root;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    ButtonView doneButton;
    Fragment evaluationLessonFragment;
    Fragment profileResultFragment;
    Fragment learnedWordsFragment;
    @FragmentArg
    int lessonNumber;

    @Override
    public void init() {

    }

    /**
     * Runs on the main thread because of the annotation, so callers need not post it themselves.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResultResponse, UserDTO user, EvaluateLessonVM evaluateLessonVM,
                     LearnedWordsVM vm, final boolean isMonster) {
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResultResponse.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        learnedWordsFragment = buildLearnedWordsFragment(vm, scrollView);
        ((LearnedWordsFragment)learnedWordsFragment).showEndSeparator();
        ((LearnedWordsFragment)learnedWordsFragment).setIsInTest(false);
        addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, learnedWordsFragment);

        dismissLoading();
        // The done button appears after RunTask's 500 delay, with isMonster passed as its flag.
        RunTask.startTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    /**
     * Left empty because this screen has no student group fragment.
     */
    @Override
    public void setStudentGroupLoading(boolean isLoading) {

    }


}
