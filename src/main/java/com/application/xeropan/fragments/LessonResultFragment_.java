/*
 * Subclass that applies LessonResultFragment's injections and lifecycle wiring. In onCreate it
 * attaches to its own view-change notifier and fills service fields inherited from the base
 * classes with shared instances. Once the view is created, onViewChanged finds each view, calls
 * setupBase and then init. Every loading show or hide method, and bind, is overridden to post the
 * base call to the main thread with no delay, so callers on other threads can use them.
 * onDestroyView nulls the content view and every view field.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxProgressChangeView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonResultFragment_ extends LessonResultFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around init_, so this fragment registers with
        // onViewChangedNotifier_; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so the view fields stay null at
        // those times.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates lesson_result_fragment only when the base class returned no view.
            contentView_ = inflater.inflate(R.layout.lesson_result_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Once these are null, bind only stores its model because levelUpArrow is null, and the
        // Picasso target returns early because sharedUserCircularImage is null.
        sharedUserCircularImage = null;
        progressView = null;
        nameTextView = null;
        levelTextView = null;
        rankText = null;
        levelUpArrow = null;
        levelShimmer = null;
        nameShimmer = null;
        userImageShimmer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The services are assigned before the base onCreate runs, so they are in place when it
        // executes.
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
        // Firing the notifier triggers onViewChanged, which is where the views are assigned and
        // init is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sharedUserCircularImage = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.sharedUserCircularImage));
        progressView = ((UxProgressChangeView) hasViews.internalFindViewById(R.id.progressView));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        levelTextView = ((TextView) hasViews.internalFindViewById(R.id.levelTextView));
        rankText = ((TextView) hasViews.internalFindViewById(R.id.rankText));
        levelUpArrow = ((ImageView) hasViews.internalFindViewById(R.id.levelUpArrow));
        levelShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.levelShimmer));
        nameShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.nameShimmer));
        userImageShimmer = ((ShimmerLayout) hasViews.internalFindViewById(R.id.userImageShimmer));
        // setupBase runs before init, so the base setup is done before the placeholders, shimmers
        // and target are prepared.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // The base call is posted to the main thread and runs later, even when the caller is
        // already on that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public void bind(final ProfileFragmentVM profileFragmentVM) {
        // Because bind is posted, the model is stored and drawn only when the task runs, not by
        // the time bind returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonResultFragment_.super.bind(profileFragmentVM);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LessonResultFragment> {


        @Override
        public LessonResultFragment build() {
            // No arguments are defined for this fragment, so the builder's bundle is passed on
            // unchanged.
            LessonResultFragment_ fragment_ = new LessonResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
