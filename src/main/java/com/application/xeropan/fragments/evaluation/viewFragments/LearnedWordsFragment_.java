/*
 * Subclass that wires LearnedWordsFragment into the annotation framework. It inflates
 * fragment_learned_words, looks up the injected views once the view is created, and fills the
 * base-class service fields. It then runs setupBase and init, in that order. The loading show and
 * hide calls are rerouted so that their base versions run on the UI thread. onDestroyView clears
 * every view field, and instances come from builder(), which attaches the argument bundle.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.WordLearnStateView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearnedWordsFragment_
    extends LearnedWordsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this fragment's view listener and triggers it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ registers, then restores the
        // previous one, so the registration lands on this fragment only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it supplies one; otherwise it inflates the fixed
        // layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_learned_words, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the content view and every view field, so that no view reference outlives the
        // destroyed view.
        contentView_ = null;
        active = null;
        passive = null;
        root = null;
        wordsRecycleView = null;
        recyclerViewHeader = null;
        arrow = null;
        endSeparator = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier onCreate has made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the base-class service fields from their shared instances before super.onCreate
        // runs.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the view fields are set before init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LearnedWordsFragment_.FragmentBuilder_ builder() {
        return new LearnedWordsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view; an id that is not found
        // leaves the field null.
        active = ((WordLearnStateView) hasViews.internalFindViewById(R.id.active));
        passive = ((WordLearnStateView) hasViews.internalFindViewById(R.id.passive));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        wordsRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.wordsRecycleView));
        recyclerViewHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.recyclerViewHeader));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        endSeparator = ((View) hasViews.internalFindViewById(R.id.endSeparator));
        // setupBase runs before init, so the base setup is finished before the list is configured
        // and any pending bind is replayed.
        setupBase();
        init();
    }

    public void showXLoading(final int fadeInDuration) {
        // Schedules the base call on the UI thread with no delay, whatever thread calls this
        // method.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.showXLoading(fadeInDuration);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void showXLoading(final int fadeInDuration, final float alpha) {
        // Same UI-thread routing for the variant that takes a target alpha.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Same UI-thread routing; the callback is handed unchanged to the base method.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.hideXLoading(doneCallback);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean animated) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.hideXLoading(doneCallback, animated);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean onlyBackground) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.hideFullScreenLoading(doneCallback, onlyBackground);
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public void hideXLoading() {
        // Same UI-thread routing for the no-argument form.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LearnedWordsFragment_.super.hideXLoading();
            }
        };

       UiThreadExecutor.runTask("", r, 0L);

    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LearnedWordsFragment_.FragmentBuilder_, LearnedWordsFragment>
    {


        @Override
        public LearnedWordsFragment build() {
            // Builds this subclass, so the view wiring above is in place, and hands it the
            // argument bundle accumulated by the builder.
            LearnedWordsFragment_ fragment_ = new LearnedWordsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
