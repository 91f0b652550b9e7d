/*
 * Concrete TestCorrectionPopupView that inflates view_test_correction_popup into itself, then
 * binds the six @ViewById fields and the mini grammar click. The constructors attach the instance
 * to a private OnViewChangedNotifier, and the first onFinishInflate inflates the layout and fires
 * it, which reaches onViewChanged. The build factories call onFinishInflate for code-created
 * instances. bind in the parent needs these fields, so it must run after inflation.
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

public final class TestCorrectionPopupView_ extends TestCorrectionPopupView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again and duplicating the children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestCorrectionPopupView_(Context context) {
        super(context);
        init_();
    }

    public TestCorrectionPopupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestCorrectionPopupView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made in code get no inflater callback, so onFinishInflate is called here to inflate
     * and wire the fields before the instance is returned.
     */
    public static TestCorrectionPopupView build(Context context) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_correction_popup, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets the current notifier, so this instance's notifier is
        // swapped in for the call and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast fails at the caller's assignment if the types differ; a missing id
        // yields null.
        return (T)findViewById(id);
    }

    public static TestCorrectionPopupView build(Context context, AttributeSet attrs) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestCorrectionPopupView build(Context context, AttributeSet attrs, int defStyle) {
        TestCorrectionPopupView_ instance = new TestCorrectionPopupView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout lacks a view with that id.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        correctAnswer = (TextView) hasViews.internalFindViewById(R.id.correctAnswer);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        miniGrammarContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.miniGrammarContainer);
        correctionContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.correctionContainer);
        xcContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.xcContainer);
        {
            // The click listener is only attached when the view exists; it forwards taps to
            // miniGrammarClicked.
            View view = hasViews.internalFindViewById(R.id.miniGrammarContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override 
                    public void onClick(View view) {
                        TestCorrectionPopupView_.this.miniGrammarClicked();
                    }
                });
            }
        }
    }

}
