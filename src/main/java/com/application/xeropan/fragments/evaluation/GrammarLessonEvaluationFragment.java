/*
 * Evaluation screen for a grammar lesson, built on BaseEvaluationFragment. One bind call turns the
 * lesson result, user, view models, cross references and friends list into six child fragments. It
 * stacks them in fragmentContainer, hides the loading state and later shows the finish button.
 * refreshStudentGroup and setStudentGroupLoading forward later updates to the student-group child.
 * They do nothing until bind has created it.
 */
package com.application.xeropan.fragments.evaluation;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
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

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class GrammarLessonEvaluationFragment extends BaseEvaluationFragment {

    @ViewById
    LinearLayout root;
    @ViewById
    ScrollView scrollView;
    @ViewById
    ButtonView doneButton;

    /**
     * Filled from the fragment arguments before onCreate runs; bind does not read it.
     */
    @FragmentArg
    int lessonNumber;

    Fragment lessonSkillsFragment;
    Fragment learnedWordsFragment;
    Fragment profileResultFragment;
    Fragment grammarFragment;
    Fragment evaluationLessonFragment;
    Fragment studentGroupFragment;
    /**
     * Maximum points from the evaluation view model, kept so the student-group fragment can be
     * built against the same scale.
     */
    int lessonMaxPoints;

    @Override
    public void init() {

    }

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferences, List<FriendDTO> friends, final boolean isMonster) {
        lessonMaxPoints = evaluateLessonVM.getMaxPoints();
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        grammarFragment = buildCrossReferenceFragment(crossReferences);
        // The scroll view is passed on so the learned-words child can work with the page's
        // scrolling container.
        learnedWordsFragment =  buildLearnedWordsFragment(learnedWordsVM, scrollView);
        studentGroupFragment =buildStudentGroupResultFragment(friends, true ,lessonMaxPoints);
        ((LearnedWordsFragment) learnedWordsFragment).setIsInTest(true);
        // The argument order gives the top-to-bottom order in the container: profile, rating,
        // skills, grammar, learned words, student group.
        addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, grammarFragment, learnedWordsFragment, studentGroupFragment );
        // Loading is dismissed only after every child has been added.
        dismissLoading();

        // The finish button waits for a delay of 500 passed to RunTask.startTask. isMonster is
        // captured and passed through unchanged.
        RunTask.startTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {

                showFinishButton(doneButton, isMonster);
            }
        });
    }

    /**
     * A null check makes calls made before bind into no-ops. After bind, the friends list goes to
     * the existing child without rebuilding the page.
     */
    public void refreshStudentGroup(List<FriendDTO> friends) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment)studentGroupFragment).refresh(friends);
    }

    /**
     * Same guard as refreshStudentGroup; the flag is forwarded to the student-group child.
     */
    public void setStudentGroupLoading(boolean bool) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment)studentGroupFragment).setLoading(bool);
    }
}
