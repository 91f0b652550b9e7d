/*
 * Subclass of ExpressionLearnerEvaluationFragment that supplies what the parent declares through
 * AndroidAnnotations. It reads the lessonNumber argument, injects the application and
 * WebServerService_ instances, inflates fragment_base_evaluation and looks up four views. onCreate
 * registers the fragment with its own OnViewChangedNotifier. onViewCreated later fires that
 * notifier, which calls onViewChanged to assign the views and start loading(). showFinishButton,
 * dismissLoading and bind are overridden to post the parent's code to the main thread.
 * FragmentBuilder_ creates instances whose argument bundle is already set.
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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerEvaluationFragment_
    extends ExpressionLearnerEvaluationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it back into lessonNumber.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";
    private View contentView_;
    /**
     * Per-instance notifier: each fragment keeps its own listener list, so view lookups for one
     * fragment never fire for another.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed as the current one, the register call in init_ goes to
        // it. The previous notifier is restored afterwards so any enclosing component keeps its
        // own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments, app and webServerService are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null both before onCreateView and after onDestroyView, because both are times when
     * contentView_ is null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. The layout is inflated only when it returns null,
        // with attachToRoot false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached root and the view fields stops the fragment from holding a destroyed
        // view tree while it sits on the back stack. They are filled again on the next
        // onViewChanged.
        contentView_ = null;
        loadingIcon = null;
        root = null;
        scrollView = null;
        doneButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The listener goes to whichever notifier onCreate installed, which here is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and calls onViewChanged on this fragment, so the view
        // fields are only set once the parent's own setup is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExpressionLearnerEvaluationFragment_.FragmentBuilder_ builder() {
        return new ExpressionLearnerEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the inflated layout gives null for that field. loading() runs
        // only after all four fields are assigned.
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonView) hasViews.internalFindViewById(R.id.doneButton));
        loading();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, or a bundle without the key, lessonNumber keeps its current value (0 on
        // a fresh instance).
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public void showFinishButton(final ButtonView doneButton, final boolean isMonster) {
        // The call returns at once. The parent's showFinishButton runs later on the main thread
        // with the captured arguments.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_
                    .super
                    .showFinishButton(doneButton, isMonster);
            }

        }
        , 0);

    }

    @Override
    public void dismissLoading() {
        // Posted like showFinishButton, so any code that follows this call runs before the loading
        // indicator is actually dismissed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_
                    .super
                    .dismissLoading();
            }

        }
        , 0);

    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LearnedWordsVM learnedWordsVM, final boolean isMonster) {
        // Posts the parent's bind to the main thread with all five arguments captured, so callers
        // on any thread can pass results in.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_
                    .super
                    .bind(lessonResult, user, evaluateLessonVM, learnedWordsVM, isMonster);
            }

        }
        , 0);

    }

    /**
     * Fluent builder whose build result is typed as the parent class but is always this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExpressionLearnerEvaluationFragment_.FragmentBuilder_, ExpressionLearnerEvaluationFragment>
    {


        @Override
        public ExpressionLearnerEvaluationFragment build() {
            ExpressionLearnerEvaluationFragment_ fragment_ = new ExpressionLearnerEvaluationFragment_();
            // The args bundle holds whatever was put in through lessonNumber(), and
            // injectFragmentArguments_ reads it back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExpressionLearnerEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            // Returns the same builder so calls can be chained, e.g.
            // builder().lessonNumber(3).build().
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
