/*
 * Subclass in the AndroidAnnotations pattern that wires TestType4ItemView to its layout. Each
 * constructor mirrors one of the parent's constructors, then registers the view as a listener on
 * its own notifier. onFinishInflate inflates view_test_type_4_item once and notifies;
 * onViewChanged then finds textView and root and calls init. The parent constructor bodies have
 * already stored the title, colour and padding flag by then, so init sees them. Each build method
 * pairs a constructor with onFinishInflate.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4ItemView_ extends TestType4ItemView
implements HasViews, OnViewChangedListener
{

    /**
     * Stops repeated onFinishInflate calls from inflating the layout again and rerunning init.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType4ItemView_(Context context) {
        super(context);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TestType4ItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The parent copies only the title from the given item.
     */
    public TestType4ItemView_(Context context, TestType4ItemView testType4ItemView, View.OnTouchListener myTouchListener) {
        super(context, testType4ItemView, myTouchListener);
        init_();
    }

    public TestType4ItemView_(Context context, String title) {
        super(context, title);
        init_();
    }

    public TestType4ItemView_(Context context, String title, int colorRes) {
        super(context, title, colorRes);
        init_();
    }

    public TestType4ItemView_(Context context, String title, View.OnTouchListener onSelectedListener) {
        super(context, title, onSelectedListener);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_4_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static TestType4ItemView build(Context context) {
        TestType4ItemView_ instance = new TestType4ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this view's notifier for the registration, then restores the previous global
     * notifier.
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

    public static TestType4ItemView build(Context context, String title) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, title);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, String title, int colorRes) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, title, colorRes);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, String title, View.OnTouchListener onSelectedListener) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, title, onSelectedListener);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Builds a padded copy that shares the given item's title and uses the supplied touch
     * listener.
     */
    public static TestType4ItemView build(Context context, TestType4ItemView testType3ItemViewContainer, View.OnTouchListener myTouchListener) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, testType3ItemViewContainer, myTouchListener);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, AttributeSet attrs) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType4ItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }
    public static TestType4ItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestType4ItemView_ instance = new TestType4ItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // Calling init right after the lookup applies the stored values and sets afterviews, which
        // lets later bind calls update the views directly.
        init();
    }

}
