/*
 * Concrete subclass that inflates view_tutorial_number_11 into itself, binds the @ViewById fields,
 * wires the root click to dismiss, and reposts showImages, hideImages and removeTutorialView onto
 * the UI thread. Constructors register the instance for view-change notification via init_. Build
 * methods then call onFinishInflate, which inflates the layout once and triggers onViewChanged to
 * fill the fields. Using build makes sure the fields exist before init or the animation methods
 * read them.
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

public final class Number11TutorialView_
    extends Number11TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call so that repeated calls do not inflate the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number11TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number11TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number11TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number11TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number11TutorialView build(Context context) {
        Number11TutorialView_ instance = new Number11TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this view.
            inflate(getContext(), R.layout.view_tutorial_number_11, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then puts the
        // previous notifier back so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns the result to.
        return (T) findViewById(id);
    }

    public static Number11TutorialView build(Context context, AttributeSet attrs) {
        Number11TutorialView_ instance = new Number11TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number11TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number11TutorialView_ instance = new Number11TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number11TutorialView build(Builder builder) {
        Number11TutorialView_ instance = new Number11TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each field by id in the inflated layout; a missing id leaves that field null.
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        drawerView = hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        text = hasViews.internalFindViewById(R.id.text);
        // The click listener is attached only when root was found, so a layout without it never
        // dismisses on tap.
        if (root!= null) {
            root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dismiss();
                }

            });
        }
    }

    /**
     * Runs the inherited removeTutorialView as a UI-thread task with an empty id and no delay.
     */
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_
                    .super.removeTutorialView(activity);
            }

        }, 0);

    }

    /**
     * init's call to showImages goes through this wrapper, so the show animation is started from
     * the UI thread.
     */
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_
                    .super.showImages();
            }

        }, 0);

    }

    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_
                    .super.hideImages();
            }

        }, 0);

    }

}
