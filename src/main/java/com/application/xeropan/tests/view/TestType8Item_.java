/*
 * Extends TestType8Item to inflate view_test8_item, bind its views, inject webServerService and
 * audioManager, and move the annotated methods onto their threads. The constructor registers with
 * a private notifier and injects the two beans. build triggers onFinishInflate, which inflates
 * once and calls onViewChanged to bind the views and then run init. setPlayIcon, setPauseIcon and
 * notifyUi post the parent's method to the UI thread with zero delay. getTestAudioAsset runs the
 * parent's fetch on BackgroundExecutor.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.net.WebServerService_;

import org.jdeferred.Deferred;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType8Item_ extends TestType8Item implements HasViews, OnViewChangedListener {
    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType8Item_(Context context) {
        super(context);
        init_();
    }

    public static TestType8Item build(Context context) {
        TestType8Item_ instance = new TestType8Item_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test8_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The beans are obtained while this instance's notifier is current, then the previous
        // notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServerService = WebServerService_.getInstance_(getContext());
        audioManager = XAudioManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        test8itemRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.test8itemRoot);
        audioBack = hasViews.internalFindViewById(R.id.audioBack);
        audio = hasViews.internalFindViewById(R.id.audio);
        // init runs only after all three views are assigned, as @AfterViews requires.
        init();
    }

    @Override
    void setPlayIcon() {
        // Posts the parent's icon change to the UI thread, so callers on other threads, such as
        // the fetch callback or audio callbacks, can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.setPlayIcon();
            }
        }, 0L);

    }

    @Override
    void setPauseIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.setPauseIcon();
            }
        }, 0L);

    }

    @Override
    public void notifyUi(final AssetDTO assetDTO, final Deferred listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType8Item_.super.notifyUi(assetDTO, listener);
            }
        }, 0L);

    }

    @Override
    public void getTestAudioAsset(final int audioId, final Deferred deferred) {
        // Returns at once while the parent's fetch runs on the executor. Any exception thrown
        // there goes to the default uncaught-exception handler, and the deferred is left
        // unresolved.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TestType8Item_.super.getTestAudioAsset(audioId, deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
