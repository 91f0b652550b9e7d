// Stand-in for AndEngine's TextureOptions: texture filtering; nothing is rendered, so only the names remain.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

    private TextureOptions() {
    }
}
