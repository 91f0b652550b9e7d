/*
 * Sets up the profile-result fragment on top of UXProfileResultFragment using the
 * AndroidAnnotations runtime. Creating the fragment reads the isFriendProfile argument and fetches
 * the app-wide helper singletons. Creating the view binds each view field, attaches the overlay
 * click handlers, then runs setupBase and init. Destroying the view drops every view reference.
 * Each overridden display method (loading, shimmer, bind and animation calls) hands its work to
 * the UI thread through UiThreadExecutor, so callers on any thread can use them.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.application.xeropan.views.PulseLoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UXProfileResultFragment_ extends UXProfileResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.isFriendProfile, which writes it, and
     * injectFragmentArguments_, which reads it back in onCreate.
     */
    public final static java.lang.String IS_FRIEND_PROFILE_ARG = "isFriendProfile";
    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById relies on that.
     */
    private View contentView_;
    /**
     * Holds the listeners registered during onCreate and is fired once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UXProfileResultFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of init_, so the
        // registerOnViewChangedListener call inside it lands here. The previous notifier is put
        // back afterwards, so registrations made by other components are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged. It returns null instead of throwing when no view exists. The
     * cast to T is unchecked, so a wrong type fails where the result is assigned.
     */
    public <T extends android.view.View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers any view the superclass builds. It inflates fragment_ux_profile_fragment only
        // when that is null, and does not attach it to the container because the fragment manager
        // adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ux_profile_fragment, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // Every view field is cleared after super.onDestroyView, so the fragment, which can
        // outlive its view, keeps no reference to the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        profileInfoContainer = null;
        userInfoContainer = null;
        levelDetailsContainer = null;
        profileImageContainer = null;
        userDetailsContainer = null;
        sharedUserCircularImage = null;
        nameTextView = null;
        levelTextView = null;
        titleBarContainer = null;
        infoIconContainer = null;
        root = null;
        levelShimmer = null;
        nameShimmer = null;
        userImageShimmer = null;
        progressShimmer = null;
        progressBar = null;
        currentXP = null;
    }

    /**
     * Runs inside onCreate, where getActivity() is already set. The arguments are injected before
     * the helpers are fetched, so isFriendProfile is available to all later lifecycle code.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so view binding and init happen only after the superclass has
        // finished its own onViewCreated work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fragments should be created through this builder so the arguments bundle is set before the
     * fragment is attached.
     */
    public static UXProfileResultFragment_.FragmentBuilder_ builder() {
        return new UXProfileResultFragment_.FragmentBuilder_();
    }

    /**
     * The cast-free lookups rely on the field's declared type for inference, and casts are added
     * where the field type needs them. A missing id leaves its field null without an error.
     */
    public void onViewChanged(HasViews hasViews) {
        profileInfoContainer = hasViews.internalFindViewById(R.id.profileInfoContainer);
        userInfoContainer = hasViews.internalFindViewById(R.id.userInfoContainer);
        levelDetailsContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.levelDetailsContainer));
        profileImageContainer = hasViews.internalFindViewById(R.id.profileImageContainer);
        userDetailsContainer = hasViews.internalFindViewById(R.id.userDetailsContainer);
        sharedUserCircularImage = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.sharedUserCircularImage));
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        levelTextView = ((TextView) hasViews.internalFindViewById(R.id.levelTextView));
        titleBarContainer = hasViews.internalFindViewById(R.id.titleBarContainer);
        infoIconContainer = hasViews.internalFindViewById(R.id.infoIconContainer);
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        levelShimmer = hasViews.internalFindViewById(R.id.levelShimmer);
        nameShimmer = hasViews.internalFindViewById(R.id.nameShimmer);
        userImageShimmer = hasViews.internalFindViewById(R.id.userImageShimmer);
        progressShimmer = hasViews.internalFindViewById(R.id.progressShimmer);
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        currentXP = ((TextView) hasViews.internalFindViewById(R.id.currentXP));
        // Each container may be absent from the layout, hence the null checks. When present, both
        // containers open the same overlay through showOverlayInfo.
        if (profileImageContainer!= null) {
            profileImageContainer.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    showOverlayInfo();
                }

            });
        }
        if (levelDetailsContainer!= null) {
            levelDetailsContainer.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    showOverlayInfo();
                }

            });
        }
        // setupBase runs before init, and both run after every field above is assigned.
        setupBase();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // When there are no arguments or the key is absent, isFriendProfile keeps the value set by
        // the superclass.
        if (args!= null) {
            if (args.containsKey(IS_FRIEND_PROFILE_ARG)) {
                isFriendProfile = args.getBoolean(IS_FRIEND_PROFILE_ARG);
            }
        }
    }

    /**
     * Like the other overrides below, this posts the superclass call to the main thread with zero
     * delay. The parameters are final so the Runnable can capture them. The caller returns without
     * waiting for the UI work.
     */
    public void showXLoading(final int fadeDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.showXLoading(fadeDuration);
            }

        }, 0L);
    }

    public void showXLoading(final int fadeDuration, final float from) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.showXLoading(fadeDuration, from);
            }

        }, 0L);
    }

    public void showFullScreenLoading(final int fadeDuration, final float from) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.showFullScreenLoading(fadeDuration, from);
            }

        }, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback dcb) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.hideXLoading(dcb);
            }

        }, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback dcb, final boolean overlapping) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.hideXLoading(dcb, overlapping);
            }

        }, 0L);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback dcb, final boolean overlapping) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.hideFullScreenLoading(dcb, overlapping);
            }

        }, 0L);
    }

    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.hideXLoading();
            }

        }, 0L);
    }

    public void startShimming() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.startShimming();
            }

        }, 0L);
    }

    public void stopShimming() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.stopShimming();
            }

        }, 0L);
    }

    /**
     * The view-model and flag are captured as passed. If the caller changes profileFragmentVM
     * before the task runs, the bind sees those changes.
     */
    public void bind(final ProfileFragmentVM profileFragmentVM, final boolean b) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.bind(profileFragmentVM, b);
            }

        }, 0L);
    }

    public void animateWithCollapsingToolbar(final float percentage, final boolean isSmall) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.animateWithCollapsingToolbar(percentage, isSmall);
            }

        }, 0L);
    }

    /**
     * Package-private like its superclass counterpart. It is wrapped the same way so progress
     * animation starts on the UI thread.
     */
    void animateProgressBar(final int progress, final int total) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UXProfileResultFragment_.super.animateProgressBar(progress, total);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UXProfileResultFragment_.FragmentBuilder_, UXProfileResultFragment>
    {


        @Override
        public UXProfileResultFragment build() {
            UXProfileResultFragment_ fragment_ = new UXProfileResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The value written here becomes isFriendProfile once injectFragmentArguments_ runs in
         * onCreate.
         */
        public UXProfileResultFragment_.FragmentBuilder_ isFriendProfile(boolean isFriendProfile) {
            args.putBoolean(IS_FRIEND_PROFILE_ARG, isFriendProfile);
            return this;
        }

    }

}
