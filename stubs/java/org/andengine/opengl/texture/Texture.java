// Stand-in for AndEngine's Texture: tracks whether it is loaded and tells its listener when that changes.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
    protected final TextureManager mTextureManager;
    protected boolean mLoadedToHardware;
    protected ITextureStateListener mTextureStateListener;

    protected Texture(final TextureManager pTextureManager) {
        mTextureManager = pTextureManager;
    }

    @Override
    public void load() {
        mTextureManager.loadTexture(this);
    }

    @Override
    public void unload() {
        mTextureManager.unloadTexture(this);
    }

    @Override
    public boolean isLoadedToHardware() {
        return mLoadedToHardware;
    }

    @Override
    public void setNotLoadedToHardware() {
        mLoadedToHardware = false;
    }

    void loadToHardware() {
        writeTextureToHardware();
        mLoadedToHardware = true;
        final ITextureStateListener listener = mTextureStateListener;
        if (listener != null) {
            listener.onLoadedToHardware(this);
        }
    }

    void unloadFromHardware() {
        mLoadedToHardware = false;
        final ITextureStateListener listener = mTextureStateListener;
        if (listener != null) {
            listener.onUnloadedFromHardware(this);
        }
    }

    /** Reads what the texture is made of; nothing is sent to a GPU. */
    protected abstract void writeTextureToHardware();
}
