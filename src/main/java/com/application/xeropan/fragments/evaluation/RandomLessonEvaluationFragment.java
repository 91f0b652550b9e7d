/*
 * Builds an evaluation screen from one lesson result. bind turns the result, the user and three
 * view models into four child fragments (profile result, lesson rating, skills, learned words) and
 * stacks them in one container. It then ends the loading state and shows the done button half a
 * second later. The views it hands on, scrollView and doneButton, are looked up by the subclass
 * before bind runs.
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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class RandomLessonEvaluationFragment extends BaseEvaluationFragment
{
    /**
     * Child fragments created in bind; each call to bind replaces all four.
     */
    Fragment lessonSkillsFragment;
    Fragment profileResultFragment;
    Fragment evaluationLessonFragment;
    Fragment learnedWordsFragment;

    @FragmentArg
    int lessonNumber;

    @ViewById
    LinearLayout root;

    @ViewById
    ScrollView scrollView;

    @ViewById
    ButtonView doneButton;

    @Override
    public void init()
    {

    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {

    }

    /**
     * Both lessonResult and user are dereferenced directly, so neither may be null.
     */
    @UiThread
    public void bind(final LessonResultResponse lessonResult, UserDTO user, final EvaluateLessonVM crossRefVM, final LessonSkillsVM lessonSkillsVM,
                     final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> cards, final boolean evoEventFromPanda)
    {
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(crossRefVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);

        // The cast below holds only if buildLearnedWordsFragment returns a LearnedWordsFragment.
        learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
        ((LearnedWordsFragment) learnedWordsFragment).setIsInTest(false);


        addFragments(R.id.fragmentContainer, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment,learnedWordsFragment);
        dismissLoading();

        // The done button appears 500 ms after the fragments are added, not at once.
        RunTask.startTask(500, new RunTask.TimerCallback()
        {
            @Override
            public void complete()
            {
                showFinishButton(doneButton, evoEventFromPanda);
            }
        });
    }
}
