/*
 * Extends Number35TutorialView with the AndroidAnnotations wiring. It inflates
 * R.layout.view_tutorial_number_35 into itself once, binds the layout's children into the
 * inherited fields, and moves removeTutorialView, showImages and hideImages onto the UI thread.
 * Each constructor registers this instance on its own notifier, so onFinishInflate calls
 * onViewChanged back after inflation. init is not wrapped here and runs on the caller's thread.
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
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number35TutorialView_
        extends Number35TutorialView
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and binding happen once, even when both a build method and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number35TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number35TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number35TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Passes the external scroll view and target view to the superclass before registering, so
     * init can use them later.
     */
    public Number35TutorialView_(Context context, ObservableScrollView scrollView, View toBottomView) {
        super(context, scrollView, toBottomView);
        init_();
    }

    public Number35TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number35TutorialView build(Context context) {
        Number35TutorialView_ instance = new Number35TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_35, this);
            // Runs onViewChanged. It must come after inflate so that the id lookups find the
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough for the registration to land on
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static Number35TutorialView build(Context context, AttributeSet attrs) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(Builder builder) {
        Number35TutorialView_ instance = new Number35TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The only build path here that supplies scroller and toBottomView, which init needs. It
     * inflates at once, so the inner views are bound before init is called.
     */
    public static Number35TutorialView build(Context context, ObservableScrollView scrollView, View toBottomView) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, scrollView, toBottomView);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the six layout children. scroller and toBottomView do not come from the layout;
        // only the constructor supplies them.
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        hand = ((ImageView) hasViews.internalFindViewById(R.id.hand));
        tutorialContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        scrollViewChild = hasViews.internalFindViewById(R.id.scrollViewChild);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Runs the superclass method on the UI thread with no delay. showImages and hideImages
        // below use the same pattern, and the showImages call made from init goes through it too.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number35TutorialView_.super.removeTutorialView(activity);
            }

        }, 0);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number35TutorialView_.super.showImages();
            }

        }, 0);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number35TutorialView_.super.hideImages();
            }

        }, 0);
    }

}
