/*
 * Subclass of Number26TutorialView that inflates view_tutorial_number_26 into itself, binds
 * tutorialContainer, doctor, textContainer and text, and fills app with the application singleton.
 * It also queues showImages, hideImages and removeTutorialView onto the main thread. Each
 * constructor registers the instance on its own notifier and sets app. onFinishInflate inflates
 * once and notifies, which calls onViewChanged to bind the views. The static build methods call
 * onFinishInflate before returning, so the bound views are ready when the caller first sees the
 * instance.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number26TutorialView_
        extends Number26TutorialView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number26TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number26TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number26TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number26TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number26TutorialView build(Context context) {
        Number26TutorialView_ instance = new Number26TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_26, this);
            // Fires onViewChanged on this instance; it has to come after inflate, or the lookups
            // find nothing.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration briefly points the static notifier at this instance's one and then restores
        // the previous notifier, so nesting views do not cross their listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, so app is set once the constructor finishes, ahead of
        // init's reads of the stored user.
        app = CodeYardApplication_.getInstance();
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

    public static Number26TutorialView build(Context context, AttributeSet attrs) {
        Number26TutorialView_ instance = new Number26TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number26TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number26TutorialView_ instance = new Number26TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number26TutorialView build(Builder builder) {
        Number26TutorialView_ instance = new Number26TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = hasViews.internalFindViewById(R.id.doctor);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        // text must resolve here, because init calls setText, the size setters and resizeText on
        // it.
        text = hasViews.internalFindViewById(R.id.text);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // With delay 0, runTask queues the base call on the main thread's handler instead of
        // running it immediately, even for a main-thread caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number26TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        // A show triggered from init's layout listener is queued the same way, so the fade begins
        // on a later main-thread turn.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number26TutorialView_.super.showImages();
            }
        }, 0L);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number26TutorialView_.super.hideImages();
            }
        }, 0L);
    }
}
