/*
 * Builds the result screen shown after a campaign lesson. bind creates child fragments for profile
 * points, lesson rating, skills, cross references and the student group. It then hands them to
 * addFragments for the shared fragment container. Which ones are added depends on the lesson type
 * and on whether the user's tutorial succeeded. The child fragments stay in fields, so later calls
 * can refresh the student group or expose the stars, cross-reference and scroll views. Those calls
 * need bind to have run first.
 */
package com.application.xeropan.fragments.evaluation;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class CampaignLessonEvaluationFragment extends BaseEvaluationFragment {
    @ViewById
    LinearLayout root;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    ButtonView doneButton;
    /**
     * Child fragments created in bind. studentGroupFragment is always assigned there, even when it
     * is not added to the screen. learnedWordsFragment stays null for OVERALL_LESSON lessons.
     */
    Fragment studentGroupFragment;
    Fragment evaluationLessonFragment;
    Fragment lessonSkillsFragment;
    Fragment profileResultFragment;
    Fragment learnedWordsFragment;
    Fragment grammarFragment;
    /**
     * Max points taken from the evaluation view model and passed to the student group fragment.
     */
    int lessonMaxPoint;

    @Override
    public void init() {

    }

    /**
     * Marked to run on the main thread, so the subclass posts the whole body there and callers may
     * invoke it from any thread.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResultResponse, UserDTO user, EvaluateLessonVM evaluateLessonVM,
                     LessonSkillsVM lessonSkillsVM, LearnedWordsVM vm, List<? extends CrossReferenceItemVM> itemVMs,
                     List<FriendDTO> friends, final boolean isMonster, LessonType lessonType) {
        lessonMaxPoint = evaluateLessonVM.getMaxPoints();
        // The profile view model is derived from the user together with the level points this
        // lesson added.
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResultResponse.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        grammarFragment = buildCrossReferenceFragment(itemVMs);
        // Here the flag is false, whereas the daily lesson screen passes true.
        studentGroupFragment = buildStudentGroupResultFragment(friends, false, lessonMaxPoint);
        // OVERALL_LESSON skips learned words entirely. In both branches the student group appears
        // only when the user's tutorial succeeded, and arguments are given in the same relative
        // order.
        if(lessonType == LessonType.OVERALL_LESSON){
            if(user.isTutorialSuccess()){
                addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, grammarFragment, studentGroupFragment);
            }else{
                addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, grammarFragment);
            }
        }else{
            // The learned words fragment receives the scroll view and is marked as in-test for
            // campaign lessons; the daily and expression screens pass false.
            learnedWordsFragment = buildLearnedWordsFragment(vm, scrollView);
            ((LearnedWordsFragment)learnedWordsFragment).setIsInTest(true);
            if(user.isTutorialSuccess()){
                addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, learnedWordsFragment, grammarFragment, studentGroupFragment);
            }else{
                addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment, learnedWordsFragment, grammarFragment);
            }
        }
        // The loading state is dismissed first. The done button is then shown after RunTask's 500
        // delay, with isMonster passed as its flag.
        dismissLoading();
        RunTask.startTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    /**
     * Casts the rating fragment, so it works only after bind and only while
     * buildEvaluateLessonFragment returns an EvaluationRatingFragment.
     */
    public View getStarsView() {
        return ((EvaluationRatingFragment)evaluationLessonFragment).getStarsView();
    }

    /**
     * Returns null until the cross-reference fragment has created its view.
     */
    public View getCrossReferencesView() {
        return grammarFragment.getView();
    }

    public ObservableScrollView getScrollView(){
        return scrollView;
    }

    public ButtonView getDoneButton(){
        return doneButton;
    }

    /**
     * The null check makes calls made before bind do nothing instead of failing.
     */
    public void refreshStudentGroup(List<FriendDTO> friends) {
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).refresh(friends);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).setLoading(isLoading);
        }
    }
}
