/*
 * Shows five skill ratings from a LessonSkillsVM. The model is bound at once when the views exist;
 * otherwise it is held until init() runs after the views are injected.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import com.application.xeropan.R;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.views.SkillRateView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_lesson_skills)
public class LessonSkillsFragment extends EvaluationViewFragment {

    private LessonSkillsVM lessonSkillsVM;

    @ViewById
    SkillRateView speaking;

    @ViewById
    SkillRateView listening;

    @ViewById
    SkillRateView writing;

    @ViewById
    SkillRateView reading;

    @ViewById
    SkillRateView vocabulary;

    public void bind(LessonSkillsVM lessonSkillsVM) {
        // Binds straight away only when nullCheck over the five views returns false; vocabulary is
        // the one view bound with false as its second argument.
        if (!nullCheck(writing, reading, speaking, listening, vocabulary)) {
            speaking.bind(lessonSkillsVM.getSpeaking(), true);
            listening.bind(lessonSkillsVM.getListening(), true);
            writing.bind(lessonSkillsVM.getWriting(), true);
            reading.bind(lessonSkillsVM.getReading(), true);
            vocabulary.bind(lessonSkillsVM.getVocabulary(), false);
        } else {
            // Views are not ready yet; keep the model until init() runs
            this.lessonSkillsVM = lessonSkillsVM;
        }
    }

    @AfterViews
    public void init() {
        // Replays a model stored by an earlier bind() call, but only if isSetupComplete has not
        // been set yet.
        if (!isSetupComplete) {
            if (lessonSkillsVM != null)
                bind(lessonSkillsVM);
        }
    }
}
