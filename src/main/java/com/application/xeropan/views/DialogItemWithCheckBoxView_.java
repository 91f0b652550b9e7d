/*
 * Inflates dialog_with_check_box_item_view into DialogItemWithCheckBoxView and fills in its title,
 * checkbox and divider fields, which bind and the other base methods use. Each constructor
 * registers the instance with a private view-changed notifier. The first onFinishInflate inflates
 * the layout and fires that notifier, and its onViewChanged callback looks up the three views.
 * Each build factory creates the view and calls onFinishInflate itself, so a view made in code is
 * ready to use when it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogItemWithCheckBoxView_
    extends DialogItemWithCheckBoxView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents the layout from being inflated, and its views looked up, a second time when
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * The only listener registered on it is this instance, so firing it affects no other view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DialogItemWithCheckBoxView_(Context context) {
        super(context);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DialogItemWithCheckBoxView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DialogItemWithCheckBoxView build(Context context) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_with_check_box_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is installed briefly and
        // the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view that is found, or a
        // ClassCastException occurs where the result is used.
        return ((T)(findViewById(id)));
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogItemWithCheckBoxView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DialogItemWithCheckBoxView_ instance = new DialogItemWithCheckBoxView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is absent from the layout leaves its field null.
        titleDivider = ((View) hasViews.internalFindViewById(R.id.titleDivider));
        checkBoxTitle = ((TextView) hasViews.internalFindViewById(R.id.checkBoxTitle));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkBox));
    }

}
