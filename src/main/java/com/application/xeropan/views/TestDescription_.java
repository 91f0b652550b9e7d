/*
 * Inflates R.layout.view_test_description into TestDescription, binds root, line,
 * autoResizeDescription and professorIconContainer, and routes taps on the icon to infoClick. As
 * with the other views here, the constructors register the instance with its own notifier,
 * onFinishInflate inflates once and fires that notifier, and the build factories call
 * onFinishInflate for views made in code. It also moves downAnim onto the UI thread, so a caller
 * on any thread gets the animation run there.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestDescription_
    extends TestDescription
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestDescription_(Context context) {
        super(context);
        init_();
    }

    public TestDescription_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestDescription_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TestDescription build(Context context) {
        TestDescription_ instance = new TestDescription_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_description, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes into this instance's notifier, and the previously current notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a mismatched view type fails at the assignment, and an unknown id
        // gives null.
        return ((T) findViewById(id));
    }

    public static TestDescription build(Context context, AttributeSet attrs) {
        TestDescription_ instance = new TestDescription_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestDescription build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestDescription_ instance = new TestDescription_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = hasViews.internalFindViewById(R.id.root);
        line = hasViews.internalFindViewById(R.id.line);
        autoResizeDescription = hasViews.internalFindViewById(R.id.autoResizeDescription);
        professorIconContainer = hasViews.internalFindViewById(R.id.professorIconContainer);
        if (professorIconContainer!= null) {
            professorIconContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestDescription_.this.infoClick();
                }

            }
            );
        }
    }

    @Override
    public void downAnim() {
        // Queues the superclass animation through UiThreadExecutor with no delay, so the isDown
        // check runs on the UI thread when the task executes, not on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestDescription_.super.downAnim();
            }

        }
        , 0L);
    }

}
