// Stand-in for AndEngine's IFont: a font that texts are measured with.
package org.andengine.opengl.font;

public interface IFont {
    float measureText(CharSequence pText);

    float getLineHeight();
}
