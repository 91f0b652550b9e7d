// Stand-in for AndEngine's TexturePackTextureRegion: one region of a texture pack page, with its id.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackTextureRegion extends TextureRegion {
    private final int mID;

    public TexturePackTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pID) {
        super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
        mID = pID;
    }

    public int getID() {
        return mID;
    }
}
