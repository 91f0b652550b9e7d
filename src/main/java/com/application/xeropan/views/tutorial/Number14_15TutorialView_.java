/*
 * Subclass that AndroidAnnotations instantiates for Number14_15TutorialView. Its constructors
 * register it on its own view-change notifier. onFinishInflate inflates view_tutorial_number_14_15
 * once and then fires onViewChanged to fill the @ViewById fields. No click handler is wired here,
 * since the parent sets its own touch listener on the arrow. The build methods create the view and
 * finish inflation in one call, and showImages, hideImages and removeTutorialView queue the parent
 * bodies on the main thread through UiThreadExecutor.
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

public final class Number14_15TutorialView_
    extends Number14_15TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single time even if both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number14_15TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number14_15TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number14_15TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number14_15TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    /**
     * Calls onFinishInflate at once, since a view made in code is never inflated from XML and its
     * fields would stay null.
     */
    public static Number14_15TutorialView build(Context context) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_14_15, this);
            // The @ViewById fields are filled only here, after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous static notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T fails only where the result is used.
        return ((T) findViewById(id));
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number14_15TutorialView build(Context context, AttributeSet attrs) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number14_15TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number14_15TutorialView build(Builder builder) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Queued on the main thread with zero delay, so the parent call runs after the current one
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The parent's layout callback calls showImages, so that call is also queued here. The
        // show animation therefore starts on a later main-thread turn, after animateTo and the
        // arrow steps.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.showImages();
            }

        }
        , 0);
    }

    @Override
    public void hideImages() {
        // The parent's hideImages is queued on the main thread the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

}
