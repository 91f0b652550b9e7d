// Stand-in for AndEngine's TexturePack: one page image as a texture, with its regions.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;

public class TexturePack {
    private final ITexture mTexture;
    private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

    public TexturePack(final ITexture pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
        mTexture = pTexture;
        mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
    }

    public void loadTexture() {
        mTexture.load();
    }

    public ITexture getTexture() {
        return mTexture;
    }

    public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
        return mTexturePackTextureRegionLibrary;
    }
}
