/*
 * Extends Number34TutorialView with the AndroidAnnotations wiring. It inflates
 * R.layout.view_tutorial_number_34 into itself once, binds the layout's child views into the
 * inherited fields, and moves removeTutorialView, init, showImages and hideImages onto the UI
 * thread. Each constructor registers this instance on its own view-changed notifier, so the
 * inflation in onFinishInflate calls onViewChanged back to fill the fields. Views created in code
 * should come from a build method, which runs that inflation at once.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number34TutorialView_
    extends Number34TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and binding happen once per instance, whether onFinishInflate is reached
     * from a build method, from the framework after XML inflation, or both.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number34TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number34TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number34TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public Number34TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    /**
     * Calls onFinishInflate directly because the framework never does so for a view created with
     * new. Without this call the bound fields stay null.
     */
    public static Number34TutorialView build(Context context) {
        Number34TutorialView_ instance = new Number34TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's content under this view itself.
            inflate(getContext(), R.layout.view_tutorial_number_34, this);
            // Runs onViewChanged, which looks the children up by id. It must follow the inflate
            // call, or the lookups find nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeated ones that the guard skips.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration and then restores
        // whatever was current before. The listener therefore lands on this view's own notifier
        // and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong element type only shows up as a ClassCastException
        // where the result is assigned in onViewChanged.
        return ((T) findViewById(id));
    }

    public static Number34TutorialView build(Context context, AttributeSet attrs) {
        Number34TutorialView_ instance = new Number34TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number34TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        Number34TutorialView_ instance = new Number34TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Number34TutorialView build(Builder builder) {
        Number34TutorialView_ instance = new Number34TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the layout's children by id into the superclass fields. The casts fail if an
        // element in the layout has a different type.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Runs the superclass method on the UI thread with no delay, so callers on other threads
        // can use it. The same pattern wraps init, showImages and hideImages below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.removeTutorialView(activity);
            }

        }, 0);
    }

    @Override
    public void init() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.init();
            }

        }, 0);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.showImages();
            }

        }, 0);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.hideImages();
            }

        }, 0);
    }

}
