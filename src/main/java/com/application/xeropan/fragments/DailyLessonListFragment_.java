/*
 * Ties the fragment to the annotation runtime and gives it a builder. onCreate injects the
 * fragment argument, the application, the bean instances and the saved lesson list. onViewCreated
 * then binds the three views and calls init. Overridden methods move the UI-thread and background
 * work onto the right thread before calling the base code. New instances come from
 * FragmentBuilder_, which puts the centerized flag into the arguments bundle.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.UserActionManager_;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonListFragment_
    extends DailyLessonListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String CENTERIZED_ARG = "centerized";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Returns null before onCreateView and after onDestroyView, because no content view is held
     * then.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is replaced only while init_ and super.onCreate run and is restored
        // afterwards, so the listener registration in init_ goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the fragment layout is inflated without attaching
        // it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_daily_lesson_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is destroyed. onViewChanged binds them again for
        // the next view.
        contentView_ = null;
        dailyLessonViewPager = null;
        root = null;
        title = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        application = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        // Runs last, so a saved list replaces the empty default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DailyLessonListFragment_.FragmentBuilder_ builder() {
        return new DailyLessonListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dailyLessonViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.dailyLessonViewPager));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        title = ((AutofitTextView) hasViews.internalFindViewById(R.id.title));
        // init runs only after all three views are bound, because initOnUIThread uses them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // When the key is absent, centerized keeps its default of false.
            if (args_.containsKey("centerized")) {
                centerized = args_.getBoolean("centerized");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list stored under "list" is read back by restoreSavedInstanceState_ on the next
        // onCreate.
        outState.putSerializable("list", list);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            list = ((ArrayList<LessonDTO> ) savedInstanceState.getSerializable("list"));
        }
    }

    @Override
    public void initOnUIThread() {
        // Posts the base setup to the UI thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonListFragment_.super.initOnUIThread();
            }
        }
        , 0);
    }

    @Override
    public void notifyUi(final DailyLessonsDTO dailyLessonDTOs) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonListFragment_.super.notifyUi(dailyLessonDTOs);
            }
        }
        , 0);
    }

    @Override
    public void tutorial() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonListFragment_.super.tutorial();
            }
        }
        , 0);
    }

    @Override
    public void getDailyLessons(final int pageNumber) {
        // Runs the base request on the background executor, and any throwable goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyLessonListFragment_.super.getDailyLessons(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setIslandTutorialCompleted() {
        // Sends the completed option from the background executor, and any throwable goes to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyLessonListFragment_.super.setIslandTutorialCompleted();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void trackOpen() {
        // Sends the open action from the background executor, so calls made from show do not run
        // on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyLessonListFragment_.super.trackOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DailyLessonListFragment_.FragmentBuilder_, DailyLessonListFragment>
    {


        @Override
        public DailyLessonListFragment build() {
            // Creates this subclass and attaches the collected arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            DailyLessonListFragment_ fragment_ = new DailyLessonListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DailyLessonListFragment_.FragmentBuilder_ centerized(boolean centerized) {
            // Uses the same key as CENTERIZED_ARG and the one read in injectFragmentArguments_.
            args.putBoolean("centerized", centerized);
            return this;
        }

    }

}
