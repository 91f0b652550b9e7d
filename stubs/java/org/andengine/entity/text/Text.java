// Stand-in for AndEngine's Text: a one-line text whose size is measured with its font.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Measures the text as one line and ignores its TextOptions; AndEngine's Text splits lines and
 * aligns them.
 */
public class Text extends RectangularShape {
    private final CharSequence mText;

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont.measureText(pText), pFont.getLineHeight());
        mText = pText;
    }

    public CharSequence getText() {
        return mText;
    }

    @Override
    public void toString(final StringBuilder pStringBuilder) {
        super.toString(pStringBuilder);
        pStringBuilder.append("[\"").append(mText).append("\"]");
    }
}
