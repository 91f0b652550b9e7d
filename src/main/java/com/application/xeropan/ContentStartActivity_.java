/*
 * Extends ContentStartActivity to fill in its helper fields, intent extras, saved state and view
 * fields, and to run a set of its methods on the main thread or a background thread. onCreate
 * installs a view-changed notifier and fills fields before the superclass onCreate runs, then sets
 * the layout. Each setContentView variant fires the notifier, so onViewChanged binds the scroll
 * view, root and title bar and then calls setupBase and init. The remaining overrides hand the
 * superclass body to UiThreadExecutor or BackgroundExecutor and return at once, and IntentBuilder_
 * writes the extras under the keys injectExtras_ reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

public final class ContentStartActivity_
    extends ContentStartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them, so a changed string changes both sides together.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String LESSON_ID_EXTRA = "lessonId";
    public final static String LESSON_TYPE_EXTRA = "lessonType";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set; it belongs to this instance, unlike the static current notifier swapped in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the static current notifier so the
        // registerOnViewChangedListener call inside init_ adds this activity to it. init_ runs
        // before super.onCreate so the helper fields, extras and restored fields are already set
        // when the superclass body executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so listeners registered later elsewhere
        // do not land in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the notifier swap is undone; it goes through the override below,
        // which fires onViewChanged once the layout is in place.
        setContentView(R.layout.activity_content_start);
    }

    /**
     * Lets the notifier look up views on this activity; the cast to T is unchecked, so a wrong
     * view type only fails at the caller's own cast, as in onViewChanged, and an unknown id yields
     * null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation the saved lessonId and lessonType overwrite
        // the values read from the intent; for example an intent lessonId of 7 and a saved
        // lessonId of 9 leave the field at 9.
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each setContentView variant calls the superclass first and then notifies, so view lookups in
     * onViewChanged see the new layout; every call re-runs onViewChanged, including setupBase and
     * init.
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
     * Entry points for starting this activity; the Fragment overloads make startForResult deliver
     * the result to that fragment instead of to its hosting activity.
     */
    public static ContentStartActivity_.IntentBuilder_ intent(Context context) {
        return new ContentStartActivity_.IntentBuilder_(context);
    }

    public static ContentStartActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContentStartActivity_.IntentBuilder_(fragment);
    }

    public static ContentStartActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ContentStartActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current layout; a layout without these ids leaves the
        // fields null, and a view of another type throws ClassCastException at the cast.
        scrollView = ((PullToZoomScrollViewEx) hasViews.internalFindViewById(R.id.scrollView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // The title bar is a fragment, so it comes from the support fragment manager rather than
        // from the view tree.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // Called only after all three fields are assigned, so setupBase and init see the bound
        // views rather than null.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Copies only keys that are present, so a missing key leaves the field at its current value;
     * an intent carrying only lessonId 42 sets lessonId to 42 and leaves lessonType and
     * notificationIdFromPush unchanged. An intent with no extras leaves every field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                lessonId = extras_.getInt(LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                // The serialized value is cast back to LessonType; a key stored with a null value
                // yields a null lessonType.
                lessonType = ((LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced, so the fields follow the new intent; keys
     * absent from it keep the values from the previous intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * notificationIdFromPush is not saved, so after recreation it comes only from the intent
     * extras, while lessonId, lessonType and lesson come back from this bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("lessonId", lessonId);
        savedInstanceState.putSerializable("lessonType", lessonType);
        savedInstanceState.putSerializable("lesson", lesson);
    }

    /**
     * Runs only on recreation, when the bundle is non-null; a missing lessonId key reads back as 0
     * and missing object keys as null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            lessonId = savedInstanceState.getInt("lessonId");
            lessonType = ((LessonType) savedInstanceState.getSerializable("lessonType"));
            lesson = ((LessonDTO) savedInstanceState.getSerializable("lesson"));
        }
    }

    /**
     * Queues the superclass method on the main thread through UiThreadExecutor and returns before
     * it runs, so it can be called from any thread but its effects are not yet visible when the
     * call returns. Every override down to tutorial uses this same wrapper.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean gradient) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.hideXLoading(callback, gradient);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean gradient) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.hideFullScreenLoading(callback, gradient);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO dto) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.showNotification(dto);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    /**
     * The lesson, the Retrofit error and the rebind flag are final so the queued runnable sees the
     * values from the moment of the call.
     */
    @Override
    void notifyUi(final LessonDTO lesson, final RetrofitError e, final boolean rebind) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.notifyUi(lesson, e, rebind);
            }

        }
        , 0);
    }

    @Override
    void bindUi(final LessonDTO lesson, final boolean showLoading) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.bindUi(lesson, showLoading);
            }

        }
        , 0);
    }

    @Override
    public void showContainer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.showContainer();
            }

        }
        , 0);
    }

    @Override
    public void restartLesson() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.restartLesson();
            }

        }
        , 0);
    }

    @Override
    void startExpressionLearner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.startExpressionLearner();
            }

        }
        , 0);
    }

    @Override
    void startPracticeLesson() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.startPracticeLesson();
            }

        }
        , 0);
    }

    @Override
    void tutorial() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentStartActivity_.super.tutorial();
            }

        }
        , 0);
    }

    /**
     * Runs the superclass method on a BackgroundExecutor thread and returns at once; any Throwable
     * it throws is passed, with the worker thread, to the default uncaught exception handler.
     * Every override from here to restartWhenContentClosed follows this shape.
     */
    @Override
    public void fetchPushMessages(final ArrayList dtos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.fetchPushMessages(dtos);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.endTutorial(callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * The two setOption overloads differ only in taking the option as an int id or as a String;
     * both pass the Retrofit callback through unchanged.
     */
    @Override
    public void setOption(final String identifier, final int optionId, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.setOption(identifier, optionId, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String identifier, final String option, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.setOption(identifier, option, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * The lessonId parameter shadows the field of the same name, so the queued task uses the value
     * passed in, and a later change to the field does not affect it.
     */
    @Override
    void fetchLesson(final int lessonId, final boolean rebind) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.fetchLesson(lessonId, rebind);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void fetchLessonAndStart(final int lessonId, final boolean rebind) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.fetchLessonAndStart(lessonId, rebind);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void restartWhenContentClosed(final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentStartActivity_.super.restartWhenContentClosed(data);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity and remembers which kind of fragment, if any, it was
     * created from, so startForResult can route the result to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContentStartActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContentStartActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a fragment not attached to an activity, so build from a
            // fragment only while it is attached.
            super(fragment.getActivity(), ContentStartActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ContentStartActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in order: support fragment, platform fragment, Activity context, and
         * otherwise plain startActivity. The support fragment path does not pass lastOptions. In
         * the last case requestCode is dropped and no result comes back; for example a builder
         * made from an Application context with requestCode 5 just starts the activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining; lessonType is stored as a Serializable.
         */
        public ContentStartActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ContentStartActivity_.IntentBuilder_ lessonId(int lessonId) {
            return super.extra(LESSON_ID_EXTRA, lessonId);
        }

        public ContentStartActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
            return super.extra(LESSON_TYPE_EXTRA, lessonType);
        }

    }

}
