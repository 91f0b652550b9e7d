/*
 * Wires up FragmentActivityDEV at runtime. onCreate installs a view-change notifier, takes each
 * helper from its getInstance_ accessor and reads four intent extras, then sets the layout.
 * Setting the layout binds fragmentContainer and runs setupBase() and then init(), which places
 * the chosen fragment. Notification, loading and tutorial methods are re-posted to the main
 * thread, while push fetching, tutorial ending and option updates run on BackgroundExecutor. The
 * nested IntentBuilder_ writes the extras under the same keys and starts the activity from a
 * Context or either kind of fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds injection, view binding and thread dispatch on top of FragmentActivityDEV; IntentBuilder_
 * targets this class.
 */
public final class FragmentActivityDEV_
    extends FragmentActivityDEV
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared with IntentBuilder_, which repeats them as literals; both sides must keep the
     * same spelling.
     */
    public final static String HUD_VM_EXTRA = "hudVM";
    public final static String FRAGMENT_TYPE_EXTRA = "fragmentType";
    public final static String USER_DTO_EXTRA = "userDTO";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration made inside init_ attaches the activity
        // to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras such as fragmentType are filled before super.onCreate, so they are already set
        // when init later runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier before the layout is set; the activity stays registered on
        // its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds fragmentContainer and calls init, so the fragment
        // transaction starts here.
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs once per onCreate: registers the listener, fills the helper fields, then reads the
     * extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each overload notifies listeners after the view is set, so a repeated call binds the
     * container again and reruns init, replacing the hosted fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The overload chosen decides which component startForResult launches from.
     */
    public static FragmentActivityDEV_.IntentBuilder_ intent(Context context) {
        return new FragmentActivityDEV_.IntentBuilder_(context);
    }

    public static FragmentActivityDEV_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FragmentActivityDEV_.IntentBuilder_(supportFragment);
    }

    public static FragmentActivityDEV_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new FragmentActivityDEV_.IntentBuilder_(fragment);
    }

    /**
     * The container is bound before setupBase() and init(), so init's replace finds
     * R.id.fragmentContainer in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        setupBase();
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, all four fields keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Keys are checked one by one, so a missing key never clears a value set earlier.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(HUD_VM_EXTRA)) {
                hudVM = ((HudVM) extras_.getSerializable(HUD_VM_EXTRA));
            }
            if (extras_.containsKey(FRAGMENT_TYPE_EXTRA)) {
                // The enum arrives as a Serializable and is cast back to FragmentType; when the
                // key is absent, fragmentType stays as it was.
                fragmentType = ((FragmentActivityDEV.FragmentType) extras_.getSerializable(FRAGMENT_TYPE_EXTRA));
            }
            if (extras_.containsKey(USER_DTO_EXTRA)) {
                userDTO = ((UserDTO) extras_.getSerializable(USER_DTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posted to the main-thread handler with zero delay; the caller returns before the parent
     * method runs.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * The callback and the forced flag are captured as finals and passed to the parent when the
     * task runs.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forced) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.hideXLoading(doneCallback, forced);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forced) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.hideFullScreenLoading(doneCallback, forced);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO not) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showNotification(not);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    /**
     * Runs the parent on a BackgroundExecutor thread; a Throwable goes to the default uncaught
     * exception handler instead of vanishing inside the executor.
     */
    @Override
    public void fetchPushMessages(final ArrayList parameter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_.super.fetchPushMessages(parameter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns at once; the outcome is reported only through the Retrofit callback passed on to the
     * parent.
     */
    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_.super.endTutorial(cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The int and String overloads each run their own parent counterpart in a separate background
     * task.
     */
    @Override
    public void setOption(final String id, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String id, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity; the extra setters chain and startForResult decides how
     * to launch it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentActivityDEV_.IntentBuilder_>
    {

        /**
         * Set by the fragment constructors; both null means the builder came from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FragmentActivityDEV_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() serves as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), FragmentActivityDEV_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FragmentActivityDEV_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context; any
         * other Context falls back to startActivity, so no result is delivered for requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context instanceof Activity)) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written as an int so that injectExtras_ can read it back with getInt.
         */
        public FragmentActivityDEV_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public FragmentActivityDEV_.IntentBuilder_ hudVM(HudVM hudVM) {
            return super.extra("hudVM", hudVM);
        }

        /**
         * The enum is stored as a Serializable, which lets injectExtras_ read it back with
         * getSerializable and a cast.
         */
        public FragmentActivityDEV_.IntentBuilder_ fragmentType(FragmentActivityDEV.FragmentType fragmentType) {
            return super.extra("fragmentType", fragmentType);
        }

        public FragmentActivityDEV_.IntentBuilder_ userDTO(UserDTO userDTO) {
            return super.extra("userDTO", userDTO);
        }

    }

}
