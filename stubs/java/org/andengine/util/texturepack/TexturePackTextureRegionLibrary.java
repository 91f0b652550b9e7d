// Stand-in for AndEngine's TexturePackTextureRegionLibrary: a texture pack page's regions by id.
package org.andengine.util.texturepack;

import java.util.HashMap;

public class TexturePackTextureRegionLibrary {
    private final HashMap<Integer, TexturePackTextureRegion> mIDMapping = new HashMap<Integer, TexturePackTextureRegion>();

    /**
     * A repeated id silently replaces the earlier region here; AndEngine's library throws
     * IllegalArgumentException on an id collision.
     */
    void put(final TexturePackTextureRegion pTexturePackTextureRegion) {
        mIDMapping.put(pTexturePackTextureRegion.getID(), pTexturePackTextureRegion);
    }

    public TexturePackTextureRegion get(final int pID) {
        return mIDMapping.get(pID);
    }

    public HashMap<Integer, TexturePackTextureRegion> getIDMapping() {
        return mIDMapping;
    }
}
