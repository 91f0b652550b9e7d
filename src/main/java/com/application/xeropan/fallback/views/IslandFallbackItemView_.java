/*
 * Subclass of IslandFallbackItemView that inflates the view_island_fallback_item layout into
 * itself and then fills the root, indicatorContainer and bg fields from it. Each constructor
 * registers the instance with its own OnViewChangedNotifier. The first onFinishInflate call
 * inflates the layout and fires that notifier, which calls onViewChanged to look the fields up by
 * id. The build factories call onFinishInflate themselves, so a view made in code has its fields
 * set before build returns.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandFallbackItemView_ extends IslandFallbackItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs again after
     * build; later calls go straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IslandFallbackItemView_(Context context) {
        super(context);
        init_();
    }

    public IslandFallbackItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IslandFallbackItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static IslandFallbackItemView build(Context context) {
        IslandFallbackItemView_ instance = new IslandFallbackItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_island_fallback_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier as the current one just long enough to register, then puts
        // the previous notifier back so any other view being set up keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static IslandFallbackItemView build(Context context, AttributeSet attrs) {
        IslandFallbackItemView_ instance = new IslandFallbackItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IslandFallbackItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IslandFallbackItemView_ instance = new IslandFallbackItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout has no view with that id.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        indicatorContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.indicatorContainer);
        bg = (ImageView) hasViews.internalFindViewById(R.id.bg);
    }

}
