/*
 * Subclass of Number8TutorialView that inflates view_tutorial_number_8 into itself, fills its four
 * view fields and runs removeTutorialView, showImages and hideImages through UiThreadExecutor.
 * Construction registers the view with a private OnViewChangedNotifier. onFinishInflate inflates
 * once and fires that notifier, which calls onViewChanged. The build factories construct the view
 * and call onFinishInflate themselves.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number8TutorialView_
    extends Number8TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so the layout is inflated and bound once, whether the call
     * comes from build or from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number8TutorialView_(Context context) {
        super(context);
        // Every constructor ends with init_, so registration happens whichever path creates the
        // view.
        init_();
    }

    public Number8TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number8TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number8TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number8TutorialView build(Context context) {
        Number8TutorialView_ instance = new Number8TutorialView_(context);
        // A view created in code never goes through layout inflation, so build calls
        // onFinishInflate to inflate and bind it before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_8, this);
            // Notifying calls onViewChanged on this view, which fills the fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the current notifier, so this one is made current only for the call
        // and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    public static Number8TutorialView build(Context context, AttributeSet attrs) {
        Number8TutorialView_ instance = new Number8TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number8TutorialView_ instance = new Number8TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8TutorialView build(Builder builder) {
        Number8TutorialView_ instance = new Number8TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init and showImages read these fields, so this must have run before either.
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        arrowContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity act) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number8TutorialView_.super.removeTutorialView(act);
            }
        }
        ;
        // The base removeTutorialView runs later on the main thread, not inside this call.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showImages() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number8TutorialView_.super.showImages();
            }
        }
        ;
        // Posted rather than run inline, so it runs after the current main-thread task.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void hideImages() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                Number8TutorialView_.super.hideImages();
            }
        }
        ;
        // Queued the same way, so a hide runs after any showImages queued before it.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

}
