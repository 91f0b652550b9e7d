/*
 * Extends SimpleStarsFragment to inject its helpers, inflate and bind its views, and run the
 * loading-overlay calls on the main thread. During onCreate, init_ fills the helper fields and
 * registers this fragment as a view listener on a notifier owned by this instance. onCreateView
 * keeps the inflated root in contentView_. onViewCreated then fires onViewChanged, which finds the
 * star views through internalFindViewById and only then calls setupBase and init. onDestroyView
 * drops every view reference, and the nested builder creates instances that carry arguments.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleStarsFragment_ extends SimpleStarsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only, so onViewCreated notifies just the listeners registered while
     * this fragment was created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public SimpleStarsFragment_() {
    }

    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    /**
     * Looks up ids inside the root kept by onCreateView; it returns null before that root exists
     * and after onDestroyView, and the cast to T is unchecked.
     */
    public <T extends View> T internalFindViewById(int i) {
        T t = null;
        if (contentView_ != null) {
            t = (T) contentView_.findViewById(i);
        }
        return t;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // A root built by the superclass is kept; otherwise the layout is inflated with
        // attachToRoot false, leaving the attaching to the fragment manager.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null) {
            contentView_ = layoutinflater.inflate(R.layout.fragment_simple_star, viewgroup, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The next onViewChanged rebinds all of these, so after this point they stay null until a
        // new view is created.
        contentView_ = null;
        starContainer = null;
        star1 = null;
        star2 = null;
        star3 = null;
        starsShimmerLayout = null;
    }

    private void init_(Bundle bundle) {
        // Registers on whatever notifier is current, which is the instance one because onCreate
        // swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the superclass callback and triggers onViewChanged with this fragment as the
        // view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.application.xeropan.fragments.SimpleStarsFragment_.FragmentBuilder_ builder() {
        return new com.application.xeropan.fragments.SimpleStarsFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasviews) {
        starContainer = (LinearLayout) hasviews.internalFindViewById(R.id.starContainer);
        star1 = (ImageView) hasviews.internalFindViewById(R.id.star1);
        star2 = (ImageView) hasviews.internalFindViewById(R.id.star2);
        star3 = (ImageView) hasviews.internalFindViewById(R.id.star3);
        starsShimmerLayout = (ShimmerLayout) hasviews.internalFindViewById(R.id.starsShimmerLayout);
        // setupBase and init run only after all five fields are assigned; an id missing from the
        // layout leaves its field null.
        setupBase();
        init();
    }

    public  void showXLoading(final int startAnimationDelay) {
        // Posts the superclass call to the main thread with zero delay, so any thread may call
        // this, but the overlay changes only once the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.showXLoading(startAnimationDelay);
            }

        }
        , 0L);
    }

    public  void showXLoading(final int delay, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.showXLoading(delay, alpha);
            }

        }
        , 0L);
    }

    public  void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    public  void hideXLoading(final PulseLoadingView.DoneCallback cb) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.hideXLoading(cb);
            }

        }
        , 0L);
    }

    public  void hideXLoading(final PulseLoadingView.DoneCallback cb, final boolean cbOnEndOnly) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.hideXLoading(cb, cbOnEndOnly);
            }

        }
        , 0L);
    }

    public  void hideFullScreenLoading(final PulseLoadingView.DoneCallback cb, final boolean startAfterAnimationOnly) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.hideFullScreenLoading(cb, startAfterAnimationOnly);
            }

        }
        , 0L);
    }

    public  void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SimpleStarsFragment_.super.hideXLoading();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SimpleStarsFragment>
    {


        /**
         * Each build makes a new instance that receives the builder's collected arguments.
         */
        public SimpleStarsFragment build() {
            SimpleStarsFragment_ simplestarsfragment_ = new SimpleStarsFragment_();
            simplestarsfragment_.setArguments(args);
            return simplestarsfragment_;
        }
    }

}
