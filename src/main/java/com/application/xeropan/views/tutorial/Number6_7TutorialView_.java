/*
 * Subclass of Number6_7TutorialView that inflates view_tutorial_number_6_7 into itself, binds the
 * @ViewById fields and sends the @UiThread methods through UiThreadExecutor. Each constructor
 * registers the view with its own OnViewChangedNotifier. onFinishInflate then inflates once and
 * notifies that notifier, which calls onViewChanged to fill the fields. The static build methods
 * construct the view and call onFinishInflate directly for code that creates it without XML
 * inflation.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public final class Number6_7TutorialView_
extends Number6_7TutorialView
implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be reached from build or from layout inflation; this flag makes the
     * inflate and binding happen once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number6_7TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number6_7TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number6_7TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number6_7TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number6_7TutorialView build(Context context) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as root adds the layout's children to it, so the later id
            // lookups find them.
            inflate(getContext(), R.layout.view_tutorial_number_6_7, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, after the fields are bound.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's own notifier is made
        // current for the call and the previous one is restored. A view built during another
        // view's construction then does not register with the outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails at the cast in onViewChanged, and
        // an id missing from the layout leaves the field null.
        return ((T) findViewById(id));
    }

    public static Number6_7TutorialView build(Context context, AttributeSet attrs) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number6_7TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number6_7TutorialView build(Builder builder) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs, so init and the animation methods depend on it.
        tutorialContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity act) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number6_7TutorialView_.super.removeTutorialView(act);
            }
        }
        ;
        // The superclass body is posted to the main thread rather than run inline, so callers
        // return before its effects take place.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showImages() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number6_7TutorialView_.super.showImages();
            }
        }
        ;
        // init's call to showImages therefore returns before the fade-in starts.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void hideImages() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number6_7TutorialView_.super.hideImages();
            }
        }
        ;
        // Queued the same way, so a hide requested just after a show runs after it in queue order.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

}
