/*
 * Settings row with an on/off switch that uses the name, icon and toggle flag SettingView reads
 * from attributes. bindToggle is its one entry point and refuses rows not configured as toggles.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.exceptions.BindFailureException;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_setting_toggle)
public class SettingToggleView extends SettingView{

    @ViewById
    ImageView settingIcon;

    @ViewById
    AutoResizeTextView settingName;

    @ViewById
    LinearLayout root;

    @ViewById
    SwitchButton switchButton;

    public SettingToggleView(Context context) {
        super(context);
    }

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void bindToggle(Boolean isOpen ,CompoundButton.OnCheckedChangeListener checklister) {
        // The checked state is set before the listener is attached, so this initial value is not
        // reported to checklister. A null isOpen throws NullPointerException on unboxing.
        this.switchButton.setChecked(isOpen);
        // A row without the toggle attribute gets BindFailureException, and that includes any row
        // made with the context-only constructor, which reads no attributes.
        if(!isToggleButton) {
            throw new BindFailureException(getResources().getString(R.string.bind_failure));
        }
        setSettingName(settingName);
        settingIcon.setImageDrawable(icon);
        switchButton.setOnCheckedChangeListener(checklister);
    }
}
