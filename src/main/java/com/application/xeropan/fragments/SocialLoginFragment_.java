/*
 * Wires SocialLoginFragment to its layout and services, and moves several of its methods onto the
 * UI thread or a background executor. onCreate briefly installs this instance's notifier so init_
 * can register with it, read the skipTutorial argument and fetch the singletons, then restores the
 * previous notifier. Once the view exists, onViewCreated fires onViewChanged, which binds the view
 * fields, attaches the coupon click handler and only then calls initBase and init. UI-facing
 * overrides post their parent call through UiThreadExecutor. Login, connect, registration and
 * coupon overrides run the parent on BackgroundExecutor and pass any Throwable to the default
 * uncaught-exception handler.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialLoginFragment_
        extends SocialLoginFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by injectFragmentArguments_ and FragmentBuilder_.skipTutorial, so the
     * writer and the reader always agree on the name.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * Root of this fragment's view tree; it is null before onCreateView and after onDestroyView,
     * and in those windows internalFindViewById returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so the registerOnViewChangedListener
        // call inside init_ attaches this fragment to it; the previous notifier is put back after
        // super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected services, the string resource and
        // skipTutorial are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment, not here.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; only when it returns null is
        // fragment_social_login inflated, unattached, leaving attachment to the FragmentManager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_social_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view tree; anything touching these fields after
        // this point sees null until the next onViewChanged.
        contentView_ = null;
        loginButtons = null;
        couponText = null;
        couponButton = null;
        whyLoginButton = null;
        socialLoginChooserDescriptionText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on the fragment being attached, which holds when called from onCreate, because
        // getActivity() supplies both the resources and the context for every service lookup
        // below.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registrationXcPack = resources_.getString(R.string.registrationXcPack);
        // Arguments are read here, after the notifier registration and before the services;
        // initServiceBus comes last, after every field in this method is assigned.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        initServiceBus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, because onCreate registered it with
        // onViewChangedNotifier_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null instead of throwing.
        loginButtons = hasViews.internalFindViewById(R.id.loginButtons);
        couponText = hasViews.internalFindViewById(R.id.couponText);
        couponButton = hasViews.internalFindViewById(R.id.couponButton);
        whyLoginButton = hasViews.internalFindViewById(R.id.whyLoginButton);
        socialLoginChooserDescriptionText = hasViews.internalFindViewById(R.id.socialLoginChooserDescriptionText);
        // The click handler is attached only when couponButton was found; a click calls the
        // parent's couponButton() method.
        View view_couponButton = (View) this.couponButton;
        if (view_couponButton != null) {
            view_couponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialLoginFragment_.this.couponButton();
                }
            });
        }
        // initBase and then init run only after all five view fields are assigned, so both can use
        // them.
        initBase();
        init();
    }

    private void injectFragmentArguments_() {
        // When there is no bundle, or it lacks the key, skipTutorial keeps the parent's default
        // value.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
            }
        }
    }

    @Override
    public  void notifyLoggedIn(final UserDTO user){
        // The parent call runs on the UI thread only after passing through UiThreadExecutor twice,
        // once for each nested runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        SocialLoginFragment_.super.notifyLoggedIn(user);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public  void setLoginSettings(final UserDTO user){
        // user is captured as final so the runnable can run the parent's setLoginSettings on the
        // UI thread whatever thread the caller is on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                    SocialLoginFragment_.super.setLoginSettings(user);
            }
        }, 0L);
    }

    @Override
    public  void notifyTutorialUpdate(final UserDTO user){
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.notifyTutorialUpdate(user);
            }
        }, 0L);
    }

    @Override
    public  void goToIsland(){
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.goToIsland();
            }
        }, 0L);
    }

    @Override
    void notifyUiAfterCoupon(final RedeemCouponRestResponse redeemCouponRestResponse){
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.notifyUiAfterCoupon(redeemCouponRestResponse);
            }
        }, 0L);
    }

    @Override
    void logInWithFacebook(){
        // Runs the parent's Facebook login on BackgroundExecutor with an empty id and serial and
        // no delay; this caller returns at once and gets no result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    // Without this catch, a failure inside the executor task would not reach the
                    // app's uncaught-exception handling.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public  void startConnect(){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void registerGCM(){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.registerGCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginWithoutUser(){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.loginWithoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * couponCode is captured as final so the background task can pass it to the parent's
     * redeemCoupon.
     */
    @Override
    public  void redeemCoupon(final String couponCode){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.redeemCoupon(couponCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder whose build returns this subclass, typed as SocialLoginFragment, with the
     * accumulated argument bundle.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SocialLoginFragment> {


        @Override
        public SocialLoginFragment build() {
            SocialLoginFragment_ fragment_ = new SocialLoginFragment_();
            // Arguments are set before the fragment is returned, so injectFragmentArguments_ finds
            // skipTutorial in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            // For example, builder().skipTutorial(true).build() gives a fragment whose onCreate
            // sets skipTutorial to true.
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
