/*
 * Evaluation screen for a monster lesson, built on BaseEvaluationFragment. bind creates profile,
 * rating, skills and student-group child fragments and adds them to fragmentContainer. A grammar
 * child is appended only when cross references exist, and the rating child is switched to its
 * losing setup when the star count is 0. It then hides the loading state and shows the finish
 * button after a delay. Accessors expose the rating child's view and the done button. The
 * student-group methods forward later updates once bind has run.
 */
package com.application.xeropan.fragments.evaluation;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class MonsterLessonEvaluationFragment extends BaseEvaluationFragment {

    @ViewById
    LinearLayout root;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    ButtonView doneButton;

    /**
     * Filled from the fragment arguments; bind does not use it.
     */
    @FragmentArg
    int lessonNumber;

    Fragment lessonSkillsFragment;
    Fragment profileResultFragment;
    Fragment grammarFragment;
    Fragment evaluationLessonFragment;
    Fragment studentGroupFragment;
    /**
     * Read from the evaluation view model in bind and passed to the student-group fragment.
     */
    private int lessonMaxPoints;

    @Override
    public void init() {
    }

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferences, List<FriendDTO> friends, boolean isMonster) {
        lessonMaxPoints = evaluateLessonVM.getMaxPoints();
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        studentGroupFragment = buildStudentGroupResultFragment(friends, false, lessonMaxPoints);
        // The four fixed children go in first, in this order. A grammar child, if any, is added
        // after them by the block below.
        addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, studentGroupFragment);

        // An empty cross-reference list adds no grammar fragment, and grammarFragment stays null.
        if (!crossReferences.isEmpty()) {
            grammarFragment = buildCrossReferenceFragment(crossReferences);
            addFragments(R.id.fragmentContainer, grammarFragment);
        }

        // A star count of exactly 0 switches the rating child to its losing layout. The cast
        // relies on buildEvaluateLessonFragment returning an EvaluationRatingFragment.
        if (evaluateLessonVM.getStarNumber() == 0) {
            ((EvaluationRatingFragment) evaluationLessonFragment).setupForLoose();
        }
        // Loading is dismissed only once all children, optional ones included, have been added.
        dismissLoading();


        // Shows the finish button after a delay of 500 passed to RunTask.startTask, passing
        // isMonster through unchanged.
        RunTask.startTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {

                showFinishButton(doneButton, isMonster);
            }
        });
    }

    /**
     * Only valid after bind has created the child, and it may still return null while that child's
     * view has not been created.
     */
    public View getEvaluationLessonFragment() {
        return evaluationLessonFragment.getView();
    }

    /**
     * Exposes the button found in onViewChanged; it is null before the view exists and after
     * onDestroyView.
     */
    public ButtonView getDoneButton() {
        return doneButton;
    }

    /**
     * Guarded by a null check so calls before bind do nothing; afterwards the list goes to the
     * existing student-group child.
     */
    public void refreshStudentGroup(List<FriendDTO> friends) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment)studentGroupFragment).refresh(friends);
    }

    /**
     * Same guard; the loading flag is forwarded to the student-group child.
     */
    public void setStudentGroupLoading(boolean bool) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment)studentGroupFragment).setLoading(bool);
    }

}
