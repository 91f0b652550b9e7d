/*
 * Subclass of MonsterLessonEvaluationFragment that supplies what the parent declares through
 * AndroidAnnotations. It reads lessonNumber from the arguments, injects the application and
 * WebServerService_, inflates fragment_base_evaluation and finds the loading icon, root,
 * observable scroll view and done button. onCreate installs this fragment's notifier while init_
 * registers it. onViewCreated later fires that notifier, so onViewChanged assigns the views and
 * calls loading(). bind, dismissLoading and showFinishButton post the parent's versions to the
 * main thread. FragmentBuilder_ builds instances with arguments attached.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MonsterLessonEvaluationFragment_
    extends MonsterLessonEvaluationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by the builder, which stores the value, and injectFragmentArguments_, which reads it,
     * so the key must match on both sides.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";
    private View contentView_;
    /**
     * Each fragment owns its notifier, so onViewChanged is called only for this fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary swap makes the registration in init_ target onViewChangedNotifier_. The
        // old notifier is put back after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate so the parent finds lessonNumber, app and webServerService
        // already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only under this fragment's root view, and returns null while that view does not
     * exist.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it provides one; otherwise the declared layout is inflated
        // unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView lets the old view tree be freed while the
        // fragment survives. getDoneButton returns null until the view is recreated.
        contentView_ = null;
        loadingIcon = null;
        root = null;
        scrollView = null;
        doneButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The target notifier is the one onCreate installed, which is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MonsterLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new MonsterLessonEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids give null fields. loading() is called last, once all four references are in
        // place.
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        loading();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without a bundle or the key, lessonNumber is left as it was, 0 for a fresh instance.
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public void showFinishButton(final ButtonView doneButton, final boolean isMonster) {
        // The call returns immediately. The parent's showFinishButton runs on the main thread
        // afterwards.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonEvaluationFragment_
                    .super
                    .showFinishButton(doneButton, isMonster);
            }

        }
        , 0);

    }

    @Override
    public void dismissLoading() {
        // The parent's dismissLoading is posted the same way, so it takes effect after the current
        // main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonEvaluationFragment_
                    .super
                    .dismissLoading();
            }

        }
        , 0);

    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster) {
        // Captures all eight arguments and posts the parent's bind to the main thread, where it
        // adds child fragments.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonEvaluationFragment_
                    .super
                    .bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster);
            }

        }
        , 0);

    }

    /**
     * Builder whose build result is typed as MonsterLessonEvaluationFragment but is always this
     * subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MonsterLessonEvaluationFragment_.FragmentBuilder_, MonsterLessonEvaluationFragment>
    {


        @Override
        public MonsterLessonEvaluationFragment build() {
            MonsterLessonEvaluationFragment_ fragment_ = new MonsterLessonEvaluationFragment_();
            // The args bundle set here is what injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MonsterLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            // Puts the lesson number under LESSON_NUMBER_ARG and returns this builder, e.g.
            // builder().lessonNumber(2).build().
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
