/*
 * Subclass of MapFallbackLabelView that inflates view_map_fallback_label into itself and sets
 * root, bg, mapName, mapAge, percentage and icon by id lookup. Constructors register the instance
 * with a private OnViewChangedNotifier; the first onFinishInflate inflates the layout and fires
 * that notifier, which calls onViewChanged. The build factories, used by MapFallbackItemView, call
 * onFinishInflate so the fields are set before the label is bound.
 */
package com.application.xeropan.fallback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFallbackLabelView_ extends MapFallbackLabelView implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass; repeated onFinishInflate calls skip straight to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapFallbackLabelView_(Context context) {
        super(context);
        init_();
    }

    public MapFallbackLabelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapFallbackLabelView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Builds a label in code; without the onFinishInflate call here the fields would stay null and
     * bind would fail.
     */
    public static MapFallbackLabelView build(Context context) {
        MapFallbackLabelView_ instance = new MapFallbackLabelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_map_fallback_label, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Making this notifier current only while registering, then restoring the old one, keeps
        // registrations for other views from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MapFallbackLabelView build(Context context, AttributeSet attrs) {
        MapFallbackLabelView_ instance = new MapFallbackLabelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapFallbackLabelView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MapFallbackLabelView_ instance = new MapFallbackLabelView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must exist in view_map_fallback_label, or the matching field stays null.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        bg = (ImageView) hasViews.internalFindViewById(R.id.bg);
        mapName = (AutofitTextView) hasViews.internalFindViewById(R.id.mapName);
        mapAge = (AutofitTextView) hasViews.internalFindViewById(R.id.mapAge);
        percentage = (TextView) hasViews.internalFindViewById(R.id.percentage);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }

}
