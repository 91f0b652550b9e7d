/*
 * Subclass that wires ImageHintView at runtime. Each of the four constructors registers the view
 * on its own notifier. onFinishInflate inflates view_image_hint once and fires the notifier, which
 * makes onViewChanged assign the icon and text fields. The build factories construct and call
 * onFinishInflate directly, so the fields are set on return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageHintView_
        extends ImageHintView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view on it so onFinishInflate can trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ImageHintView_(Context context) {
        super(context);
        init_();
    }

    public ImageHintView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ImageHintView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ImageHintView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Usable outside XML inflation because it calls onFinishInflate itself.
     */
    public static ImageHintView build(Context context) {
        ImageHintView_ instance = new ImageHintView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view before the notifier fires, so the
            // lookups can find them.
            inflate(getContext(), R.layout.view_image_hint, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier, and the static current notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails where the result is assigned.
        return (T) findViewById(id);
    }

    public static ImageHintView build(Context context, AttributeSet attrs) {
        ImageHintView_ instance = new ImageHintView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ImageHintView build(Context context, AttributeSet attrs, int defStyle) {
        ImageHintView_ instance = new ImageHintView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ImageHintView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ImageHintView_ instance = new ImageHintView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * An id missing from the layout leaves that field null. No click handlers are attached here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imageHintIcon = (ImageView) hasViews.internalFindViewById(R.id.imageHintIcon);
        imageHintText = (TextView) hasViews.internalFindViewById(R.id.imageHintText);
    }

}
