/*
 * Extends LoginRecommendationFragment with its lifecycle wiring. onCreate loads the default pack
 * string from resources, reads the skipTutorial argument and fills the service fields.
 * onCreateView inflates fragment_login_recommendation when the parent returns no view, and
 * onViewChanged binds the two login buttons, the close control and the header text before calling
 * initBase and then init. notifyLoggedIn and setLoginSettings are re-posted to the main thread,
 * while logInWithFacebook, startConnect, registerGCM and loginWithoutUser run on a background
 * executor. The builder's skipTutorial value travels through the arguments bundle to the field
 * that onCreate fills.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BaseLoginButtonView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginRecommendationFragment_
    extends LoginRecommendationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder, which writes it, and injectFragmentArguments_, which reads it
     * back.
     */
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * This fragment's own notifier; onCreate makes it current so that the registration in init_
     * lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of init_, then restores the previous
        // one so other registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so resources, arguments and services are ready for the
        // parent's onCreate. getActivity must already be non-null here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView has cleared it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent returned no view, without attaching it, because the
            // fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_login_recommendation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped once the parent's teardown is done; onViewChanged assigns
        // them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        facebookLogin = null;
        googleLogin = null;
        close = null;
        loginHeaderText = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Default value, which init later overwrites for test users. onCreate always runs before
        // onViewChanged, so this default is in place before init.
        loginRecommendationXcPack = resources_.getString(R.string.loginRecommendationXcPack);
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

    public static LoginRecommendationFragment_.FragmentBuilder_ builder() {
        return new LoginRecommendationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        facebookLogin = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.facebookLogin));
        googleLogin = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.googleLogin));
        close = ((LinearLayout) hasViews.internalFindViewById(R.id.close));
        loginHeaderText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.loginHeaderText));
        // The click listener is attached only when the layout contains the close view, and it
        // routes taps to closeLoginRecommendation.
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View viewParam) {
                    closeLoginRecommendation();
                }

            }
            );
        }
        // initBase is called before init, and both run only after every view field above is bound.
        initBase();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without the key, skipTutorial keeps whatever value it already had.
        // For example, builder().skipTutorial(true).build() stores true under the key, and
        // onCreate reads it back here as true.
        if (args_!= null) {
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
            }
        }
    }

    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // Posting to the main thread lets background login code call notifyLoggedIn. The call
        // returns at once, and the UI work, including activity navigation, runs later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRecommendationFragment_ .super.notifyLoggedIn(user);
            }

        }
        , 0L);
    }

    @Override
    public void setLoginSettings(final UserDTO user) {
        // Also posted to the main thread, so notifyLoggedIn's call to setLoginSettings runs one
        // posted task later than the surrounding code.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginRecommendationFragment_ .super.setLoginSettings(user);
            }

        }
        , 0L);
    }

    @Override
    void logInWithFacebook() {
        // The Facebook login start runs off the main thread with no delay. The empty id and serial
        // keep each call independent of the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginRecommendationFragment_ .super.logInWithFacebook();
                } catch (Throwable t) {
                    // Failures are forwarded to the default uncaught-exception handler instead of
                    // vanishing with the worker task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    public void startConnect() {
        // googleLogin calls this right after asking the activity to show loading, and returns
        // without waiting for the connection attempt.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginRecommendationFragment_ .super.startConnect();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    void registerGCM() {
        // Runs on a worker thread, with errors routed to the default uncaught-exception handler
        // like the other background calls.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginRecommendationFragment_ .super.registerGCM();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    void loginWithoutUser() {
        // Same background dispatch; a caller on the main thread is not blocked while it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginRecommendationFragment_ .super.loginWithoutUser();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginRecommendationFragment_.FragmentBuilder_, LoginRecommendationFragment>
    {


        @Override
        public LoginRecommendationFragment build() {
            // Always creates this subclass, so that arguments and views are wired as above.
            LoginRecommendationFragment_ fragment_ = new LoginRecommendationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Writes under the same key that injectFragmentArguments_ reads, and returns the builder
         * for chaining.
         */
        public LoginRecommendationFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
