/*
 * A centered, bordered, grey text view whose text auto-resizes between two dimension limits. Every
 * constructor applies the same styling through init. resize sets the max and min text sizes and
 * calls resizeText. It runs when the view is attached to a window and after each call through the
 * two-argument setText.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

public class TestType7TextView extends AutoResizeTextView {

    public TestType7TextView(Context context) {
        super(context);
        init();
    }

    public TestType7TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestType7TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        setGravity(Gravity.CENTER);
        setBackground(getResources().getDrawable(R.drawable.test_border));
        setTextColor(getResources().getColor(R.color.xeropanLightGrey));
        // The typeface is read from assets each time init runs.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/RobotoRegular.ttf"));
    }

    /**
     * Removes the test_border drawable that init set.
     */
    public void clearBackground(){
        setBackground(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resize();
    }

    private void resize(){
        setMaxTextSize(getResources().getDimension(R.dimen.test7ItemTextSize));
        setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        resizeText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        resize();
    }
}
