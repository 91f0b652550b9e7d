/*
 * Subclass of NewestProfileResultFragment that wires its views, services and threading. onCreate
 * injects shared service instances, and onCreateView inflates fragment_newest_profile_result when
 * the superclass returns no view. onViewCreated looks up each child by id, then calls setupBase
 * and init. bind, sizeViewToScreen and the loading show and hide calls are forwarded to the main
 * thread queue, so they may be called from any thread and always run later. onDestroyView runs the
 * inherited teardown, which unsubscribes from EventBus, before dropping every view reference.
 * Instances should come from builder(), because only this subclass carries the wiring.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.application.xeropan.views.NewProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewestProfileResultFragment_ extends NewestProfileResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView and the only place internalFindViewById searches. It is
     * null outside the view's lifetime.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance, fired from onViewCreated to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewestProfileResultFragment_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The current notifier is swapped for this instance's own, so that init_ registers this
        // fragment with it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // With no content view every lookup yields null, leaving the matching fields null.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass may supply the view. Otherwise the layout is inflated without attaching,
        // because the fragment framework attaches the returned view.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_newest_profile_result, viewgroup, false);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        // The inherited onDestroyView unregisters from EventBus first, so no further events are
        // delivered once the fields below are nulled. The delayed pulse instead checks
        // sharedUserImage for null.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        userName = null;
        progressBarContainer = null;
        progressChangeView = null;
        sharedUserImage = null;
        infoContainer = null;
        footer = null;
        level = null;
    }

    private void init_(Bundle bundle)
    {
        // Called during onCreate while this instance's notifier is current, which links
        // onViewChanged to it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Service singletons are fetched with the activity, which is attached once onCreate runs.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // onViewChanged runs only after the inherited onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Fills the fields that init and bind read. A missing id yields null after the cast.
        root = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        userName = (TextView)hasviews.internalFindViewById(R.id.userName);
        progressBarContainer = (LinearLayout)hasviews.internalFindViewById(R.id.progressBarContainer);
        progressChangeView = (NewProgressChangeView)hasviews.internalFindViewById(R.id.progressChangeView);
        sharedUserImage = (SharedUserCircularImage)hasviews.internalFindViewById(R.id.sharedUserImage);
        infoContainer = (LinearLayout)hasviews.internalFindViewById(R.id.infoContainer);
        footer = (LinearLayout)hasviews.internalFindViewById(R.id.footer);
        level = (AutofitTextView)hasviews.internalFindViewById(R.id.level);
        // init may replay a stored bind, so every field must be assigned before setupBase and init
        // run, in that order.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration)
    {
        // runTask posts even from the main thread, so this returns before the inherited method
        // runs. The same applies to each forwarding override below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.showXLoading(fadeInDuration);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.showXLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.hideXLoading(doneCallback);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    @Override
    public void bind(final ProfileFragmentVM profileFragmentVM, final boolean isHintMessage)
    {
        // Always queued, so a caller cannot assume the views are bound when this returns. When
        // init replays bind, this is also why bind runs after init has created the Picasso target.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.bind(profileFragmentVM, isHintMessage);
            }

        }, 0L);
    }

    @Override
    protected void sizeViewToScreen()
    {
        // Also queued, so when the inherited bind calls it, sizing runs as a separate task after
        // bind has finished.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewestProfileResultFragment_.super.sizeViewToScreen();
            }

        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewestProfileResultFragment>
    {

        @Override
        public NewestProfileResultFragment build()
        {
            // Builds the wired subclass behind the plain return type and hands it the arguments
            // collected by the builder.
            NewestProfileResultFragment_ newestprofileresultfragment = new NewestProfileResultFragment_();
            newestprofileresultfragment.setArguments(args);
            return newestprofileresultfragment;
        }

        public FragmentBuilder_()
        {
        }
    }

}
