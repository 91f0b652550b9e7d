/*
 * Section header for the settings list whose label and style come from two XML attributes. The
 * constructors read them, and init applies them once the header text view has been found after
 * inflation.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_settings_header)
public class SettingsHeaderView extends LinearLayout{

    @ViewById
    TextView headerText;

    String text;
    int type;

    /**
     * Reads no attributes, so text stays null and type stays 0, which applies no extra style.
     */
    public SettingsHeaderView(Context context) {
        super(context);
    }

    public SettingsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables(attrs);
    }

    public SettingsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingsHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables(attrs);
    }

    private void initVariables(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsHeaderView_);
        text = typedArray.getString(0);
        // Defaults to 0, which leaves the layout's own style in place.
        type = typedArray.getInt(1, 0);
        typedArray.recycle();
    }


    @AfterViews
    public void init() {
        headerText.setText(text);
        if(type == 1) {
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_medium));
            headerText.setTextColor(getResources().getColor(R.color.settingsSeparator));
            headerText.setBackgroundColor(getResources().getColor(R.color.white));
            headerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        else if(type == 2) {
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_small));
            headerText.setBackgroundColor(getResources().getColor(R.color.white));
            headerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Changes only the shown text, not the text field, and needs headerText to be found already,
     * so it works only after inflation.
     */
    public void setText(String text) {
        headerText.setText(text);
    }
}
