/*
 * Subclass of TestType12ItemView that inflates view_test_type_12_item once and assigns the image,
 * colour layer, text background and text switcher fields from it. Constructors register this view
 * with its own notifier, onFinishInflate inflates and fires that notifier, and the build factories
 * run onFinishInflate at once so a view made in code is complete. No setup method is called after
 * binding, so bind has to be called by the user of the view.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType12ItemView_
    extends TestType12ItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType12ItemView_(Context context) {
        super(context);
        init_();
    }

    public TestType12ItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestType12ItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TestType12ItemView build(Context context) {
        TestType12ItemView_ instance = new TestType12ItemView_(context);
        // Views created in code get no onFinishInflate from the framework, so build calls it to
        // inflate and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_12_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes to this instance's notifier while it is the current one; the
        // previous one is restored so an enclosing component is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TestType12ItemView build(Context context, AttributeSet attrs) {
        TestType12ItemView_ instance = new TestType12ItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestType12ItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestType12ItemView_ instance = new TestType12ItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns all four fields that bind and setState use; a missing id in the layout leaves
        // that field null.
        image = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.image));
        colorLayer = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.colorLayer));
        textBackground = ((SelectableRoundedImageView) hasViews.internalFindViewById(R.id.textBackground));
        text = ((TextSwitcher) hasViews.internalFindViewById(R.id.text));
    }

}
