package com.application.xeropan.views;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_setting_toggle)
public class NewSettingToggleView extends LinearLayout {

    @ViewById
    TextView settingName;
    @ViewById
    SwitchCompat switchButton;
    @ViewById
    LinearLayout root;

    public NewSettingToggleView(Context context) {
        super(context);
    }

    public NewSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * toggleValue is unboxed, so null throws NullPointerException. The checked state is set before
     * the new listener is attached, so the new one never sees the initial value. A listener from
     * an earlier bind is detached before that, so it does not see the new value either.
     */
    public void bindToggle(String text, Boolean toggleValue, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(toggleValue);
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
        settingName.setText(text);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(settingName, 1);
    }

    public void setText(String text)
    {
        settingName.setText(text);
    }

    public SwitchCompat getSwitchButton() {
        return switchButton;
    }
}
