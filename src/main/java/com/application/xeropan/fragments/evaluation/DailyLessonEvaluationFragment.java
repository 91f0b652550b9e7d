/*
 * Builds the result screen shown after a daily lesson. bind always adds profile points, lesson
 * rating, skills, learned words and the student group, in one addFragments call. It adds cross
 * references in a second call, only when the list is non-empty. Afterwards the loading state is
 * dismissed and the done button appears after a delay. The student group fragment is kept so that
 * later refresh and loading calls can reach it once bind has run.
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
public class DailyLessonEvaluationFragment extends BaseEvaluationFragment {
    @ViewById
    LinearLayout root;
    @ViewById
    ScrollView scrollView;
    @ViewById
    ButtonView doneButton;
    /**
     * Set in bind. grammarFragment stays null when there are no cross-reference items.
     */
    Fragment studentGroupFragment;
    Fragment evaluationLessonFragment;
    Fragment lessonSkillsFragment;
    Fragment profileResultFragment;
    Fragment learnedWordsFragment;
    Fragment grammarFragment;
    int lessonMaxPoints;

    /**
     * Lesson number read from the fragment arguments under "lessonNumber". It stays 0 if that
     * argument was not supplied.
     */
    @FragmentArg
    int lessonNumber;

    @Override
    public void init() {

    }

    /**
     * Marked to run on the main thread, so the subclass posts the body there regardless of the
     * caller's thread.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResultResponse, UserDTO user, EvaluateLessonVM evaluateLessonVM,
                     LessonSkillsVM lessonSkillsVM, LearnedWordsVM vm, List<? extends CrossReferenceItemVM> itemVMs,
                     List<FriendDTO> friendDTOs, final boolean isMonster) {
        // The max points go to the student group fragment, together with a true flag; the campaign
        // screen passes false.
        int maxPoints = evaluateLessonVM.getMaxPoints();
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResultResponse.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        // The learned words fragment gets the scroll view and is marked as not in a test, unlike
        // campaign lessons.
        learnedWordsFragment = buildLearnedWordsFragment(vm, scrollView);
        studentGroupFragment = buildStudentGroupResultFragment(friendDTOs, true, maxPoints);
        ((LearnedWordsFragment)learnedWordsFragment).setIsInTest(false);
        addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, learnedWordsFragment, studentGroupFragment);
        // itemVMs must not be null. An empty list adds no cross-reference fragment, and a
        // non-empty one is added after the student group.
        if(!itemVMs.isEmpty()){
            grammarFragment = buildCrossReferenceFragment(itemVMs);
            addFragments(R.id.fragmentContainer,grammarFragment);
        }
        // The done button follows after RunTask's 500 delay, with isMonster as its flag.
        dismissLoading();
        RunTask.startTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    /**
     * Does nothing before bind, because the student group field is still null then.
     */
    public void refreshStudentGroup(List<FriendDTO> friendDTOs) {
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).refresh(friendDTOs);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).setLoading(isLoading);
        }
    }
}
