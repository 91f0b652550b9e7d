// Stand-in for AndEngine's TextureManager: loads and unloads the textures asked for at the engine's next update.
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.HashSet;

public class TextureManager {
    /** The textures loaded now; lock it while going through it. */
    public final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();
    private final HashSet<ITexture> mTexturesManaged = new HashSet<ITexture>();
    private final ArrayList<ITexture> mTexturesToBeLoaded = new ArrayList<ITexture>();
    private final ArrayList<ITexture> mTexturesToBeUnloaded = new ArrayList<ITexture>();

    /** False when the texture is loaded or waiting to be loaded already. */
    public synchronized boolean loadTexture(final ITexture pTexture) {
        if (mTexturesToBeUnloaded.remove(pTexture)) {
            return true;
        }
        if (!mTexturesManaged.add(pTexture)) {
            return false;
        }
        mTexturesToBeLoaded.add(pTexture);
        return true;
    }

    public synchronized boolean unloadTexture(final ITexture pTexture) {
        if (mTexturesToBeLoaded.remove(pTexture)) {
            mTexturesManaged.remove(pTexture);
            return true;
        }
        if (!mTexturesManaged.contains(pTexture) || mTexturesToBeUnloaded.contains(pTexture)) {
            return false;
        }
        mTexturesToBeUnloaded.add(pTexture);
        return true;
    }

    /** Called by the engine at each update. */
    public void updateTextures() {
        final ArrayList<ITexture> toBeLoaded;
        final ArrayList<ITexture> toBeUnloaded;
        synchronized (this) {
            toBeLoaded = new ArrayList<ITexture>(mTexturesToBeLoaded);
            toBeUnloaded = new ArrayList<ITexture>(mTexturesToBeUnloaded);
            mTexturesToBeLoaded.clear();
            mTexturesToBeUnloaded.clear();
            mTexturesManaged.removeAll(toBeUnloaded);
        }
        for (final ITexture texture : toBeUnloaded) {
            synchronized (mTexturesLoaded) {
                mTexturesLoaded.remove(texture);
            }
            ((Texture) texture).unloadFromHardware();
        }
        for (final ITexture texture : toBeLoaded) {
            ((Texture) texture).loadToHardware();
            synchronized (mTexturesLoaded) {
                mTexturesLoaded.add(texture);
            }
        }
    }
}
