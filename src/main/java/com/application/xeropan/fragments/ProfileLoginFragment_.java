/*
 * Extends ProfileLoginFragment with its lifecycle wiring and thread routing. During onCreate it
 * reads the skipTutorial argument and fetches the application and manager singletons; onCreateView
 * inflates fragment_profile_login when the parent gives no view, and onViewCreated binds the four
 * view fields before running initBase and then init. notifyLoggedIn and setLoginSettings are
 * posted to the UI thread, while logInWithFacebook, startConnect, registerGCM and loginWithoutUser
 * run on BackgroundExecutor, so callers of these four return before the work is done. The builder
 * creates this subclass with its argument stored in the Bundle.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BaseLoginButtonView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileLoginFragment_
    extends ProfileLoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by FragmentBuilder_.skipTutorial and injectFragmentArguments_; both sides must
     * use the same string.
     */
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration inside init_ attach to this fragment's notifier; the previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, so lookups before onCreateView or after onDestroyView
        // yield null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The four view fields are cleared after super so the old hierarchy can be collected;
        // onViewChanged rebinds them for the next view.
        super.onDestroyView();
        contentView_ = null;
        facebookLogin = null;
        googleLogin = null;
        loginHeaderText = null;
        root = null;
    }

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees skipTutorial and every
     * injected manager.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileLoginFragment_.FragmentBuilder_ builder() {
        return new ProfileLoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        facebookLogin = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.facebookLogin));
        googleLogin = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.googleLogin));
        loginHeaderText = ((AutofitTextView) hasViews.internalFindViewById(R.id.loginHeaderText));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // initBase runs before init, so the base login setup exists before init binds the buttons
        // and their click handlers.
        initBase();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, skipTutorial keeps the parent's default value.
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = ((boolean) args_.getBoolean(SKIP_TUTORIAL_ARG));
            }
        }
    }

    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // Login callbacks may arrive on a background thread, and the parent notifyLoggedIn touches
        // views and the loader, so it is posted to the UI thread with delay 0.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileLoginFragment_.super.notifyLoggedIn(user);
            }


        }, 0);
    }

    @Override
    public void setLoginSettings(final UserDTO user) {
        // Posted to the UI thread for the same reason as notifyLoggedIn; notifyLoggedIn calls it
        // after storing the user.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileLoginFragment_.super.setLoginSettings(user);
            }


        }, 0);
    }

    @Override
    void logInWithFacebook() {
        // The parent Facebook login runs on BackgroundExecutor, so facebookLogin returns right
        // after queuing it and the loader stays visible meanwhile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileLoginFragment_.super.logInWithFacebook();
                } catch (final Throwable e) {
                    // A Throwable on the executor thread is handed to the default
                    // uncaught-exception handler rather than dropped, so a failure surfaces the
                    // same way an uncaught one would on the main thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    public void startConnect() {
        // The Google connect started by googleLogin also runs on BackgroundExecutor, with the same
        // error handling as logInWithFacebook.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileLoginFragment_.super.startConnect();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    void registerGCM() {
        // The parent registerGCM is queued on BackgroundExecutor; callers do not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileLoginFragment_.super.registerGCM();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    void loginWithoutUser() {
        // The parent loginWithoutUser is likewise queued on BackgroundExecutor, with failures sent
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileLoginFragment_.super.loginWithoutUser();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileLoginFragment_.FragmentBuilder_, ProfileLoginFragment>
    {


        @Override
        public ProfileLoginFragment build() {
            // The builder's args Bundle is attached unchanged, so skipTutorial reaches
            // injectFragmentArguments_.
            ProfileLoginFragment_ fragment_ = new ProfileLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileLoginFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
