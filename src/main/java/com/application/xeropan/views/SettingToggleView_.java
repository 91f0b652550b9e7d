/*
 * Concrete SettingToggleView that inflates the toggle row layout into itself and sets up its icon,
 * name, switch and root fields. Each constructor registers the instance with a notifier of its
 * own. onFinishInflate inflates once and fires that notifier, which runs onViewChanged to find the
 * views by id. The build methods construct an instance and call onFinishInflate directly, so rows
 * created in code arrive fully set up.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingToggleView_ extends SettingToggleView
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes a second onFinishInflate call skip inflating and binding, so the layout is never added
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingToggleView_(Context context) {
        super(context);
        init_();
    }

    public SettingToggleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingToggleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingToggleView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SettingToggleView build(Context context) {
        SettingToggleView_ instance = new SettingToggleView_(context);
        // Inflation of a code-built view never calls onFinishInflate, so it is invoked here before
        // returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_setting_toggle, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just to register this view with it, then restores the
        // previous one so other views keep their own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a layout view of the wrong type throws ClassCastException
        // where onViewChanged assigns it, and a missing id yields null.
        return ((T) findViewById(id));
    }

    public static SettingToggleView build(Context context, AttributeSet attrs) {
        SettingToggleView_ instance = new SettingToggleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingToggleView build(Context context, AttributeSet attrs, int defStyle) {
        SettingToggleView_ instance = new SettingToggleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingToggleView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        SettingToggleView_ instance = new SettingToggleView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups must run before bindToggle, which uses settingName, settingIcon and
        // switchButton.
        settingIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingIcon));
        settingName = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.settingName));
        switchButton = ((SwitchButton) hasViews.internalFindViewById(R.id.switchButton));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
    }

}
