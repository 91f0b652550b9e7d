package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass. It inflates view_tutorial_number_29, binds the fields and
 * the root click, and queues showImages, hideImages and removeTutorialView on the main thread.
 */
public final class Number29TutorialView_
    extends Number29TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound once, even if onFinishInflate() is called by both
     * build() and the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number29TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number29TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number29TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number29TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number29TutorialView build(Context context) {
        Number29TutorialView_ instance = new Number29TutorialView_(context);
        // Views built in code get no onFinishInflate() from an inflater. Calling it here inflates
        // the layout and binds the fields before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_29, this);
            // Field binding happens through this notification. Until then the @ViewById fields are
            // null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier so the registration targets it, then restores
        // the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A wrong view type fails only where the result is assigned.
        return ((T) findViewById(id));
    }

    public static Number29TutorialView build(Context context, AttributeSet attrs) {
        Number29TutorialView_ instance = new Number29TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number29TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number29TutorialView_ instance = new Number29TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number29TutorialView build(Builder builder) {
        Number29TutorialView_ instance = new Number29TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null without an error.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        {
            View view = hasViews.internalFindViewById(R.id.root);
            // The click listener is attached only when the layout has R.id.root.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Number29TutorialView_.this.dismiss();
                    }

                }
                );
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Queued on the main thread with zero delay. The caller returns before the base removal
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number29TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0L);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number29TutorialView_.super.showImages();
            }

        }
        , 0L);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number29TutorialView_.super.hideImages();
            }

        }
        , 0L);
    }

}
