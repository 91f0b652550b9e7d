/*
 * Subclass in the AndroidAnnotations pattern with a single constructor and build pair that take
 * the DTO and the touch listener. build constructs the view, then onFinishInflate inflates
 * view_test_type_4_container once and notifies. onViewChanged finds the inner item and calls init,
 * which needs the stored DTO and listener, so the container must be created through build or
 * inflated before use.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4ViewContainer_ extends TestType4ViewContainer
implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the container layout twice and running init again, which would give
     * the child a null listener.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType4ViewContainer_(Context context, TestOptionsDTO testOptionsDTO, OnTouchListener myTouchListener) {
        super(context, testOptionsDTO, myTouchListener);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_4_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static TestType4ViewContainer build(Context context, TestOptionsDTO testOptionsDTO, OnTouchListener myTouchListener) {
        TestType4ViewContainer_ instance = new TestType4ViewContainer_(context, testOptionsDTO, myTouchListener);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers on this view's notifier, then restores the previous global notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init dereferences this field and the DTO, so the layout must contain this id and the DTO
        // must be non-null, or init throws a NullPointerException.
        testType4ItemView = ((TestType4ItemView) hasViews.internalFindViewById(R.id.testType4ItemView));
        init();
    }

}
