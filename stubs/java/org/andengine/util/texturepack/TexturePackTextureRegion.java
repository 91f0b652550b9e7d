// Stand-in for AndEngine's TexturePackTextureRegion: one region of a texture pack page, with its id and source image name.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackTextureRegion extends TextureRegion {
    private final int mID;
    private final String mSource;

    public TexturePackTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pID, final String pSource) {
        super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
        mID = pID;
        mSource = pSource;
    }

    public int getID() {
        return mID;
    }

    public String getSource() {
        return mSource;
    }
}
