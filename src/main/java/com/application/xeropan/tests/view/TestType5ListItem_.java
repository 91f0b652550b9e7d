/*
 * Extends TestType5ListItem to inflate test_type_5_list_item and fill its @ViewById fields. The
 * constructor registers this object with its own notifier. build then calls onFinishInflate, which
 * inflates the layout once and notifies, so onViewChanged looks up text, test5item and rippleView
 * by id. Callers should use build so that these fields are set before bind touches them.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType5ListItem_ extends TestType5ListItem implements HasViews, OnViewChangedListener {
    /**
     * Keeps a second onFinishInflate call, from build and later the framework, from inflating the
     * layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType5ListItem_(Context context) {
        super(context);
        init_();
    }

    public static TestType5ListItem build(Context context) {
        TestType5ListItem_ instance = new TestType5ListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.test_type_5_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous notifier so other views are not affected.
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
        text = (AutofitTextView) hasViews.internalFindViewById(R.id.text);
        test5item = (LinearLayout) hasViews.internalFindViewById(R.id.test5item);
        rippleView = (RippleView) hasViews.internalFindViewById(R.id.rippleView);
    }
}
