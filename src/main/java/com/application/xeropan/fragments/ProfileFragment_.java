/*
 * Subclass of ProfileFragment that wires up the fragment's lifecycle. In onCreate it reads the
 * fragment arguments and obtains the helper singletons. It inflates fragment_profile_dev when the
 * parent returns no view, then binds the view fields by id once the view exists and calls
 * setupBase and init. Several parent methods are overridden so that loading-indicator and
 * login-panel calls go to the UI thread, while profile fetches run on a background executor. The
 * nested builder packs arguments into a Bundle that injectFragmentArguments_ reads back under the
 * same keys.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.ProfileLoginRecommendationController;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ when writing arguments and by
     * injectFragmentArguments_ when reading them; renaming one side alone silently drops that
     * argument.
     */
    public final static String USER_ID_ARG = "userId";
    public final static String OPEN_FROM_ARG = "openFrom";
    public final static String FRIEND_POSITION_IN_LIST_ARG = "friendPositionInList";
    public final static String USER_ARG = "user";
    /**
     * Root view returned from onCreateView; internalFindViewById searches only inside it, so
     * lookups yield null before the view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; init_ registers the fragment on it, and onViewCreated fires
     * it so onViewChanged runs once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this instance's notifier current so the registerOnViewChangedListener call inside
        // init_ attaches to it; the previous notifier is restored afterwards so other components
        // being created are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments, helpers and saved state are set before super.onCreate, so the parent's
        // onCreate can already read userId, user, openFrom and the injected helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type is taken on trust, so a mismatched view type
        // fails with ClassCastException at the assignment in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; the layout is inflated only when the parent returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_dev, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references once the hierarchy is destroyed lets it be collected while the
        // fragment instance lives on, for example on the back stack; onViewChanged rebinds them
        // when a new view is created.
        contentView_ = null;
        profileRoot = null;
        profileViewPager = null;
        smartTabLayout = null;
        appBarLayout = null;
        collapsibleContainer = null;
        lowEndUserTitleBar = null;
        loginContainer = null;
        profileContainer = null;
        clickTrap = null;
        collapsingToolbarLayout = null;
        toolbar = null;
        lowEndProfileImage = null;
        lowEndTextView = null;
        settingButton = null;
        settingsLoading = null;
    }

    /**
     * Order matters: arguments are injected first and saved state is restored last, so a saved
     * previousPercentage overrides any earlier value.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        // Helpers are looked up through getActivity(), so init_ relies on running from onCreate,
        // while the fragment is attached.
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds every view field and then calls setupBase and init, so
        // the parent's setup code sees populated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from the inflated layout; only settingButton
        // and clickTrap are null-checked before they are used below.
        profileRoot = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.profileRoot));
        profileViewPager = ((ProfileViewPager) hasViews.internalFindViewById(R.id.profileViewPager));
        smartTabLayout = ((SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        collapsibleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.collapsibleContainer));
        lowEndUserTitleBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.lowEndUserTitleBar));
        loginContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.loginContainer));
        profileContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileContainer));
        clickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.clickTrap));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsingToolbarLayout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        lowEndProfileImage = ((CircleImageView) hasViews.internalFindViewById(R.id.lowEndProfileImage));
        lowEndTextView = ((AppCompatTextView) hasViews.internalFindViewById(R.id.lowEndTextView));
        settingButton = ((AutofitTextView) hasViews.internalFindViewById(R.id.settingButton));
        settingsLoading = ((CircularProgressView) hasViews.internalFindViewById(R.id.settingsLoading));
        // Clicks are forwarded to the parent's settingButton and clickTrap handlers; each guard
        // skips the wiring when the layout lacks that view.
        if (settingButton!= null) {
            settingButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.settingButton();
                }

            }
            );
        }
        if (clickTrap!= null) {
            clickTrap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.clickTrap();
                }

            }
            );
        }
        // Both setup calls run only after every field above has been assigned, with setupBase
        // first.
        setupBase();
        init();
    }

    /**
     * Only keys present in the Bundle overwrite fields, so an absent argument keeps the parent's
     * default. For example, a builder that sets only userId(5) leaves user, friendPositionInList
     * and openFrom untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(USER_ID_ARG)) {
                userId = args_.getInt(USER_ID_ARG);
            }
            if (args_.containsKey(USER_ARG)) {
                // Serializable values come back as Object and are cast to the types that the
                // builder methods accept.
                user = ((UserDTO) args_.getSerializable(USER_ARG));
            }
            if (args_.containsKey(FRIEND_POSITION_IN_LIST_ARG)) {
                friendPositionInList = args_.getInt(FRIEND_POSITION_IN_LIST_ARG);
            }
            if (args_.containsKey(OPEN_FROM_ARG)) {
                openFrom = ((ProfileFriendActivity.OpenFrom) args_.getSerializable(OPEN_FROM_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // previousPercentage is the only state this class writes out; everything else is rebuilt
        // from the arguments and the fetches.
        outState.putFloat("previousPercentage", previousPercentage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A null Bundle means a fresh creation, so the field keeps its initial value.
            previousPercentage = savedInstanceState.getFloat("previousPercentage");
        }
    }

    @Override
    public void showXLoading(final int duration) {
        // This and the following loading overrides hand the parent call to UiThreadExecutor with
        // an empty id and zero delay. Background work such as the fetch tasks can therefore
        // trigger view changes without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showXLoading(duration);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showXLoading(duration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showFullScreenLoading(duration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading(callback);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading(callback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading();
            }

        }
        , 0L);
    }

    @Override
    public void showOrHideLoginFragment(final ProfileLoginRecommendationController.LoginAnimationListener animationListener, final boolean show, final boolean removeFragment) {
        // The login panel is shown or hidden through the same UI-thread dispatch as the loading
        // overrides.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showOrHideLoginFragment(animationListener, show, removeFragment);
            }

        }
        , 0L);
    }

    @Override
    public void fetchProfile(final boolean shouldReload) {
        // The parent fetch runs on BackgroundExecutor; any Throwable is passed to the default
        // uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.fetchProfile(shouldReload);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchFriendProfile() {
        // Uses the same background dispatch and error routing as fetchProfile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_.super.fetchFriendProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The chainable setters write into the inherited args Bundle under the ARG keys; build
     * attaches that Bundle to a new ProfileFragment_ and returns it as the parent type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFragment_.FragmentBuilder_ userId(int userId) {
            args.putInt(USER_ID_ARG, userId);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ user(UserDTO user) {
            args.putSerializable(USER_ARG, user);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ friendPositionInList(int friendPositionInList) {
            args.putInt(FRIEND_POSITION_IN_LIST_ARG, friendPositionInList);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ openFrom(ProfileFriendActivity.OpenFrom openFrom) {
            args.putSerializable(OPEN_FROM_ARG, openFrom);
            return this;
        }

    }

}
