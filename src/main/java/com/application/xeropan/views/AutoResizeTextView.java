package com.application.xeropan.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text size, between a minimum and a maximum (both in px), until the
 * text fits the view's inner width and height without breaking a word. resizeText() before the
 * first layout only marks the view; the fit is computed once it has a size.
 */
public class AutoResizeTextView extends TextView {

    // No field initializers: subclasses set the bounds from setText() while TextView's
    // constructor runs, before initializers here would run and reset them.
    private float minTextSize;
    private float maxTextSize;
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void resizeText() {
        needsResize = true;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width > 0 && height > 0) {
            resizeText(width, height);
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (maxTextSize > 0) {
            needsResize = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maxTextSize > 0 && (w != oldw || h != oldh)) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsResize) {
            int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
            if (width > 0 && height > 0) {
                resizeText(width, height);
            }
        }
    }

    /**
     * Binary search on whole pixels: the largest size in [min, max] whose layout fits. Without a
     * maximum the current size is the maximum; when nothing fits, the minimum is used.
     */
    private void resizeText(int width, int height) {
        CharSequence text = getText();
        needsResize = false;
        if (text == null || text.length() == 0) {
            return;
        }
        float max = maxTextSize > 0 ? maxTextSize : getTextSize();
        float min = minTextSize > 0 && minTextSize < max ? minTextSize : Math.min(max, 1);
        TextPaint paint = new TextPaint(getPaint());
        float size = min;
        if (fits(text, paint, max, width, height)) {
            size = max;
        } else {
            int low = (int) Math.ceil(min);
            int high = (int) Math.floor(max) - 1;
            while (low <= high) {
                int mid = (low + high) >>> 1;
                if (fits(text, paint, mid, width, height)) {
                    size = mid;
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE && layout.getLineCount() > getMaxLines()) {
            return false;
        }
        return layout.getHeight() <= height;
    }
}
