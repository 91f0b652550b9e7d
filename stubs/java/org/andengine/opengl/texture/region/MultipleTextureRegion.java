// Not in AndEngine; written from its caller in ResourcesManager: an animation's frames over several texture pack pages, as one tiled region.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.util.texturepack.TexturePackTextureRegion;

import java.util.ArrayList;

public class MultipleTextureRegion extends TiledTextureRegion {

    /**
     * pTextureRegions[j] holds the frames of page pTextures[j]; the tiles are page 0's frames, then
     * page 1's and so on. A page left null (it failed to load) adds no frames.
     */
    public MultipleTextureRegion(final ITexture[] pTextures, final TexturePackTextureRegion[][] pTextureRegions) {
        super(firstTexture(pTextures), frames(pTextureRegions));
    }

    private static ITexture firstTexture(final ITexture[] pTextures) {
        for (final ITexture texture : pTextures) {
            if (texture != null) {
                return texture;
            }
        }
        return null;
    }

    private static ITextureRegion[] frames(final TexturePackTextureRegion[][] pTextureRegions) {
        final ArrayList<ITextureRegion> frames = new ArrayList<ITextureRegion>();
        for (final TexturePackTextureRegion[] page : pTextureRegions) {
            if (page != null) {
                for (final TexturePackTextureRegion frame : page) {
                    if (frame != null) {
                        frames.add(frame);
                    }
                }
            }
        }
        return frames.toArray(new ITextureRegion[frames.size()]);
    }
}
