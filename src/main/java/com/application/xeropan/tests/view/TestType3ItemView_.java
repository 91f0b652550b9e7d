/*
 * Subclass in the AndroidAnnotations pattern that gives TestType3ItemView its layout and view
 * fields. Each constructor registers the view as a listener on its own notifier. onFinishInflate
 * inflates view_test_type_3_item into the view once and notifies, and that runs onViewChanged,
 * which looks up the six children by id. The static build methods construct the view and then call
 * onFinishInflate, so views made in code should come from build rather than new; otherwise the
 * fields stay null.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType3ItemView_ extends TestType3ItemView
implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflate. Without it, another onFinishInflate call would add the
     * layout again and rebind the fields to the duplicate children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType3ItemView_(Context context) {
        super(context);
        init_();
    }

    public TestType3ItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestType3ItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TestType3ItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_3_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including the guarded repeats.
        super.onFinishInflate();
    }

    public static TestType3ItemView build(Context context) {
        TestType3ItemView_ instance = new TestType3ItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is global. It is swapped to this view's notifier so the registration lands
        // there, then restored so the construction of other views keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static TestType3ItemView build(Context context, AttributeSet attrs) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType3ItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }
    public static TestType3ItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestType3ItemView_ instance = new TestType3ItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and bind would then throw on that
        // field.
        card = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.card));
        expression = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.expression));
        cardLinearLayout = ((CardView) hasViews.internalFindViewById(R.id.cardLinearLayout));
        explanationContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.explanationContainer));
        correctionText = ((TextView) hasViews.internalFindViewById(R.id.correctionText));
        correctionTextDescription = ((TextView) hasViews.internalFindViewById(R.id.correctionTextDescription));
    }

}
