/*
 * Shows a coin amount in a layout that AndroidAnnotations inflates. Once the views are bound,
 * init() limits the amount's text view to one line and turns on uniform auto-sizing.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A coin icon with the coin amount beside it.
 */
@EViewGroup(R.layout.view_coin)
public class CoinView extends LinearLayout {

    /**
     * AndroidAnnotations binds this field to the view whose id matches its name. It stays null
     * until then, so use it only from init() or later.
     */
    @ViewById
    TextView coinText;

    public CoinView(Context context) {
        super(context);
    }

    public CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoinView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The amount shrinks to fit its place, so large amounts stay on one line.
     */
    @AfterViews
    void init() {
        // Auto-sizing needs a bounded line count to work against. With one line, the text shrinks
        // instead of wrapping onto a second line.
        coinText.setMaxLines(1);
        // Uniform auto-sizing uses the support library's default minimum, maximum and step sizes.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(coinText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
