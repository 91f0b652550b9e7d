/*
 * Connects LessonSkillsFragment to the annotation library's view lifecycle. onCreate installs this
 * fragment's notifier, injects the application and helper singletons, and registers the fragment
 * as the listener. onCreateView returns the superclass view, or inflates fragment_lesson_skills
 * when there is none. onViewCreated fires the notifier, which binds the five SkillRateView fields
 * by id and then calls setupBase() and init(); that init() call is where a model stored by an
 * early bind() gets applied. Loading show and hide calls are reposted to the UI thread, and
 * builder() creates configured instances.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillRateView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonSkillsFragment_ extends LessonSkillsFragment implements HasViews,
        OnViewChangedListener {
    /**
     * Current only while onCreate runs, which is what ties the registerOnViewChangedListener call
     * in init_ to this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Returning null here while unset makes every view lookup before onCreateView or after
     * onDestroyView yield null.
     */
    private View contentView_;

    public LessonSkillsFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after injection, so the helper fields are already set when the base
        // class's onCreate executes.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later registrations from attaching to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_lesson_skills, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields makes the nullCheck in bind() see missing views again, so a
        // bind() after view destruction stores the model instead of touching dead views.
        contentView_ = null;
        speaking = null;
        listening = null;
        writing = null;
        reading = null;
        vocabulary = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen before onViewCreated fires the notifier, or onViewChanged
        // would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        // These singletons come from getActivity(), which requires an attached activity, as is the
        // case during onCreate.
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so they search only contentView_; an id absent
        // from the layout leaves its field null.
        speaking = (SkillRateView) hasViews.internalFindViewById(R.id.speaking);
        listening = (SkillRateView) hasViews.internalFindViewById(R.id.listening);
        writing = (SkillRateView) hasViews.internalFindViewById(R.id.writing);
        reading = (SkillRateView) hasViews.internalFindViewById(R.id.reading);
        vocabulary = (SkillRateView) hasViews.internalFindViewById(R.id.vocabulary);
        // setupBase() runs before init(), so the replay in init() happens after the base setup is
        // done.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int animationDelay) {
        // Queued on the main looper with zero delay, so the loader can be shown from background
        // threads; the superclass method runs after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.showXLoading(animationDelay);
            }

        }
                , 0L);
    }

    @Override
    public void showXLoading(final int animationDelay, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.showXLoading(animationDelay, overlayAlpha);
            }

        }
                , 0L);
    }

    @Override
    public void showFullScreenLoading(final int animationDelay, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.showFullScreenLoading(animationDelay, overlayAlpha);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.hideXLoading(doneCallback);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean wait) {
        // Both arguments are captured as finals and forwarded unchanged when the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.hideXLoading(doneCallback, wait);
            }

        }
                , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideEvaluation) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.hideFullScreenLoading(doneCallback, hideEvaluation);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonSkillsFragment_.super.hideXLoading();
            }

        }
                , 0L);
    }

    /**
     * build() creates this subclass, so the view binding above takes effect, and passes the
     * builder's arguments bundle to setArguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LessonSkillsFragment> {

        @Override
        public LessonSkillsFragment build() {
            LessonSkillsFragment_ fragment_ = new LessonSkillsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
