/*
 * Single-thumb CrystalSeekbar with a fixed look and range. Each value that the parent class would
 * read from the TypedArray of XML attributes is replaced here by a constant, so layout attributes
 * for these settings have no effect.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.application.xeropan.R;

public class CustomSeekBar extends CrystalSeekbar {

    /**
     * Both getThumbWidth and getThumbHeight return this one value, which keeps the thumb square.
     */
    private final int mThumbsSize = 120;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getThumbWidth() {
        return mThumbsSize;
    }

    @Override
    public float getThumbHeight() {
        return mThumbsSize;
    }

    /**
     * The range is fixed at 5 to 90, and the thumb starts at 20, whatever the TypedArray holds.
     */
    @Override
    protected float getMinValue(TypedArray a) {
        return 5;
    }

    @Override
    protected float getMaxValue(TypedArray a) {
        return 90;
    }

    @Override
    protected float getMinStartValue(TypedArray a) {
        return 20;
    }

    /**
     * Bar colors are parsed from hex strings on each call: this one for the bar, and the next for
     * its highlighted part.
     */
    @Override
    protected int getBarColor(TypedArray a) {
        return Color.parseColor("#A0E3F7");
    }

    @Override
    protected int getBarHighlightColor(TypedArray a) {
        return Color.parseColor("#53C9ED");
    }

    @Override
    protected int getLeftThumbColor(TypedArray a) {
        return Color.parseColor("#058EB7");
    }

    @Override
    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.parseColor("#046887");
    }

    /**
     * Normal and pressed states use the same drawable, so pressing changes no image.
     */
    @Override
    protected Drawable getLeftDrawable(TypedArray a) {
        return ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }

    @Override
    protected Drawable getLeftDrawablePressed(TypedArray a) {
        return ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }
}
