/*
 * Subclass of MapFallbackLabelReverseView that inflates view_map_fallback_label_reverse into
 * itself and binds root, bg, mapName, mapAge, percentage and icon by id. Each constructor
 * registers the instance with its own OnViewChangedNotifier; the first onFinishInflate inflates
 * and fires it, so onViewChanged sets the fields. MapFallbackItemView gets instances through
 * build, which runs onFinishInflate before returning, so the label's bind can be called on the
 * result right away.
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

public final class MapFallbackLabelReverseView_ extends MapFallbackLabelReverseView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once; a later onFinishInflate only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapFallbackLabelReverseView_(Context context) {
        super(context);
        init_();
    }

    public MapFallbackLabelReverseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapFallbackLabelReverseView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MapFallbackLabelReverseView build(Context context) {
        MapFallbackLabelReverseView_ instance = new MapFallbackLabelReverseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_map_fallback_label_reverse, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier alone; the previously current notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type shows up as a ClassCastException at the
        // caller's cast in onViewChanged.
        return (T) findViewById(id);
    }

    public static MapFallbackLabelReverseView build(Context context, AttributeSet attrs) {
        MapFallbackLabelReverseView_ instance = new MapFallbackLabelReverseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapFallbackLabelReverseView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MapFallbackLabelReverseView_ instance = new MapFallbackLabelReverseView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        bg = (ImageView) hasViews.internalFindViewById(R.id.bg);
        // mapName and mapAge must be AutofitTextView in the layout for these casts to succeed.
        mapName = (AutofitTextView) hasViews.internalFindViewById(R.id.mapName);
        mapAge = (AutofitTextView) hasViews.internalFindViewById(R.id.mapAge);
        percentage = (TextView) hasViews.internalFindViewById(R.id.percentage);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }

}
