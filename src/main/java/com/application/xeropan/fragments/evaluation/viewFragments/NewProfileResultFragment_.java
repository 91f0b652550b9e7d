/*
 * Subclass of NewProfileResultFragment that supplies its lifecycle wiring. At creation it injects
 * shared service instances, and it inflates fragment_new_profile_result when the superclass
 * returns no view. Once the view exists, it looks up each child by id into the inherited fields
 * and then calls setupBase and init. Its loading show and hide overrides pass the inherited call
 * to the main thread queue instead of running it in place. onDestroyView drops every view
 * reference. Instances are meant to come from builder(), since a plain NewProfileResultFragment
 * gets none of this wiring.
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
import com.application.xeropan.views.ProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;
import com.pkmmte.view.CircularImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewProfileResultFragment_ extends NewProfileResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. internalFindViewById searches only inside it, so lookups
     * return null before the view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier. onViewCreated fires it, which calls onViewChanged on each listener
     * registered while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewProfileResultFragment_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // registerOnViewChangedListener attaches to whichever notifier is current. So this one is
        // swapped in around init_ and super.onCreate, and the previous one is put back afterwards
        // so other components keep their own notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null when no content view is held, so onViewChanged leaves a field null for an
        // id it cannot reach.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass gets the first chance to build the view. Only when it returns null is the
        // layout inflated here, with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_new_profile_result, viewgroup, false);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        // Superclass teardown runs while the view fields are still set. Then every reference is
        // cleared, so later code sees null rather than a detached view.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        smallCircleContainer = null;
        userName = null;
        lessonLevel = null;
        smallCircle = null;
        progressChangeView = null;
        userImage = null;
        infoContainer = null;
        footer = null;
        activeScore = null;
        passiveScore = null;
        activeTitle = null;
        passiveTitle = null;
    }

    private void init_(Bundle bundle)
    {
        // Runs inside onCreate while this fragment's own notifier is current, which is what ties
        // onViewChanged to this instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The activity is attached by the time onCreate runs, so getActivity() is usable for these
        // singleton lookups.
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
        // Fires onViewChanged only after the superclass has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Each child is looked up by id and cast to the field's type. A missing id leaves the
        // field null instead of failing here.
        root = (RelativeLayout)hasviews.internalFindViewById(R.id.root);
        smallCircleContainer = (RelativeLayout)hasviews.internalFindViewById(R.id.smallCircleContainer);
        userName = (TextView)hasviews.internalFindViewById(R.id.userName);
        lessonLevel = (TextView)hasviews.internalFindViewById(R.id.lessonLevel);
        smallCircle = (ImageView)hasviews.internalFindViewById(R.id.smallCircle);
        progressChangeView = (ProgressChangeView)hasviews.internalFindViewById(R.id.progressChangeView);
        userImage = (CircularImageView)hasviews.internalFindViewById(R.id.userImage);
        infoContainer = (LinearLayout)hasviews.internalFindViewById(R.id.infoContainer);
        footer = (LinearLayout)hasviews.internalFindViewById(R.id.footer);
        activeScore = (TextView)hasviews.internalFindViewById(R.id.activeScore);
        passiveScore = (TextView)hasviews.internalFindViewById(R.id.passiveScore);
        activeTitle = (AutofitTextView)hasviews.internalFindViewById(R.id.activeTitle);
        passiveTitle = (AutofitTextView)hasviews.internalFindViewById(R.id.passiveTitle);
        // setupBase runs before init, so the base setup is in place when init runs. Both run only
        // after every field above has been assigned.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration)
    {
        // runTask posts to the main thread even when the caller is already on it. The inherited
        // method therefore runs later and this call returns at once. The same holds for each
        // loading override below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewProfileResultFragment_.super.showXLoading(fadeInDuration);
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
                NewProfileResultFragment_.super.showXLoading(fadeInDuration, alpha);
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
                NewProfileResultFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback)
    {
        // The callback is passed through unchanged and is invoked by the inherited method, after
        // this method has already returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                NewProfileResultFragment_.super.hideXLoading(doneCallback);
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
                NewProfileResultFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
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
                NewProfileResultFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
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
                NewProfileResultFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewProfileResultFragment>
    {

        @Override
        public NewProfileResultFragment build()
        {
            // Always builds the wired subclass, even though the declared return type is the plain
            // fragment, and hands it the arguments collected by the builder.
            NewProfileResultFragment_ newprofileresultfragment = new NewProfileResultFragment_();
            newprofileresultfragment.setArguments(args);
            return newprofileresultfragment;
        }

        public FragmentBuilder_()
        {
        }
    }

}
