/*
 * Concrete subclass that inflates view_tutorial_monster into itself, binds the @ViewById fields,
 * and reposts showImages, hideImages and removeTutorialView onto the UI thread. Each constructor
 * registers the instance for view-change notification through init_. Each static build method then
 * calls onFinishInflate, which inflates the layout once and fires onViewChanged to fill the
 * fields. Creating instances through build makes sure the fields are set before init or the
 * animation methods use them.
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

public final class MonsterLessonTutorialView_
    extends MonsterLessonTutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so that a second onFinishInflate call, from the framework or a build
     * method, does not inflate the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MonsterLessonTutorialView_(Context context) {
        super(context);
        init_();
    }

    public MonsterLessonTutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MonsterLessonTutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MonsterLessonTutorialView_(Builder builder, boolean isUnlocked) {
        super(builder, isUnlocked);
        init_();
    }

    public static MonsterLessonTutorialView build(Context context) {
        MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and field binding happen only on the first call, while the parent's
        // onFinishInflate runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_monster, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so that the static
        // register call attaches this listener to it. It then restores whichever notifier was
        // current before.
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
        // Unchecked cast to the caller's expected type; a wrong type surfaces as a
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    public static MonsterLessonTutorialView build(Context context, AttributeSet attrs) {
        MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MonsterLessonTutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MonsterLessonTutorialView build(Builder builder, boolean isUnlocked) {
        MonsterLessonTutorialView_ instance = new MonsterLessonTutorialView_(builder, isUnlocked);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills each field by id in the inflated layout; an id absent from the layout leaves that
        // field null.
        drawerView = hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        text = hasViews.internalFindViewById(R.id.text);
    }

    /**
     * Posts the inherited removeTutorialView to the UI thread with an empty id and zero delay.
     */
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonTutorialView_
                    .super.removeTutorialView(activity);
            }

        }, 0);

    }

    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonTutorialView_
                    .super.showImages();
            }

        }, 0);

    }

    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MonsterLessonTutorialView_
                    .super.hideImages();
            }

        }, 0);

    }

}
