/*
 * Subclass that makes the evaluation fragment work at runtime. builder() packs lessonNumber into
 * the arguments, and onCreate reads it back and fetches the app and web service singletons.
 * onCreateView supplies the layout, and onViewCreated triggers onViewChanged, which finds the
 * views by id and starts the loading state. The bind, dismissLoading and showFinishButton
 * overrides hand each call to the UI thread before running the parent version. View fields are
 * valid only between onViewCreated and onDestroyView.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.LoadingIconView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RandomLessonEvaluationFragment_ extends RandomLessonEvaluationFragment implements HasViews, OnViewChangedListener {
    /**
     * Same key as the literal that the builder writes and injectFragmentArguments_ reads.
     */
    public static final String LESSON_NUMBER_ARG = "lessonNumber";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RandomLessonEvaluationFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier, so init_ registers this fragment on it rather
        // than on another one; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so every view lookup outside
        // that span gives null.
        return this.contentView_ == null?null:(T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the parent wins; otherwise fragment_base_evaluation is inflated
        // without attaching it to the container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Dropping the view references keeps a destroyed view hierarchy from being held for the
        // rest of the fragment's life.
        this.loadingIcon = null;
        this.root = null;
        this.scrollView = null;
        this.doneButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
        this.app = CodeYardApplication_.getInstance();
        this.webServerService = WebServerService_.getInstance_(this.getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        this.loadingIcon = (LoadingIconView)hasViews.internalFindViewById(R.id.loadingIcon);
        this.root = (LinearLayout)hasViews.internalFindViewById(R.id.root);
        this.scrollView = (ScrollView)hasViews.internalFindViewById(R.id.scrollView);
        this.doneButton = (ButtonView)hasViews.internalFindViewById(R.id.doneButton);
        // loading() runs only after all four lookups, so it sees this view's widgets.
        this.loading();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // With no arguments or no lessonNumber key, lessonNumber keeps its default of 0; for
        // example builder().lessonNumber(3).build() leads to 3 being read here.
        if(args_ != null) {
            if(args_.containsKey("lessonNumber")) {
                this.lessonNumber = args_.getInt("lessonNumber");
            }
        }

    }

    public void showFinishButton(final ButtonView doneButton, final boolean evoEventFromPanda) {
        // Hands the call to the UI thread with zero delay; the timer callback in bind reaches the
        // parent showFinishButton this way.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, evoEventFromPanda);
            }
        }, 0L);
    }

    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                RandomLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0L);
    }

    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM crossRefVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> cards, final boolean evoEventFromPanda) {
        // Wraps the whole bind, so building the child fragments and adding them run on the UI
        // thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                RandomLessonEvaluationFragment_.super.bind(lessonResult, user, crossRefVM, lessonSkillsVM, learnedWordsVM, cards, evoEventFromPanda);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RandomLessonEvaluationFragment> {
        public FragmentBuilder_() {
        }

        /**
         * Creates the subclass, not the plain fragment, so the lifecycle wiring above applies; the
         * arguments gathered by lessonNumber are attached here.
         */
        public RandomLessonEvaluationFragment build() {
            RandomLessonEvaluationFragment_ fragment_ = new RandomLessonEvaluationFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public FragmentBuilder_ lessonNumber(int lessonNumber) {
            this.args.putInt("lessonNumber", lessonNumber);
            return this;
        }
    }
}
