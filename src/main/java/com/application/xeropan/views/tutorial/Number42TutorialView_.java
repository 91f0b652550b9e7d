/*
 * A generated subclass of Number42TutorialView that inflates its layout, binds the annotated
 * fields and routes the @UiThread methods to the main thread. Every constructor calls init_(),
 * which registers this instance with its own OnViewChangedNotifier. onFinishInflate() then
 * inflates the layout once and notifies that notifier, and the notifier calls onViewChanged() to
 * look up the children. showImages(), hideImages() and removeTutorialView() each post the parent
 * method to UiThreadExecutor with a delay of 0.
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

/**
 * Generated subclass that inflates view_tutorial_number_42, binds the
 * views and the arrow click. Create it with build(...).
 */
public final class Number42TutorialView_
        extends Number42TutorialView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate() runs both from build() and from framework
     * inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * It receives this view as its listener in init_(), so notifying it binds this view's
     * children.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number42TutorialView_(Context context) {
        super(context);
        // The listener is registered in the constructor, before either build() or the framework
        // can call onFinishInflate(), so inflation finds it in place.
        init_();
    }

    public Number42TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number42TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public Number42TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number42TutorialView build(Context context) {
        Number42TutorialView_ instance = new Number42TutorialView_(context);
        // A view built in code is not inflated from XML, so the framework would not call
        // onFinishInflate() for it. This call performs the inflation and binding instead.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached under this view, so findViewById on this view reaches every
            // id looked up in onViewChanged().
            inflate(getContext(), R.layout.view_tutorial_number_42, this);
            // Binding happens only after inflation so findViewById can find the children.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        // The parent's onFinishInflate() runs on every call, including a repeated call that skips
        // inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this view's own notifier, then restores the previous one so outer
        // components keep theirs.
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
        // The cast is unchecked. A child of the wrong type fails with ClassCastException at the
        // field assignment in onViewChanged(), not here.
        return (T) findViewById(id);
    }

    public static Number42TutorialView build(Context context, AttributeSet attrs) {
        Number42TutorialView_ instance = new Number42TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number42TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        Number42TutorialView_ instance = new Number42TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Number42TutorialView build(Builder builder) {
        Number42TutorialView_ instance = new Number42TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A missing id leaves the field null; the arrow click is attached only when the layout has
     * R.id.arrow.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        text = hasViews.internalFindViewById(R.id.text);
        doctor = hasViews.internalFindViewById(R.id.doctor);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click goes to the same dismiss() that the @Click annotation names.
                    Number42TutorialView_.this.dismiss();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Queued to the main thread, so the base method runs after this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number42TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        // Number42TutorialView_.super makes the posted task run the parent's showImages(). Calling
        // showImages() plainly would reach this override and post again without end.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number42TutorialView_.super.showImages();
            }
        }, 0L);
    }

    @Override
    public void hideImages() {
        // Even when called on the main thread, the hide happens later, so callers cannot expect
        // the views hidden when this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number42TutorialView_.super.hideImages();
            }
        }, 0L);
    }
}
