/*
 * Base settings row that reads its icon, label, toggle flag, coin flag and coin amount from XML
 * attributes and sets its label through an auto-resizing text view. Subclasses bind these values
 * into their own layouts; isComplete starts false and only subclasses change it.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

public class SettingView extends LinearLayout {
    protected Drawable icon;
    protected String text;
    protected boolean isToggleButton;
    protected boolean isPlusCoinObtainable;
    /**
     * 50 when attributes are given without this value; 0 after the context-only constructor, which
     * reads none.
     */
    protected int plusCoin;
    protected boolean isComplete;
    
    View.OnClickListener onClickListener;

    /**
     * Reads no attributes, so icon and text stay null and every flag stays false.
     */
    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initVariables(attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initVariables(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initVariables(attrs);
    }


    private void initVariables(AttributeSet attrs) {
        // Values are read by their position in the styleable array, and recycle returns the array,
        // so it must not be read after that line.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingView_);
        icon = typedArray.getDrawable(3);
        text = typedArray.getString(4);
        isToggleButton = typedArray.getBoolean(1, false);
        isPlusCoinObtainable = typedArray.getBoolean(0, false);
        this.plusCoin = typedArray.getInt(2,50);
        typedArray.recycle();
    }

    public void setSettingName(final AutoResizeTextView settingName) {
        ((XActivity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingName.setMaxTextSize(getResources().getDimension(R.dimen.text_large));
                settingName.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
                settingName.setText(text);
                settingName.resizeText();
            }
        });
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
