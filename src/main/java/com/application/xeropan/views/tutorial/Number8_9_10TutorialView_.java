/*
 * A concrete tutorial view that inflates view_tutorial_number_8_9_10 into itself, binds the view
 * fields by id, and routes removeTutorialView, showImages and hideImages through UiThreadExecutor.
 * Each constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate then
 * inflates once and notifies that notifier, which calls onViewChanged to fill the fields. The
 * build methods call onFinishInflate themselves, so the fields stay null until that call.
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
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number8_9_10TutorialView_ extends Number8_9_10TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents inflating the layout twice when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number8_9_10TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number8_9_10TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number8_9_10TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number8_9_10TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    /**
     * Creating a view in code does not call onFinishInflate, so each build calls it to inflate and
     * bind the views before returning the instance.
     */
    public static Number8_9_10TutorialView build(Context context) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8_9_10TutorialView build(Context context, AttributeSet attrs) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8_9_10TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8_9_10TutorialView build(Builder builder) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_8_9_10, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in only long enough to register the listener, then
        // restores the previous notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are read from the freshly inflated children; an id absent from the layout leaves
        // its field null.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
    }

    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        // Runs the parent method through UiThreadExecutor with an empty id and no delay, so
        // callers on any thread reach it on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number8_9_10TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    public void showImages() {
        // When the instance is of this class, the showImages call in init's layout listener also
        // arrives here and is routed to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number8_9_10TutorialView_.super.showImages();
            }

        }
        , 0);
    }

    public void hideImages() {
        // Wrapped the same way; completePurchase reaches the parent hideImages through this
        // override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number8_9_10TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

}
