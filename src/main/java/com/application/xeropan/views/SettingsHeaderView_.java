/*
 * Concrete SettingsHeaderView that inflates the header layout into itself, finds headerText and
 * then runs init to apply the attribute text and style. Registration with a per-instance notifier
 * happens in each constructor; the notifier fires once, on the first onFinishInflate. The build
 * methods construct and then call onFinishInflate, so headers created in code are styled before
 * they are returned.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsHeaderView_ extends SettingsHeaderView
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes a repeated onFinishInflate call skip inflation and the second run of init.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsHeaderView_(Context context) {
        super(context);
        init_();
    }

    public SettingsHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingsHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingsHeaderView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SettingsHeaderView build(Context context) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context);
        // Code-built views get no onFinishInflate from inflation, so it is called here to inflate
        // and style the header.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_settings_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier by making that notifier current for a moment,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a headerText of another type throws ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingsHeaderView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        SettingsHeaderView_ instance = new SettingsHeaderView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        // Runs right after headerText is found, so it is never null here; the attributes were read
        // in the superclass constructor, before this point.
        init();
    }

}
