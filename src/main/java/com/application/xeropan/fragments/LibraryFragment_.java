/*
 * Extends LibraryFragment with the lifecycle wiring it relies on. During onCreate it fills the
 * service fields and registers itself for view callbacks. onCreateView inflates fragment_library
 * when the parent supplies no view, and once the view exists it binds the lesson list, the three
 * library buttons and the section title, then calls setupBase and init. Loading-indicator and
 * adapter-update calls are re-posted to the main thread, while the lesson-fetching and user-action
 * methods run on a background executor. View fields are cleared in onDestroyView, so they hold
 * views only between onViewChanged and the next teardown.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ButtonLibraryView;
import com.application.xeropan.views.PulseLoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.client.Response;

/**
 * Implements HasViews so that onViewChanged can look up views through this instance's
 * internalFindViewById.
 */
public final class LibraryFragment_
    extends LibraryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier. onCreate installs it as the current one so that init_
     * registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView, and
     * internalFindViewById returns null in those periods.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it. The previous
        // notifier is restored afterwards, so registrations made elsewhere are not redirected
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected services are already set when the parent's
        // onCreate runs. It calls getActivity, so the fragment must be attached by this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflation happens only when the parent returned no view. attachToRoot is false
            // because the fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_library, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references after the parent's teardown so the fragment does not keep the
        // destroyed hierarchy alive while it sits on the back stack. The next onViewChanged
        // assigns them again.
        super.onDestroyView();
        contentView_ = null;
        weeklyLessonRecycleView = null;
        expressionLearnerButton = null;
        teachBotButton = null;
        grammarButton = null;
        weeklyLessonsSectionTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier only after the parent's onViewCreated. This leads to onViewChanged,
        // which binds the views and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LibraryFragment_.FragmentBuilder_ builder() {
        return new LibraryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is absent from the layout, the lookup returns null and the cast passes that
        // null through unchanged.
        weeklyLessonRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.weeklyLessonRecycleView));
        expressionLearnerButton = ((ButtonLibraryView) hasViews.internalFindViewById(R.id.expressionLearnerButton));
        teachBotButton = ((ButtonLibraryView) hasViews.internalFindViewById(R.id.teachBotButton));
        grammarButton = ((ButtonLibraryView) hasViews.internalFindViewById(R.id.grammarButton));
        weeklyLessonsSectionTitle = ((TextView) hasViews.internalFindViewById(R.id.weeklyLessonsSectionTitle));
        // setupBase is called first, and init runs only once every view field above has been
        // assigned.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Posts the parent call to the main thread's handler instead of running it inline, so
        // background work can call it. The method returns before the indicator actually changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showXLoading(fadeInDuration);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showXLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading(doneCallback);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.hideXLoading();
            }

        }
        , 0L);
    }

    @Override
    protected void updateDailyLessonAdapter(final DailyLessonsDTO dailyLessonsDTO, final Response response) {
        // Defers the update to the main thread so lesson data delivered by a background fetch
        // reaches the adapter on the UI thread. dailyLessonsDTO and response are captured as
        // finals for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LibraryFragment_ .super.updateDailyLessonAdapter(dailyLessonsDTO, response);
            }

        }
        , 0L);
    }

    @Override
    protected void sendUserAction() {
        // Runs the parent call on the library's background executor with no delay. The empty id
        // and serial leave the task ungrouped, so several calls can run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.sendUserAction();
                } catch (Throwable t) {
                    // Hands any failure to the default uncaught-exception handler, so an error on
                    // the worker thread still reaches the app's crash handling instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    protected void refreshDailyLessons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.refreshDailyLessons();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    protected void getDailyLessons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.getDailyLessons();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    protected void fetchPage(final int page) {
        // Each call queues its own task. Fetching pages 1 and 2 in quick succession therefore
        // starts two independent tasks whose completion order is not fixed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.fetchPage(page);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    void reFetchLesson(final int lessonId) {
        // lessonId is captured at call time, and the re-fetch itself runs later on a worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LibraryFragment_ .super.reFetchLesson(lessonId);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    /**
     * Builder whose args bundle collects the fragment arguments; build returns this subclass so
     * that the wiring above applies.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LibraryFragment_.FragmentBuilder_, LibraryFragment>
    {


        @Override
        public LibraryFragment build() {
            LibraryFragment_ fragment_ = new LibraryFragment_();
            // The arguments are attached at construction, before the fragment is added to any
            // manager.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
