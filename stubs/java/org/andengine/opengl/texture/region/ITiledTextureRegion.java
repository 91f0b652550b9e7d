// Stand-in for AndEngine's ITiledTextureRegion: tiles, one of them current, which gives the region's size and texture.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    void setCurrentTileIndex(int pCurrentTileIndex);
}
