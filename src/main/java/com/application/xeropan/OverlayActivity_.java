/*
 * Subclass of OverlayActivity that injects its singleton dependencies and launch extras, binds its
 * views and routes certain calls to the right thread. In onCreate, init_ fills the injected fields
 * before the base onCreate runs, and only then is the layout set. Setting the layout notifies
 * onViewChanged, which binds view fields, attaches the click-to-exit listeners and then calls
 * setupBase and initUi. The methods marked for the UI thread are posted through UiThreadExecutor,
 * and the background ones go through BackgroundExecutor. IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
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
 * Implements HasViews so listeners can look up views through it, and OnViewChangedListener so it
 * gets called back once a content view is set.
 */
public final class OverlayActivity_
    extends OverlayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; renaming one without the other
     * leaves that field unset on launch.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String MODE_EXTRA = "mode";
    public final static String MESSAGE_EXTRA = "message";
    public final static String EXTRA_MESSAGE_EXTRA = "extraMessage";
    public final static String MESSAGE_CODE_EXTRA = "messageCode";
    public final static String LEVEL_EXTRA = "level";
    /**
     * Notifier owned by this activity; its listeners run on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registered inside init_ lands on it
        // and not on whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the dependencies and extras are already assigned when the
        // base class's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere don't attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; this call triggers onViewChanged, which binds views
        // and starts the UI setup.
        setContentView(R.layout.activity_overlay);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; a wrong target type fails with
        // ClassCastException at the caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed by onCreate, so onViewChanged fires when this
        // activity sets its content view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = ((CodeYardApplication_) CodeYardApplication_.getInstance());
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        // Extras are read last, after every dependency field is set.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so calling any of them again re-binds
        // the view fields and reruns setupBase and initUi.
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
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment; the fragment variants let startForResult deliver the result to that fragment.
     */
    public static OverlayActivity_ .IntentBuilder_ intent(Context context) {
        return new OverlayActivity_ .IntentBuilder_(context);
    }

    public static OverlayActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new OverlayActivity_ .IntentBuilder_(fragment);
    }

    public static OverlayActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OverlayActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id; if the layout lacks an id, the field is set to null without
        // an error.
        hint = (TextView) hasViews.internalFindViewById(R.id.hint);
        videoHint = (TextView) hasViews.internalFindViewById(R.id.videoHint);
        youtube = (FrameLayout) hasViews.internalFindViewById(R.id.youtube);
        imageHintContainer = (LinearLayout) hasViews.internalFindViewById(R.id.imageHintContainer);
        videoContainer = hasViews.internalFindViewById(R.id.videoContainer);
        simpleTextContainer = hasViews.internalFindViewById(R.id.simpleTextContainer);
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        {
            View view = hasViews.internalFindViewById(R.id.root);
            // Null check skips the listener when the layout has no such view; clicks on root, hint
            // and imageHintContainer all close the overlay through exit().
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OverlayActivity_.this.exit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.hint);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OverlayActivity_.this.exit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imageHintContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OverlayActivity_.this.exit();
                    }

                }
                );
            }
        }
        // Called only after every field above is bound, so both methods can use the views; they
        // run again each time the content view changes.
        setupBase();
        initUi();
    }

    private void injectExtras_() {
        // If the intent has no extras, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a missing key keeps the
            // field's default or its earlier value.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(MODE_EXTRA)) {
                // Mode is sent as a Serializable, so the cast fails if another type was stored
                // under this key.
                mode = ((OverlayActivity.Mode) extras_.getSerializable(MODE_EXTRA));
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = extras_.getString(MESSAGE_EXTRA);
            }
            if (extras_.containsKey(EXTRA_MESSAGE_EXTRA)) {
                extraMessage = extras_.getString(EXTRA_MESSAGE_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_CODE_EXTRA)) {
                messageCode = extras_.getInt(MESSAGE_CODE_EXTRA);
            }
            if (extras_.containsKey(LEVEL_EXTRA)) {
                level = extras_.getInt(LEVEL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras when the intent is replaced, but keys missing from the new intent leave
        // the old values in place.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Routes the base implementation to the main thread through UiThreadExecutor with no
        // delay; the other UI-thread overrides below follow the same pattern with their own
        // arguments.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.hideXLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO dto) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showNotification(dto);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushes) {
        // Runs the base network call on a background executor with no delay and empty id and
        // serial; the other background overrides follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.fetchPushMessages(pushes);
                } catch (Throwable e) {
                    // Any throwable from the background task goes to the default uncaught
                    // exception handler, so the failure is reported as it would be on an ordinary
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent launcher that collects extras and starts OverlayActivity_ from a context or fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OverlayActivity_ .IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used;
         * startForResult uses it to choose the launch path.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OverlayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached or the
            // context is null.
            super(fragment.getActivity(), OverlayActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OverlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is: support fragment, then platform fragment, then an Activity context,
            // and finally any other context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain steps that run after the launch, using the same
            // context.
            return new PostActivityStarter(context);
        }

        public OverlayActivity_ .IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // Keys here match the EXTRA constants above; for example, level(3) stores 3 under
            // "level", and injectExtras_ then assigns level = 3.
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public OverlayActivity_ .IntentBuilder_ mode(OverlayActivity.Mode mode) {
            return super.extra("mode", mode);
        }

        public OverlayActivity_ .IntentBuilder_ message(String message) {
            return super.extra("message", message);
        }

        public OverlayActivity_ .IntentBuilder_ extraMessage(String extraMessage) {
            return super.extra("extraMessage", extraMessage);
        }

        public OverlayActivity_ .IntentBuilder_ messageCode(int messageCode) {
            return super.extra("messageCode", messageCode);
        }

        public OverlayActivity_ .IntentBuilder_ level(int level) {
            return super.extra("level", level);
        }

    }

}
