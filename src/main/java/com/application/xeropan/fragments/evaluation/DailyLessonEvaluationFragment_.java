/*
 * Wires DailyLessonEvaluationFragment into the Android lifecycle. onCreate registers this
 * fragment's view-change notifier, copies the lessonNumber argument from the bundle and injects
 * the application and web service. onCreateView inflates the shared layout, onViewCreated fires
 * the notifier so onViewChanged can look up the views, and onDestroyView clears them. bind,
 * dismissLoading and showFinishButton post the parent's work to the main thread. builder() creates
 * instances and lets callers set lessonNumber.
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
import com.application.xeropan.models.dto.FriendDTO;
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

public final class DailyLessonEvaluationFragment_ extends DailyLessonEvaluationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view. It is null outside the view lifecycle, which makes internalFindViewById return
     * null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bundle key written by the builder's lessonNumber method and read back by
     * injectFragmentArguments_.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only for this call and restores the previous one
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view behind the id.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise inflates the shared evaluation
        // layout unattached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References to the destroyed views are dropped; onViewChanged sets them again when a new
        // view is created.
        super.onDestroyView();
        contentView_ = null;
        loadingIcon = null;
        root = null;
        scrollView = null;
        doneButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to the notifier installed by onCreate, not to a global one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied before super.onCreate, so lessonNumber is set before any later
        // lifecycle step reads it.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, so every view it looks up already
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        // The loading state starts when the views are found and ends with the dismissLoading
        // called from bind.
        loading();
    }

    /**
     * A missing bundle or a missing key leaves lessonNumber at its current value, 0 unless set
     * before.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public void showFinishButton(final ButtonView view, final boolean show) {
        // Zero delay and an empty id simply post the parent's method to the main thread without
        // blocking the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(view, show);
            }

        }
        , 0);
    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.dismissLoading();
            }

        }
        , 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster) {
        // Moves the parent's view and fragment work onto the main thread, whichever thread calls
        // bind.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DailyLessonEvaluationFragment>
    {


        @Override
        public DailyLessonEvaluationFragment build() {
            // This subclass is what gets created, even though the declared return type is the
            // parent class, so the wiring and argument injection run.
            DailyLessonEvaluationFragment_ fragment_ = new DailyLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under LESSON_NUMBER_ARG in the builder's args and returns the builder,
         * so calls can chain before build.
         */
        public FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
