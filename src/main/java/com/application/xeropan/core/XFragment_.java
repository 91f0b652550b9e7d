/*
 * Generated subclass that carries out XFragment's annotations. onCreate injects the application
 * and the bean instances, then registers this fragment for view-change notification. onViewCreated
 * fires that notification, which runs setupBase. Each @UiThread method is overridden to hand the
 * parent's version to UiThreadExecutor with zero delay, so it runs on the main thread even when
 * called from another thread. The content view is cached between onCreateView and onDestroyView
 * for internalFindViewById. FragmentBuilder_ creates instances carrying arguments.
 */
package com.application.xeropan.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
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

public final class XFragment_
    extends XFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed so the registration in init_ attaches to it, and
        // the previous notifier is restored afterwards. init_ runs before super.onCreate so the
        // fields are already set when XFragment.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so null is
        // returned.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, which leads to onViewChanged and so to setupBase.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes lookups return null after destruction and stops this fragment
        // holding the old hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The beans are fetched with getActivity(), which the lifecycle has attached by the time
        // onCreate runs.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        // Registers with whichever notifier is installed, which here is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupBase is the @AfterViews method of XFragment.
        setupBase();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Parent methods call the other overridden overloads, so each level hops to the main
        // thread again: showXLoading(200) posts super.showXLoading(200), which calls
        // showXLoading(200, 1f), which posts again, and then showFullScreenLoading posts once
        // more.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showXLoading(fadeInDuration, overlayAlpha);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float overlayAlpha) {
        // The actual overlay work runs only inside this posted task, never on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showFullScreenLoading(fadeInDuration, overlayAlpha);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideXLoading(doneCallback);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean instant) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideXLoading(doneCallback, instant);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean instant) {
        // The done callback therefore runs from this posted task, not synchronously in the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideFullScreenLoading(doneCallback, instant);
            }
        }, 0);
    }

    @Override
    public void hideXLoading() {
        // Posts the parent version, which calls hideXLoading(null, true) and so is posted again
        // through the override above.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideXLoading();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, XFragment>
    {


        @Override
        public XFragment build() {
            // build returns the generated subclass so injection and thread handling apply, and
            // hands it the arguments gathered by the builder.
            XFragment_ fragment_ = new XFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
