/*
 * Runtime subclass of the rating fragment. onCreate fetches the app, notification, user action,
 * tutorial, audio and web service singletons and registers for view callbacks. onCreateView
 * supplies fragment_evaluate_lesson, and onViewCreated leads to onViewChanged, which finds eleven
 * views and runs setupBase and then init. Because init runs only after the views are assigned, a
 * bind that arrived earlier is replayed against real views. The loading helpers are overridden to
 * hand every call to the UI thread.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.application.xeropan.views.PulseLoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvaluationRatingFragment_ extends EvaluationRatingFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EvaluationRatingFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier so init_ registers this fragment on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups outside that span
        // give null.
        return this.contentView_ == null?null:(T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the parent wins; otherwise fragment_evaluate_lesson is inflated
        // unattached.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_evaluate_lesson, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing achievedCoinProgress here also makes the parent bind keep its view model for
        // init again until new views are found.
        this.contentView_ = null;
        this.starsFragmentContainer = null;
        this.points = null;
        this.progressContainer = null;
        this.achievedCoinProgress = null;
        this.root = null;
        this.answers = null;
        this.background = null;
        this.collectedXp = null;
        this.bg1 = null;
        this.bg2 = null;
        this.confettiView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed by onCreate, so onViewChanged fires for this
        // fragment's own view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = CodeYardApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(this.getActivity());
        this.userActionManager = UserActionManager_.getInstance_(this.getActivity());
        this.tutorialManager = TutorialManager_.getInstance_(this.getActivity());
        this.audioManager = XAudioManager_.getInstance_(this.getActivity());
        this.webServerService = WebServerService_.getInstance_(this.getActivity());
        this.audioManager = XAudioManager_.getInstance_(this.getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Views are assigned first because init, and the setUpUi it may trigger, use them;
        // setupBase runs before init.
        this.starsFragmentContainer = (FrameLayout)hasViews.internalFindViewById(R.id.starsFragmentContainer);
        this.points = (LinearLayout)hasViews.internalFindViewById(R.id.points);
        this.progressContainer = (LinearLayout)hasViews.internalFindViewById(R.id.progressContainer);
        this.achievedCoinProgress = hasViews.internalFindViewById(R.id.achievedCoinProgress);
        this.root = (LinearLayout)hasViews.internalFindViewById(R.id.root);
        this.answers = (TextView)hasViews.internalFindViewById(R.id.answers);
        this.background = (RelativeLayout)hasViews.internalFindViewById(R.id.background);
        this.collectedXp = (AppCompatTextView)hasViews.internalFindViewById(R.id.collectedXp);
        this.bg1 = (ImageView)hasViews.internalFindViewById(R.id.bg1);
        this.bg2 = (ImageView)hasViews.internalFindViewById(R.id.bg2);
        this.confettiView = (FrameLayout)hasViews.internalFindViewById(R.id.confettiView);
        this.setupBase();
        this.init();
    }

    public void showXLoading(final int fadeInDuration) {
        // Posts the parent call to the UI thread with zero delay, so callers may use it from any
        // thread; the other loading helpers below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    public void showXLoading(final int fadeInDuration, final float separatorTopEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.showXLoading(fadeInDuration, separatorTopEnd);
            }
        }, 0L);
    }

    public void showFullScreenLoading(final int fadeInDuration, final float separatorTopEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.showFullScreenLoading(fadeInDuration, separatorTopEnd);
            }
        }, 0L);
    }

    /**
     * Same UI-thread handoff; the callback reaches the parent unchanged.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.hideXLoading(callback);
            }
        }, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnInterruption) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.hideXLoading(callback, callbackOnInterruption);
            }
        }, 0L);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnInterruption) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.hideFullScreenLoading(callback, callbackOnInterruption);
            }
        }, 0L);
    }

    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EvaluationRatingFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EvaluationRatingFragment> {
        public FragmentBuilder_() {
        }

        /**
         * No fragment arguments are set; all data reaches the fragment later through bind.
         */
        public EvaluationRatingFragment build() {
            EvaluationRatingFragment_ fragment_ = new EvaluationRatingFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
