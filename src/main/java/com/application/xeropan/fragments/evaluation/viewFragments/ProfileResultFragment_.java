/*
 * Connects the result fragment to AndroidAnnotations. It inflates the layout, looks up each view
 * by id once the view exists, fills in app-wide helper instances, and runs loading-overlay calls
 * on the UI thread. In onCreate the fragment registers itself on its own notifier. onCreateView
 * inflates the layout, and onViewCreated fires the notifier, which calls onViewChanged. That
 * method assigns the view fields and then calls setupBase() and init(). onDestroyView clears every
 * view field again, which is what the null checks in bind() and onDestroy() depend on. builder()
 * is the way to create instances.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.NewProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;
import com.pkmmte.view.CircularImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileResultFragment_ extends ProfileResultFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view inflated in onCreateView; every id lookup searches it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this fragment's notifier the current one, so the registration in init_
        // lands on it. Restoring the previous notifier afterwards keeps other components
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so a lookup before onCreateView or after
        // onDestroyView gives null fields instead of throwing.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the superclass supplies no view. attachToRoot is false
        // because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references stops views from outliving the fragment's view and makes the
        // null checks elsewhere see that the views are gone.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        smallCircleContainer = null;
        userName = null;
        lessonLevel = null;
        smallCircle = null;
        progressChangeView = null;
        userImage = null;
        level = null;
        infoContainer = null;
        footer = null;
    }

    /**
     * Runs before super.onCreate, so the app and helper instances are in place before any
     * lifecycle code in the superclass needs them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Fires onViewChanged for this fragment now that contentView_ can be searched.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view is found by its id in the inflated layout. setupBase() then runs before
        // init(), so a parked bind() replays with all fields set.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        smallCircleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.smallCircleContainer));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
        smallCircle = ((ImageView) hasViews.internalFindViewById(R.id.smallCircle));
        progressChangeView = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.progressChangeView));
        userImage = ((CircularImageView) hasViews.internalFindViewById(R.id.userImage));
        level = ((AutofitTextView) hasViews.internalFindViewById(R.id.level));
        infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.infoContainer));
        footer = ((LinearLayout) hasViews.internalFindViewById(R.id.footer));
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Every loading-overlay override follows this pattern: it hands the superclass method to
        // the UI-thread executor with no delay. The qualified super call reaches the parent's
        // implementation rather than this override, which avoids endless recursion.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float backgroundOverlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showXLoading(fadeInDuration, backgroundOverlayAlpha);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float backgroundOverlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showFullScreenLoading(fadeInDuration, backgroundOverlayAlpha);
            }
        }, 0L);
    }

    /**
     * Same UI-thread handoff; the done callback is passed through unchanged.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading(callback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean needReset) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading(callback, needReset);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean needReset) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideFullScreenLoading(callback, needReset);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileResultFragment> {

        @Override
        public ProfileResultFragment build() {
            // Creates the concrete subclass and attaches the argument bundle collected by the
            // builder.
            ProfileResultFragment_ fragment_ = new ProfileResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
