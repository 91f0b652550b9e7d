/*
 * Sets up NewStartFragment for use: it supplies services and string resources, copies launch
 * arguments into fields, binds views and click handlers, and sends some methods to the UI thread
 * or a background executor. In onCreate, init_ registers this object with its own notifier, reads
 * resources and arguments, and fetches the singleton managers. onCreateView keeps or inflates the
 * root view, and onViewCreated fires the notifier. That runs onViewChanged, which looks up every
 * view field, attaches click listeners and then calls initBase and initPartials. onDestroyView
 * clears those fields, and FragmentBuilder_ creates instances whose arguments init_ later reads
 * back.
 */
package com.application.xeropan.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.BaseLoginButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewStartFragment_
        extends NewStartFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; a value is only read
     * back if both sides use the same key.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
    public static final String STATE_PARAM_ARG = "stateParam";
    /**
     * Root view returned by onCreateView and searched by internalFindViewById; it is null before
     * the view exists and again after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-instance notifier that holds the listeners registered while init_ runs, and is fired
     * once per created view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one, so the
        // registerOnViewChangedListener call inside init_ attaches to it; init_ also runs before
        // super.onCreate, so the superclass onCreate already sees the injected services and
        // arguments.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere do not
        // land on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists; every lookup in onViewChanged then gives null, and
        // the null checks around the click wiring skip those views.
        return (contentView_==null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build the view itself; only when it returns null is
        // fragment_new_start inflated, with attachToRoot false because the fragment manager adds
        // the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_new_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the superclass tears down, every bound view reference is dropped, so the fragment
        // keeps nothing from the old hierarchy; onViewChanged fills them in again if a new view is
        // created later.
        super.onDestroyView();
        contentView_ = null;
        docContainer = null;
        textContainer = null;
        animatedRelativeLayout = null;
        startHeader = null;
        languageChooserHeader = null;
        levelChooserHeader = null;
        socialLoginHeader = null;
        textSwitcher = null;
        startContent = null;
        languageChooserContent = null;
        levelChooserContent = null;
        socialLoginContent = null;
        chosenLanguageIcon = null;
        doctor = null;
        imageContainer = null;
        continueButtonText = null;
        next = null;
        topLanguageSelector = null;
        bottomLanguageSelector = null;
        beginnerText = null;
        advancedText = null;
        professionalText = null;
        facebookLoginButton = null;
        googleLoginButton = null;
        loginWithoutRegistrationButton = null;
        whyLoginButton = null;
        socialDocImage = null;
        couponButton = null;
        startLogInButtonsContainer = null;
        startButtonContainer = null;
        startFacebookLoginButton = null;
        startGoogleLoginButton = null;
        creditsButton = null;
        newStartText = null;
        creditsText = null;
        startRegistratedUserText = null;
        newStartBackButton = null;
        advancedContainer = null;
        beginnerContainer = null;
        professionalContainer = null;
        beginnerLoadingView = null;
        advancedLoadingView = null;
        professionalLoadingView = null;
    }

    /**
     * Runs from onCreate, so getActivity() must already return the attached activity; both the
     * resources and every getInstance_ call depend on it.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // Registers with whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registrationXcPack = resources_.getString(R.string.registrationXcPack);
        loginWithoutRegistrationXcPack = resources_.getString(R.string.loginWithoutRegistrationXcPack);
        // Arguments are copied before the services are fetched, and all of it happens before any
        // view exists.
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
        // Fires after the superclass has handled the new view, so onViewChanged(this) finds views
        // through contentView_, which onCreateView has already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * builder().skipTutorial(true).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // here; an id missing from the inflated view just leaves the field null.
        docContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.docContainer));
        textContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
        animatedRelativeLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.animatedRelativeLayout));
        startHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.startHeader));
        languageChooserHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.languageChooserHeader));
        levelChooserHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.levelChooserHeader));
        socialLoginHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.socialLoginHeader));
        textSwitcher = ((TextSwitcher) hasViews.internalFindViewById(R.id.textSwitcher));
        startContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.startContent));
        languageChooserContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.languageChooserContent));
        levelChooserContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.levelChooserContent));
        socialLoginContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.socialLoginContent));
        chosenLanguageIcon = ((ImageSwitcher) hasViews.internalFindViewById(R.id.chosenLanguageIcon));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        imageContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.imageContainer));
        continueButtonText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.continueButtonText));
        next = ((LinearLayout) hasViews.internalFindViewById(R.id.next));
        topLanguageSelector = ((LinearLayout) hasViews.internalFindViewById(R.id.topLanguageSelector));
        bottomLanguageSelector = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomLanguageSelector));
        beginnerText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.beginnerText));
        advancedText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.advancedText));
        professionalText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.professionalText));
        facebookLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.facebookLoginButton));
        googleLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.googleLoginButton));
        loginWithoutRegistrationButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.loginWithoutRegistrationButton));
        whyLoginButton = ((TextView) hasViews.internalFindViewById(R.id.whyLoginButton));
        socialDocImage = ((ImageView) hasViews.internalFindViewById(R.id.socialDocImage));
        couponButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.couponButton));
        startLogInButtonsContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.startLogInButtonsContainer));
        startButtonContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.startButtonContainer));
        startFacebookLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.startFacebookLoginButton));
        startGoogleLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.startGoogleLoginButton));
        creditsButton = ((ImageView) hasViews.internalFindViewById(R.id.creditsButton));
        newStartText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.newStartText));
        creditsText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.creditsText));
        startRegistratedUserText = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.startRegistratedUserText));
        newStartBackButton = ((LinearLayout) hasViews.internalFindViewById(R.id.newStartBackButton));
        advancedContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.advancedContainer));
        beginnerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.beginnerContainer));
        professionalContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.professionalContainer));
        beginnerLoadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.beginnerLoadingView));
        advancedLoadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.advancedLoadingView));
        professionalLoadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.professionalLoadingView));
        {
            // The start view is not kept in a field; it is looked up only to attach its click
            // handler.
            View view = hasViews.internalFindViewById(R.id.start);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.start();
                    }
                });
            }
        }
        {
            // The remaining listeners reuse the fields bound above, so a view the layout lacks
            // gets no handler instead of causing an exception.
            View view = creditsButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.creditsClick();
                    }
                });
            }
        }
        {
            View view = next;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.nextFromLanguageChooser();
                    }
                });
            }
        }
        {
            View view = startRegistratedUserText;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.registratedUserTextIsClicked();
                    }
                });
            }
        }
        {
            View view = newStartBackButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.newStartBackButtonIsClicked();
                    }
                });
            }
        }
        {
            // The beginner, advanced and professional containers each get their own handler, one
            // per level choice.
            View view = beginnerContainer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.beginnerButtonIsClicked();
                    }
                });
            }
        }
        {
            View view = advancedContainer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.advanceButtonIsClicked();
                    }
                });
            }
        }
        {
            View view = professionalContainer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.professionalButtonIsClicked();
                    }
                });
            }
        }
        {
            View view = couponButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewStartFragment_.this.couponButton();
                    }
                });
            }
        }
        // Runs only after all fields and click listeners are bound, so initBase and initPartials
        // can use any of them; it repeats for each new view.
        initBase();
        initPartials();
    }

    /**
     * Only keys that are present overwrite fields; with no Bundle, or with a Bundle made by
     * builder().skipTutorial(true) alone, stateParam keeps its field default.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args.getBoolean(SKIP_TUTORIAL_ARG);
            }
            if (args.containsKey(STATE_PARAM_ARG)) {
                // The stored Serializable must be a State, or this cast fails during onCreate.
                stateParam = ((State) args.getSerializable(STATE_PARAM_ARG));
            }
        }
    }

    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // The superclass call is wrapped in two nested UI-thread tasks, one posting the other, so
        // it runs on the UI thread and the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        NewStartFragment_.super.notifyLoggedIn(user);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public void setLoginSettings(final UserDTO user) {
        // Moves the superclass method onto the UI thread through UiThreadExecutor; the parameter
        // is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.setLoginSettings(user);
            }
        }, 0);
    }

    @Override
    public void fadeViewToAlpha(final View view, final float alpha, final int animTime) {
        // The view, alpha and duration are captured as given, and the fade starts on the UI thread
        // whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.fadeViewToAlpha(view, alpha, animTime);
            }
        }, 0);
    }

    @Override
    public void showNextButton() {
        // Lets code on any thread, such as the background tasks below, ask for the next button to
        // be shown on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.showNextButton();
            }
        }, 0);
    }

    /**
     * Package-private like its superclass method, and routed to the UI thread so the coupon
     * response can be shown from any thread.
     */
    @Override
    void notifyUiAfterCoupon(final RedeemCouponRestResponse redeemCouponRestResponse) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.notifyUiAfterCoupon(redeemCouponRestResponse);
            }
        }, 0);
    }

    @Override
    public void notifyTutorialUpdate(final UserDTO user) {
        // Same UI-thread routing for the tutorial update carrying the given user.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.notifyTutorialUpdate(user);
            }
        }, 0);
    }

    @Override
    public void goToIsland() {
        // Same UI-thread routing for moving on to the island screen.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewStartFragment_.super.goToIsland();
            }
        }, 0);
    }

    @Override
    void logInWithFacebook() {
        // Runs the superclass Facebook login on BackgroundExecutor's worker; it must not touch
        // views directly, because Android views belong to the UI thread and updates go through the
        // UI-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler for the
                    // worker thread, so a failure still reaches the app's crash handling instead
                    // of being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void startConnect() {
        // Background counterpart of the UI-thread wrappers; the caller returns at once and
        // failures follow the same uncaught-handler path.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void registerGCM() {
        // The registration work runs off the UI thread in the same pattern, and failures go to the
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.registerGCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginWithoutUser() {
        // The login-without-user flow runs on the background executor, and the caller gets no
        // result or exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.loginWithoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void sendOptions(final HashMap<String, String> hashMapOption) {
        // Only the map reference is captured, so changes the caller makes to hashMapOption after
        // this call may be seen by the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.sendOptions(hashMapOption);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginTutorialUser() {
        // The tutorial-user login runs in the background with the same error forwarding as the
        // other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.loginTutorialUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void redeemCoupon(final String couponCode) {
        // The coupon code is captured and redeemed off the UI thread, and the method returns
        // before the request finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewStartFragment_.super.redeemCoupon(couponCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in the args Bundle inherited from FragmentBuilder and turns them into a
     * fragment instance.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewStartFragment> {


        @Override
        public NewStartFragment build() {
            // Creates the NewStartFragment_ subclass, not the plain superclass, so the injection
            // in onCreate runs; the result is typed as NewStartFragment.
            NewStartFragment_ fragment_ = new NewStartFragment_();
            // Arguments are attached before the fragment is added anywhere, and
            // injectFragmentArguments_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            // Stored under SKIP_TUTORIAL_ARG, the key injectFragmentArguments_ checks; it returns
            // this so calls can be chained.
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

        public FragmentBuilder_ stateParam(State stateParam) {
            // Stored as a Serializable under STATE_PARAM_ARG and cast back to State when read.
            args.putSerializable(STATE_PARAM_ARG, stateParam);
            return this;
        }

    }

}
