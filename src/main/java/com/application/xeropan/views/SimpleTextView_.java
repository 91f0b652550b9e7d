/*
 * Concrete subclass of SimpleTextView that inflates view_simple_text into itself, fills the view
 * fields, sets the application field and wires the two buttons to nextBubble and cancel.
 * Constructors register this object on its own notifier and set app. onFinishInflate inflates once
 * and notifies, and onViewChanged then looks up the children, attaches click listeners and calls
 * init last. The build methods call onFinishInflate right away, so views made in code are ready on
 * return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleTextView_
    extends SimpleTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleTextView_(Context context) {
        super(context);
        init_();
    }

    public SimpleTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SimpleTextView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public SimpleTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SimpleTextView build(Context context) {
        SimpleTextView_ instance = new SimpleTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SimpleTextView build(Context context, AttributeSet attrs) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SimpleTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SimpleTextView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_simple_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration adds to the current notifier, so this view's notifier is current only for
        // that call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is set during construction, before the layout is inflated and before init runs.
        app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    public void onViewChanged(HasViews hasViews) {
        text = ((AutofitTextView) hasViews.internalFindViewById(R.id.text));
        ok = ((TextView) hasViews.internalFindViewById(R.id.ok));
        back = ((TextView) hasViews.internalFindViewById(R.id.back));
        buttonContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        textContainer = ((ScrollView) hasViews.internalFindViewById(R.id.textContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        okButton = ((RippleView) hasViews.internalFindViewById(R.id.okButton));
        // The back button has no field; its view is looked up only to attach the cancel listener,
        // while its label lives in the separate back TextView.
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        // Listeners are attached only when the id is found, so a layout lacking one of these ids
        // leaves that button without a handler instead of throwing.
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    nextBubble();
                }
            });
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // init comes after all lookups and listeners because it may replay a pending bind that
        // writes to text, ok, back and okButton.
        init();
    }

}
