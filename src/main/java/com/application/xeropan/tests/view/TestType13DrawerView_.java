/*
 * Subclass of TestType13DrawerView that inflates view_test_type_13_drawer once and assigns its
 * seven view fields before calling afterViews. Each constructor first runs the base init for the
 * item list and gap, then registers this view with its own notifier. onFinishInflate inflates the
 * layout and fires that notifier, which runs onViewChanged. The build factories call
 * onFinishInflate at once, so a view made in code is bound and reset when returned.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType13DrawerView_
    extends TestType13DrawerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate runs from both build and the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType13DrawerView_(Context context) {
        super(context);
        init_();
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TestType13DrawerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TestType13DrawerView build(Context context) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context);
        // Code-built views get no onFinishInflate from the framework, so build triggers inflation
        // and binding here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children must exist before the notifier fires, because onViewChanged looks them up
            // by id.
            inflate(getContext(), R.layout.view_test_type_13_drawer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only for the registration, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs, int defStyle) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType13DrawerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestType13DrawerView_ instance = new TestType13DrawerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All seven fields are assigned before afterViews runs, since afterViews uses the two
        // marks, the dashed frame and clickedImage.
        goodOrBad = ((ImageView) hasViews.internalFindViewById(R.id.goodOrBad));
        goodOrBad2 = ((ImageView) hasViews.internalFindViewById(R.id.goodOrBad2));
        dashedRectangle = ((ImageView) hasViews.internalFindViewById(R.id.dashedRectangle));
        correctDashedRectangle = ((ImageView) hasViews.internalFindViewById(R.id.correctDashedRectangle));
        clickedImage = ((RelativeLayout) hasViews.internalFindViewById(R.id.clickedImage));
        correctImage = ((RelativeLayout) hasViews.internalFindViewById(R.id.correctImage));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        // Hides the marks and resets the selection box once the views exist.
        afterViews();
    }

}
