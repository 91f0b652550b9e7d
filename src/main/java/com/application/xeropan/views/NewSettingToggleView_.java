/*
 * Wraps the setting toggle view so that its layout is inflated at most once and its three child
 * views are looked up into the inherited fields. Each constructor registers the instance with its
 * own change notifier; onFinishInflate then inflates view_new_setting_toggle and fires that
 * notifier, which calls onViewChanged. The static build methods call onFinishInflate themselves,
 * because a view created in code gets no such call from the framework.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSettingToggleView_
        extends NewSettingToggleView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is added only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewSettingToggleView_(Context context) {
        super(context);
        init_();
    }

    public NewSettingToggleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewSettingToggleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The returned view is inflated, so bindToggle can be called on it at once.
     */
    public static NewSettingToggleView build(Context context) {
        NewSettingToggleView_ instance = new NewSettingToggleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children under this view so onViewChanged can find them by id.
            inflate(getContext(), R.layout.view_new_setting_toggle, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier by making it current briefly, then restores the
     * previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static NewSettingToggleView build(Context context, AttributeSet attrs) {
        NewSettingToggleView_ instance = new NewSettingToggleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewSettingToggleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewSettingToggleView_ instance = new NewSettingToggleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts assume the view types in view_new_setting_toggle; until this runs, bindToggle
        // would throw on the null fields.
        settingName = (TextView) hasViews.internalFindViewById(R.id.settingName);
        switchButton = (SwitchCompat) hasViews.internalFindViewById(R.id.switchButton);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
    }
}
