/*
 * Extends EmptyFragment to fill in its collaborators, supply a default layout and run the
 * loading-indicator calls on the UI thread. In onCreate, init_ assigns the singletons and
 * registers the fragment with its own notifier. After onViewCreated, that notifier calls
 * onViewChanged, which runs setupBase and then init once the view exists. contentView_ holds the
 * root view from onCreateView until onDestroyView, and internalFindViewById searches only inside
 * it. FragmentBuilder_ creates instances and attaches their arguments.
 */
package com.application.xeropan.game;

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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyFragment_
    extends EmptyFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration in init_ lands on this
        // fragment's own notifier. The previous one is restored afterwards so that later
        // registrations by other components go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are assigned before super.onCreate so that the parent's onCreate can
        // already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so callers must handle a
        // missing view.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view takes precedence, and fragment_empty is inflated only when the parent
        // returns null. attachToRoot is false because the fragment manager adds the returned view
        // to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that view lookups after the view is destroyed return null instead of reaching
        // stale views.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged after the parent's onViewCreated, so setupBase and init see a
        // fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EmptyFragment_ .FragmentBuilder_ builder() {
        return new EmptyFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupBase runs before init on each new view, so init can rely on whatever the base setup
        // prepares.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // The parent call runs as a task on the UI-thread executor rather than inline, so it may
        // take effect after this method returns. The same applies to each loading override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // The callback and callbackOnEnd flag are captured as final values and passed to the
        // parent unchanged when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EmptyFragment_ .FragmentBuilder_, EmptyFragment>
    {


        @Override
        public EmptyFragment build() {
            // A FragmentBuilder_ instance builds the injecting subclass, so the overrides above
            // apply. It also attaches the args bundle that the inherited builder methods filled.
            EmptyFragment_ fragment_ = new EmptyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
