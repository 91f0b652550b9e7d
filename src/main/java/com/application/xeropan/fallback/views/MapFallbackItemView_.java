/*
 * Subclass of MapFallbackItemView that inflates view_map_fallback_item into itself, binds root,
 * labelContainer, bg and cloud by id, and moves startAnim onto the main thread. Construction
 * registers the instance with a private OnViewChangedNotifier, and the first onFinishInflate
 * inflates the layout and fires it, which runs onViewChanged. The build factories run
 * onFinishInflate before returning, so bind can use the fields straight away.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFallbackItemView_ extends MapFallbackItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a repeat call neither inflates the layout twice nor
     * rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapFallbackItemView_(Context context) {
        super(context);
        init_();
    }

    public MapFallbackItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapFallbackItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MapFallbackItemView build(Context context) {
        MapFallbackItemView_ instance = new MapFallbackItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_map_fallback_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap is scoped to registration and the previous one is restored, leaving
        // any enclosing view's notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MapFallbackItemView build(Context context, AttributeSet attrs) {
        MapFallbackItemView_ instance = new MapFallbackItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapFallbackItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MapFallbackItemView_ instance = new MapFallbackItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields whose ids are missing from the layout are left null.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        labelContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.labelContainer);
        bg = (ImageView) hasViews.internalFindViewById(R.id.bg);
        cloud = (ImageView) hasViews.internalFindViewById(R.id.cloud);
    }

    @Override
    public void startAnim() {
        // Hands the superclass animation to UiThreadExecutor with zero delay, because animateCloud
        // reaches startAnim from a Timer thread and the cloud view has to be touched on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MapFallbackItemView_.super.startAnim();
            }
        }, 0L);
    }

}
