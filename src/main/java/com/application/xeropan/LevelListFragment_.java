/*
 * Subclass of LevelListFragment that supplies the wiring its annotations ask for. onCreate
 * registers this fragment for view notifications and fills in the application, helpers and
 * webServerService. After the view is created, onViewChanged looks up the three views and calls
 * setupBase and then init. Loading, hiding and initLevelList calls are moved onto the UI thread,
 * and fetchIslands and fetchMonster are moved onto a background executor. onDestroyView clears the
 * view fields, and FragmentBuilder_ creates this subclass with its arguments.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelListFragment_
    extends LevelListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the registration in init_ goes to
        // it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is set
        // only in between.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if there is one, and otherwise inflates fragment_level_list
        // without attaching it, since the framework attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_level_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these is why onResume checks root and scrollToCurrentLevel checks
        // levelRecyclerView before using them.
        contentView_ = null;
        levelRecyclerView = null;
        root = null;
        circularProgressView = null;
    }

    /**
     * Runs before super.onCreate, so the injected fields are set before any lifecycle code in the
     * superclasses runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on every listener registered in init_, which includes this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The views must be assigned before init, which uses root and levelRecyclerView straight away.
     * setupBase runs first.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        levelRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.levelRecyclerView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        circularProgressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.circularProgressView));
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Hands the call to the UI thread executor with no delay, so the superclass method runs on
        // the main thread whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading(doneCallback);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading();
            }
        }, 0);
    }

    /**
     * Needed because fetchIslands' success callback calls this, and the method changes views.
     */
    @Override
    void initLevelList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LevelListFragment_.super.initLevelList();
            }
        }, 0);
    }

    @Override
    public void fetchIslands() {
        // Runs the superclass fetch on the background executor. Any throwable is passed to the
        // default uncaught exception handler, so a failure is reported the same way an uncaught
        // exception would be.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LevelListFragment_.super.fetchIslands();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchMonster(final int level) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LevelListFragment_.super.fetchMonster(level);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build always returns a LevelListFragment_, so the wiring above is in place, and it passes
     * along the arguments collected by the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LevelListFragment>
    {


        @Override
        public LevelListFragment build() {
            LevelListFragment_ fragment_ = new LevelListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
