/*
 * AndroidAnnotations subclass of Number30TutorialView that inflates view_tutorial_number_30, fills
 * the @ViewById fields, wires the root click to dismiss and moves the @UiThread methods onto the
 * main thread. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to look up every view. The static build factories call onFinishInflate themselves; a plain new
 * leaves the view fields null until something does. The five overridden methods wrap the
 * superclass call in a Runnable handed to UiThreadExecutor with zero delay.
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

public final class Number30TutorialView_
    extends Number30TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because build calls onFinishInflate itself and the framework
     * also calls it for views inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier. init_ registers this view on it, so notifyViewChanged reaches this
     * instance's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number30TutorialView_(Context context) {
        super(context);
        init_();
    }

    public Number30TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number30TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number30TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    public static Number30TutorialView build(Context context) {
        Number30TutorialView_ instance = new Number30TutorialView_(context);
        // A view created in code is not inflated from XML, so this call inflates the layout and
        // binds the fields before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_30, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, after the fields were bound the first time.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the static current one and returns
        // the old one. Registering therefore lands on onViewChangedNotifier_, and restoring the
        // previous notifier leaves other views under construction untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A missing id yields null, and a view of the wrong class
        // fails with ClassCastException at the explicit cast in onViewChanged.
        return ((T) findViewById(id));
    }

    public static Number30TutorialView build(Context context, AttributeSet attrs) {
        Number30TutorialView_ instance = new Number30TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number30TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number30TutorialView_ instance = new Number30TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number30TutorialView build(Builder builder) {
        Number30TutorialView_ instance = new Number30TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run right after inflation. An id absent from the layout leaves its field
        // null.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        {
            View view = hasViews.internalFindViewById(R.id.root);
            // The click listener is attached only when R.id.root exists, so a layout without it
            // gets no tap-to-dismiss instead of an exception.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Number30TutorialView_.this.dismiss();
                    }

                }
                );
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // activity is final so the Runnable can capture it. The empty id and 0L delay hand the
        // call to UiThreadExecutor for the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number30TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0L);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // super.showImages calls showArrowImages virtually, so that call comes back to the
                // override below and is scheduled as a task of its own rather than run inline.
                Number30TutorialView_.super.showImages();
            }

        }
        , 0L);
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // super.hideImages likewise calls hideArrowImages through the override below,
                // adding one more scheduled task.
                Number30TutorialView_.super.hideImages();
            }

        }
        , 0L);
    }

    @Override
    public void showArrowImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number30TutorialView_.super.showArrowImages();
            }

        }
        , 0L);
    }

    @Override
    public void hideArrowImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number30TutorialView_.super.hideArrowImages();
            }

        }
        , 0L);
    }

}
