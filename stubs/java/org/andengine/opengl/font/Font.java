// Stand-in for AndEngine's Font: a typeface at a size and colour, with its texture; it measures text and draws nothing.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

/**
 * Draws no glyphs into its texture, unlike AndEngine's Font, which renders each letter used there.
 */
public class Font implements IFont {
    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final Paint mPaint = new Paint();

    public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
        mPaint.setColor(pColor);
    }

    public void load() {
        mTexture.load();
        mFontManager.loadFont(this);
    }

    public void unload() {
        mTexture.unload();
        mFontManager.unloadFont(this);
    }

    @Override
    public float measureText(final CharSequence pText) {
        return mPaint.measureText(pText, 0, pText.length());
    }

    @Override
    public float getLineHeight() {
        final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }
}
