/*
 * Subclass that AndroidAnnotations instantiates for Number12TutorialView. Each constructor
 * registers it for view-change callbacks. onFinishInflate inflates view_tutorial_number_12 once
 * and fires onViewChanged, which fills the @ViewById fields and makes a root click call dismiss.
 * The build methods construct the view and finish inflation in one call, for code that creates it
 * without XML. showImages, hideImages and removeTutorialView are routed through UiThreadExecutor,
 * so the parent bodies run on the main thread.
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

public final class Number12TutorialView_
    extends Number12TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number12TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number12TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number12TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number12TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view made in code is never inflated from XML and its
     * fields would otherwise stay null.
     */
    public static Number12TutorialView build(Context context) {
        Number12TutorialView_ instance = new Number12TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_12, this);
            // Views exist only after inflation, so the @ViewById fields are filled here rather
            // than in the constructor.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener acts on a static current notifier. This swaps in this
        // instance's notifier, registers, then restores the previous one, so other views'
        // registrations are left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T fails only where the result is used, not here.
        return ((T) findViewById(id));
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number12TutorialView build(Context context, AttributeSet attrs) {
        Number12TutorialView_ instance = new Number12TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number12TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number12TutorialView_ instance = new Number12TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Usable as a Builder getter
     * 
     */
    public static Number12TutorialView build(Builder builder) {
        Number12TutorialView_ instance = new Number12TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is set to null when the inflated layout lacks its id.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        doctorContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.doctorContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        View view_root = hasViews.internalFindViewById(R.id.root);
        // Click wiring is skipped when there is no root view, so a tap then never reaches dismiss.
        if (view_root!= null) {
            view_root.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    Number12TutorialView_.this.dismiss();
                }

            }
            );
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Queues the parent call on the main thread with zero delay instead of running it on the
        // caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // Runs the parent's margin and animation code on the main thread, where view changes must
        // happen.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.showImages();
            }

        }
        , 0);
    }

    @Override
    public void hideImages() {
        // The parent's hideImages is routed to the main thread the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

}
