// Stand-in for AndEngine's TextureRegion: a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Unlike AndEngine's TextureRegion, this stub has no scale or rotation, so getWidth and getHeight
 * return the size given.
 */
public class TextureRegion implements ITextureRegion {
    protected final ITexture mTexture;
    protected final float mTextureX;
    protected final float mTextureY;
    protected final float mTextureWidth;
    protected final float mTextureHeight;

    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    @Override
    public float getTextureX() {
        return mTextureX;
    }

    @Override
    public float getTextureY() {
        return mTextureY;
    }

    @Override
    public float getWidth() {
        return mTextureWidth;
    }

    @Override
    public float getHeight() {
        return mTextureHeight;
    }

    @Override
    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mTextureX, mTextureY, mTextureWidth, mTextureHeight);
    }
}
