/*
 * Subclass of GrammarLessonEvaluationFragment that supplies what the parent declares through
 * AndroidAnnotations. It reads lessonNumber from the arguments, injects the application and
 * WebServerService_, inflates fragment_base_evaluation and finds the loading icon, root, done
 * button and scroll view. Control flows onCreate → init_ (registers this as listener on its own
 * notifier) → onCreateView → onViewCreated → onViewChanged, which assigns the views and calls
 * loading(). The bind, dismissLoading and showFinishButton overrides post the parent's versions to
 * the main thread. FragmentBuilder_ returns new instances with their argument bundle in place.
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

public final class GrammarLessonEvaluationFragment_
    extends GrammarLessonEvaluationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One key, written by FragmentBuilder_.lessonNumber and read by injectFragmentArguments_, so
     * both sides must use this constant.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";
    private View contentView_;
    /**
     * Holds this fragment's view-change listeners and is fired once per created view in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier as the current one means the registration in init_ lands on
        // this fragment's notifier. Restoring previousNotifier afterwards keeps an enclosing
        // component's notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees lessonNumber, app and
        // webServerService set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups are scoped to this fragment's root view and yield null when no view exists yet or it
     * was destroyed.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the parent's onCreateView returns null is the declared layout inflated, not
        // attached, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after super.onDestroyView releases the old view tree.
        // onViewChanged assigns fresh ones if the view is created again.
        contentView_ = null;
        loadingIcon = null;
        root = null;
        doneButton = null;
        scrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate temporarily installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, which leads to onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GrammarLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new GrammarLessonEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The scroll view is cast to a plain ScrollView here, matching the field type in
        // GrammarLessonEvaluationFragment. loading() starts only after every field is set.
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        loading();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves lessonNumber untouched, which is 0 for a new instance.
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public void showFinishButton(final ButtonView doneButton, final boolean isMonster) {
        // Posting means the caller returns before the parent's showFinishButton runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarLessonEvaluationFragment_
                    .super
                    .showFinishButton(doneButton, isMonster);
            }

        }
        , 0);

    }

    @Override
    public void dismissLoading() {
        // Asynchronous like the other posted overrides: the parent's dismissLoading runs later on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarLessonEvaluationFragment_
                    .super
                    .dismissLoading();
            }

        }
        , 0);

    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster) {
        // All eight arguments are captured in final locals so the posted Runnable can hand them to
        // the parent's bind on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarLessonEvaluationFragment_
                    .super
                    .bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster);
            }

        }
        , 0);

    }

    /**
     * Builder for this fragment; build is typed as the parent class but constructs this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GrammarLessonEvaluationFragment_.FragmentBuilder_, GrammarLessonEvaluationFragment>
    {


        @Override
        public GrammarLessonEvaluationFragment build() {
            GrammarLessonEvaluationFragment_ fragment_ = new GrammarLessonEvaluationFragment_();
            // Attaching the collected args here is what injectFragmentArguments_ later reads in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GrammarLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            // Stores the value under LESSON_NUMBER_ARG and returns this builder for chaining.
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
