/*
 * Wraps ContactListActivity to fill its fields and move some of its methods onto other threads.
 * onCreate registers the instance with its own view-change notifier, then fills singletons and
 * intent extras before the parent's onCreate runs, and only then sets the layout. Every
 * setContentView variant fires that notifier, which calls onViewChanged; it looks up two fragments
 * and runs setupBase and init. Many parent methods are overridden so the parent body is queued on
 * the main thread or a background executor, and the caller returns at once. IntentBuilder_ builds
 * the intent with the two extras and starts the activity from a context, a platform fragment or a
 * support fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.StudentGroupFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.FollowButtonView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListActivity_
    extends ContactListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the push notification id; IntentBuilder_ writes it and injectExtras_ reads
     * it, so both sides must use this constant.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Bundle key for the profile flag, shared the same way as the key above.
     */
    public final static String SHOW_PROFILE_IS_ALLOWED_EXTRA = "showProfileIsAllowed";
    /**
     * Holds the listeners registered while init_ runs; each instance has its own, so only this
     * activity's own setContentView calls trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_. The
        // previous notifier is restored after super.onCreate so other code that registers later
        // does not attach to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected services
        // and extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires notifyViewChanged, so onViewChanged and init run after
        // the parent's onCreate and only once the fragments in the layout exist.
        setContentView(R.layout.activity_contact_list);
    }

    /**
     * Required by HasViews; it only forwards to findViewById.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        // Extras come last, after all services are set, and are read from getIntent().
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super.setContentView so the view hierarchy is in place when onViewChanged
        // looks up fragments.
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

    public static ContactListActivity_.IntentBuilder_ intent(Context context) {
        return new ContactListActivity_.IntentBuilder_(context);
    }

    public static ContactListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ContactListActivity_.IntentBuilder_(supportFragment);
    }

    public static ContactListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContactListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findFragmentById returns null if the layout has no fragment with this id, so titleBar or
        // studentGroupFragment may be null.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        studentGroupFragment = ((StudentGroupFragment) findSupportFragmentById(R.id.studentGroupFragment));
        // setupBase runs before init, and both run on every setContentView call, not only the
        // first one.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, both fields keep their current values.
        if (extras_!= null) {
            // The containsKey check stops a missing key from overwriting the field with the getInt
            // default of 0.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            // Likewise guarded, so a missing key does not reset the flag to false.
            if (extras_.containsKey(SHOW_PROFILE_IS_ALLOWED_EXTRA)) {
                showProfileIsAllowed = extras_.getBoolean(SHOW_PROFILE_IS_ALLOWED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-runs injection. Keys present in it replace the old values; keys absent
        // from it leave the earlier values in place.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Queues the parent method on the main thread with no delay; the caller does not wait for
        // it to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(PulseLoadingView.DoneCallback callback, boolean setInvisible) {
        // The callback and flag are captured by the runnable and passed on unchanged when it runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.hideXLoading(callback, setInvisible);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(PulseLoadingView.DoneCallback callback, boolean setInvisible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.hideFullScreenLoading(callback, setInvisible);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notDTO) {
        // notDTO is captured as it is now; later changes to the same object are seen when the task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.showNotification(notDTO);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactListActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs the parent method on a BackgroundExecutor thread and returns at once; results have
        // to reach the caller through the parent's own code.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    // Any Throwable from the parent body is handed to the default
                    // uncaught-exception handler. Without this, a failure on the executor thread
                    // would not be reported like an ordinary crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback1) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.endTutorial(callback1);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * There are two setOption overloads, one taking an int value and one taking a String value;
     * both run the matching parent method in the background.
     */
    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback1) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.setOption(key, value, callback1);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> callback1) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.setOption(key, value, callback1);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void bindFollowersList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.bindFollowersList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The Deferred is handed to the background parent call; resolving or rejecting it is left to
     * that code.
     */
    @Override
    public void getFollowers(final org.jdeferred.Deferred promise) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.getFollowers(promise);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void trackInvitation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.trackInvitation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchContacts(final boolean invite, final boolean inviteAll, final org.jdeferred.Deferred p) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.fetchContacts(invite, inviteAll, p);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendContactsToServer(final boolean invite, final boolean inviteAll) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.sendContactsToServer(invite, inviteAll);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The FollowButtonView and both button states travel to a background thread, so any view
     * update from the parent body must get back to the main thread on its own.
     */
    @Override
    void doFollow(final int userId, final int adapterPosition, final FollowButtonView.FollowButtonState oldState, final FollowButtonView.FollowButtonState newState, final FollowButtonView v) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.doFollow(userId, adapterPosition, oldState, newState, v);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doInvite(final int adapterPosition, final ContactDTO contact, final FollowButtonView v, final FollowButtonView.FollowButtonState oldState, final FollowButtonView.FollowButtonState newState) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactListActivity_.super.doInvite(adapterPosition, contact, v, oldState, newState);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the launch intent; the constructor used sets which of the two fragment
     * fields is non-null, and that choice decides how startForResult launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ContactListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's host activity as the context, so the fragment should be
            // attached when the builder is made.
            super(fragment.getActivity(), ContactListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ContactListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is: support fragment first, then platform fragment, then an Activity
            // context, and otherwise a plain start. For example, a builder made from an
            // Application context reaches the last branch and ignores requestCode.
            if (fragmentSupport_!= null) {
                // This branch passes no lastOptions, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat delivers the result to the calling activity's
                        // onActivityResult with this requestCode.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started without one.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for any branch, built from the builder's context.
            return new PostActivityStarter(context);
        }

        public ContactListActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // Stored under the key that injectExtras_ reads back into notificationIdFromPush.
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ContactListActivity_.IntentBuilder_ showProfileIsAllowed(boolean showProfileIsAllowed) {
            // Stored under the key that injectExtras_ reads back into showProfileIsAllowed.
            return super.extra(SHOW_PROFILE_IS_ALLOWED_EXTRA, showProfileIsAllowed);
        }

    }

}
