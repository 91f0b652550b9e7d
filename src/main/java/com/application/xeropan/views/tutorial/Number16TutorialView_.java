/*
 * Subclass of Number16TutorialView that inflates view_tutorial_number_16 into itself, binds
 * drawerView, tutorialContainer and arrowContainer, and queues showImages, hideImages and
 * removeTutorialView onto the main thread. Each constructor registers the instance on its own
 * notifier. onFinishInflate inflates once and notifies that notifier, which calls onViewChanged to
 * fill the view fields. The static build methods construct the view and call onFinishInflate
 * directly, so the child views exist before the caller gets the instance. Until that call, the
 * bound fields are null.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number16TutorialView_
        extends Number16TutorialView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and the framework calls
     * it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number16TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number16TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number16TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number16TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number16TutorialView build(Context context) {
        Number16TutorialView_ instance = new Number16TutorialView_(context);
        // Calling onFinishInflate here is what inflates the layout and binds the fields for
        // code-built instances.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_16, this);
            // Triggers onViewChanged on this instance; it must follow inflate, or the child
            // lookups return null.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's one just long enough to register this
        // as a listener, then restored. The registration lands here without disturbing any
        // notifier an outer view is using.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "SpellCheckingInspection",
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static Number16TutorialView build(Context context, AttributeSet attrs) {
        Number16TutorialView_ instance = new Number16TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number16TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number16TutorialView_ instance = new Number16TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number16TutorialView build(Builder builder) {
        Number16TutorialView_ instance = new Number16TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup relies on the ids in view_tutorial_number_16; a missing id leaves that field
        // null for init and the animations.
        drawerView = hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        arrowContainer = hasViews.internalFindViewById(R.id.arrowContainer);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // runTask with delay 0 queues the call on the main thread's handler rather than running it
        // inline. Even a main-thread caller returns before the base method has run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number16TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        // Uses the same queuing, so when this returns the arrow animation has not yet started;
        // hideImages below behaves the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number16TutorialView_.super.showImages();
            }
        }, 0L);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number16TutorialView_.super.hideImages();
            }
        }, 0L);
    }
}
